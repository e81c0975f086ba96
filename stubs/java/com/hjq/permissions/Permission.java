// Stand-in for XXPermissions' com.hjq.permissions.Permission (the library is not served):
// the permission names the app asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String CAMERA = Manifest.permission.CAMERA;

    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** Exists from Android 13 (API 33); below it XXPermissions asks for READ_EXTERNAL_STORAGE. */
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private Permission() {
    }
}
