/*
 * Wrappers over the support library's runtime permission calls. Both request methods cast the
 * context to Activity, so they must be given an Activity. The result arrives in that Activity's
 * onRequestPermissionsResult, with requestType as the request code. requestPermission asks only
 * when the permission is missing and logs otherwise, while requestPermissions asks every time.
 */
package com.brabefen.zhiancloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {

    public static void requestPermission(Context context, int requestType, String permissionName) {

        if (ContextCompat.checkSelfPermission(context,
                permissionName)
                != PackageManager.PERMISSION_GRANTED) {
            // Requesting permission
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{permissionName}, requestType);
        } else {

            Log.e("我已有权限","已有权限");
        }
    }
    public static void requestPermissions(Context context, int requestType, String[] permissions) {

            ActivityCompat.requestPermissions(
                    (Activity) context,
                    permissions, requestType);

    }
    /**
     * Returns a boxed Boolean that is never null here: true only for PERMISSION_GRANTED.
     */
    public static Boolean hasPermission(Context context, String permissionName) {

        if (ContextCompat.checkSelfPermission(context,
                permissionName)
                != PackageManager.PERMISSION_GRANTED) {

            return false;
        } else {
            // Permission Already exists
            return true;
        }

    }
}
