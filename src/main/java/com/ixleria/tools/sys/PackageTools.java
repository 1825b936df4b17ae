/*
 * Looks up installed apps through the PackageManager of a given context: whether a package is
 * installed, whether an activity class is declared in the package its name implies, and an app's
 * display label. A package that cannot be found leads to false or null.
 */
package com.ixleria.tools.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageTools {

    /**************************************************************
     * method checkPackage
     **************************************************************/
    public static boolean checkPackage(Context context, String packageName) {
        // An empty or null name, or a null context, returns false without asking the package
        // manager.
        if (null == context || null == packageName || "".equals(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                // The returned info is not used; only whether the lookup throws
                // NameNotFoundException decides the result.
                pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * isClassExist
     */
    public static boolean isClassExist(Context context, String className) {
        try {
            // The package is taken from the class name up to its last dot: "com.a.b.Main" is
            // looked up in package "com.a.b".
            PackageInfo pkInfo = context.getPackageManager().getPackageInfo(
                    className.substring(0, className.lastIndexOf(".")),
                    PackageManager.GET_ACTIVITIES);

            if (null != pkInfo.activities) {
                for (int n = 0; n < pkInfo.activities.length; n ++) {
                    // Needs an exact match with the fully qualified activity name as declared.
                    if (pkInfo.activities[n].name.equals(className)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static String getPackageLabel(Context context, String pkg) {
        if (null == pkg || null == context) {
            return null;
        }
        String label = null;
        PackageManager pkgMgr = context.getPackageManager();
        try {
            // A package that is not installed throws here, so null is returned.
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(pkg, 0);
            label = pkgMgr.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }
}
