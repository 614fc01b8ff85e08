#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes and
# runs aapt over the app's res with every AAR's res: R classes for the app and module packages,
# and the resource apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res (build/install.sh)"; exit 1; }
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES=()
PKGS=com.yixia.mpuser:com.yixia.smallvideo:com.yixia.mpcomments:com.yixia.mpplayer:com.yixia.mp_home:com.yixia.mpcommon:com.yixia.mpfeed:com.yixia.mpfeedclick:com.yixia.mppush:com.yixia.mp_plugin:com.yixia.fragmentmanager:com.yixia.video.videoeditor.uilibs:com.example.mp_business:com.scwang.smartrefresh.layout
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/xg.ap_
