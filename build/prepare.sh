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
exec 9>$T/.prepare.lock
flock 9
RES=()
PKGS=com.yixia.mpuser:com.yixia.smallvideo:com.yixia.mpcomments:com.yixia.mpplayer:com.yixia.mp_home:com.yixia.mpcommon:com.yixia.mpfeed:com.yixia.mpfeedclick:com.yixia.mppush:com.yixia.mp_plugin:com.yixia.fragmentmanager:com.yixia.video.videoeditor.uilibs:com.example.mp_business:com.scwang.smartrefresh.layout:com.yixia.web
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

# BuildConfig of the application package (ConfigHelper reads its constants by reflection).
# The hosts are this build's defaults; runs and tests point them at this machine (README "Start").
mkdir -p $T/generated-sources/r/com/yixia/xg
cat > $T/generated-sources/r/com/yixia/xg/BuildConfig.java <<'JAVA'
package com.yixia.xg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yixia.xg";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String API_BASE_URL = "http://api.videoapp.example/";
    public static final String FEED_COPY_BASE_URL = "http://www.videoapp.example/v/";
    public static final String PLUGIN_URL = "http://api.videoapp.example/1/plugin/list.json";
    public static final String WEIBO_DOWNLOAD_URL = "http://download.example/app.apk";
    public static final String UPDATE_API_FLAG = "xg";
    public static final String APP_AD_ID = "5000001";
    public static final String BOBO_PUSH_ID = "xg_push";
    public static final String CONF_MIPUSH_APP_ID = "2882303761500000000";
    public static final String CONF_MIPUSH_APP_KEY = "5500000000000";
    public static final boolean PLUGIN_IS_CHECK_MD5 = true;
}
JAVA

# The plugin files that the API replacement (stubs/server) hands out: an APK of each plugin's manifest.
mkdir -p $T/plugins
for manifest in stubs/server/plugins/*/AndroidManifest.xml; do
    aapt package -f -M "$manifest" -I "$FRAMEWORK" -F "$T/plugins/$(basename "$(dirname "$manifest")").apk"
done
