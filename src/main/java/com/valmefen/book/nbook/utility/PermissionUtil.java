/*
 * Checks runtime permissions and, when one is missing, asks for it through a launcher the caller
 * registered. It returns true only when the permission is already granted, so callers act at once
 * on true and wait for the launcher's callback on false.
 */
package com.valmefen.book.nbook.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtil {
    public static boolean isGranted(Context context, String permissionName) {
        // Below API 23 permissions are granted at install time, so they count as granted.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean permissionCheck(Activity activity, String permissionName, ActivityResultLauncher<String> launcher) {
        // A null activity or launcher gives false without asking for anything.
        if (activity == null || launcher == null) return false;
        if (!isGranted(activity, permissionName)) {
            launcher.launch(permissionName);
            return false;
        } else {
            return true;
        }
    }
    public static boolean permissionCheck(Fragment fragment, String permissionName, ActivityResultLauncher<String> launcher) {
        // The fragment must be attached, because its activity supplies the context for the check.
        if (fragment == null || fragment.getActivity() == null || launcher == null) return false;
        if (!isGranted(fragment.getActivity(), permissionName)) {
            launcher.launch(permissionName);
            return false;
        } else {
            return true;
        }
    }
}
