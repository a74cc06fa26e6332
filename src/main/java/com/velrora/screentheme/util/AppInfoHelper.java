/*
 * Gives the app's own display label and the file names in an asset folder, both looked up through
 * the context passed in.
 */
package com.velrora.screentheme.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.util.ArrayList;

public class AppInfoHelper {

    Context c;

    public AppInfoHelper(Context c) {
        this.c = c;
    }

    public String getAppName() {
        final PackageManager pm = c.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(c.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to "Unknown" when the package lookup fails.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    /**
     * Lists only the direct entries of folderName, as AssetManager.list returns them. Any
     * exception, including a null array, leaves the list empty, since it can only occur before the
     * copy loop.
     */
    public ArrayList<String> listAssets(String folderName) {


        ArrayList<String> allAssetNames = new ArrayList<>();

        try {

            AssetManager assetManager = c.getAssets();

            String[] allAssets = assetManager.list(folderName);

            if (allAssets.length > 0) {

                for (String asset : allAssets) {

                    allAssetNames.add(asset);
                }
            }
        } catch (Exception e) {

            // ignored
        }

        return allAssetNames;
    }
}
