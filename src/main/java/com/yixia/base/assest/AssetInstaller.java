/*
 * Copies each of three named bundles out of the assets as zip files into installDir, unpacks them
 * there and deletes each zip. Each bundle has a version in the mpcommon_assest_version integer
 * array, paired with it by index. That version is compared with the one stored in process
 * preferences under "theme_current_version_" plus the bundle name. A newer array version deletes
 * the folder and reinstalls it. A non-empty folder at the current version is left alone. Both
 * exits return null.
 */
package com.yixia.base.assest;

import android.content.Context;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.ResourceUtils;
import com.yixia.base.utils.ZipUtils;
import com.yixia.mpcommon.R;

import java.io.File;

public class AssetInstaller {

    public static File installAssets(Context context, File installDir) {
        if (context == null) {
            return null;
        }

        if (installDir.exists() || installDir.mkdirs()) {
            // The array index pairs each name with versions[index], so the resource array needs at
            // least three entries.
            String[] assets = {"Filter", "PhotoEdit", "Music"};
            final int[] versions = context.getResources().getIntArray(R.array.mpcommon_assest_version);
            int length = assets.length;
            for (int index = 0; index < length; ++index) {
                final String asset = assets[index];
                File destDir = new File(installDir, asset);

                if (destDir.exists()) {
                    if (destDir.isFile()) {
                        // A plain file that has the bundle's name blocks the install, and that
                        // bundle is skipped.
                        continue;
                    }
                    int currentVersion = AppPreferences.getIntProcess("theme_current_version_" + asset, 0);
                    // Example: array 2 and stored 1 deletes the folder and reinstalls it; array 2
                    // and stored 2 keeps the folder if it has contents.
                    if (versions[index] > currentVersion) {
                        FileUtils.deleteDir(destDir);
                    } else if (destDir.isDirectory()) { // 文件夹且有内容则不拷贝不解压
                        if (destDir.list() != null && destDir.list().length > 0) {
                            continue;
                        }
                    }
                }
                // A name ending in .png is copied as is to destDir; any other name is read from an
                // asset called name plus .zip.
                if (asset.endsWith(".png")) { // 直接copy
                    ResourceUtils.copyToSdcard(context, asset, destDir.getAbsolutePath());
                } else {
                    File zip = new File(installDir, asset + ".zip");
                    // The boolean from copyToSdcard gates unpacking; a failed copy leaves the
                    // stored version unchanged, so the next run tries again.
                    if (ResourceUtils.copyToSdcard(context, zip.getName(), zip.getAbsolutePath())) {
                        // 解压到zip所在目录
                        try {
                            ZipUtils.UnZipFolder(zip.getAbsolutePath(), installDir.getAbsolutePath());
                            FileUtils.deleteFile(zip);
                            // The version is stored only after the unzip and delete succeed; an
                            // exception skips it, so the bundle is retried later.
                            AppPreferences.putIntProcess("theme_current_version_" + asset, versions[index]);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return null;
    }

}
