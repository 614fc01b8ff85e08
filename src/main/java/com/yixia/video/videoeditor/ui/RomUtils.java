/*
 * Identifies the device's vendor ROM once by probing system properties through the getprop command
 * in a fixed order, and caches the result in static fields. The first non-empty property decides
 * the name. If none matches, Build.DISPLAY is checked for FLYME, and otherwise the upper-cased
 * manufacturer is used. Later isRom calls only compare against the cached name.
 */
package com.yixia.video.videoeditor.ui;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    /**
     * Null until the first isRom call, and never reset afterwards, so detection runs once per
     * process.
     */
    private static String romName;
    /**
     * Holds the matched property value, Build.DISPLAY, or "unknown" for the manufacturer fallback.
     */
    private static String romProperty;

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    /**
     * The comparison uses case-sensitive equals against upper-case names. For example, a device
     * with none of the properties and manufacturer "Xiaomi" caches "XIAOMI", so isRom("Xiaomi") is
     * false.
     */
    public static boolean isRom(String Rom) {
        if (romName != null) {
            return romName.equals(Rom);
        }
        romProperty = getSystemProperty("ro.miui.ui.version.name");
        // isEmpty treats a null result (getprop failed) the same as an empty line, so detection
        // moves on to the next property.
        if (!TextUtils.isEmpty(romProperty)) {
            romName = "MIUI";
        } else {
            romProperty = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(romProperty)) {
                romName = "EMUI";
            } else {
                romProperty = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(romProperty)) {
                    romName = "OPPO";
                } else {
                    romProperty = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(romProperty)) {
                        romName = "VIVO";
                    } else {
                        romProperty = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(romProperty)) {
                            romName = "SMARTISAN";
                        } else {
                            romProperty = android.os.Build.DISPLAY;
                            if (romProperty.toUpperCase().contains("FLYME")) {
                                romName = "FLYME";
                            } else {
                                romProperty = "unknown";
                                romName = android.os.Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        return romName.equals(Rom);
    }

    /**
     * Starts a getprop subprocess and returns the first line of its output. It returns null on
     * IOException, or when the output is empty because readLine hits the end of the stream.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
