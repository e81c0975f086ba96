// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which is not served: checks
// permissions with ContextCompat.checkSelfPermission and asks for them through the activity's
// result registry (ActivityCompat.requestPermissions underneath), reporting to OnPermissionCallback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Asks for the collected permissions; the callback runs once the user has answered (at once
     * when all are already granted).
     */
    public void request(OnPermissionCallback callback) {
        List<String> wanted = adapt(permissions);
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "XXPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    deliver(wanted, result, callback);
                });
        // The permissions go to the system request unchecked. None is checked against the
        // manifest, and an empty list is launched as it is, so deliver then calls neither callback
        // method. In a debuggable app, XXPermissions throws for an empty list or for a permission
        // the manifest does not declare.
        launcher[0].launch(wanted.toArray(new String[0]));
    }

    private void deliver(List<String> wanted, Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : wanted) {
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // After a denial the system offers no rationale only for a permanent denial.
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    doNotAskAgain = true;
                }
            }
            callback.onDenied(denied, doNotAskAgain);
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : adapt(Arrays.asList(permissions))) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings page of this app, where permissions can be switched on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored, and the app's details page always opens.
        // XXPermissions opens the settings page that fits the permissions passed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Below Android 13 the image permission does not exist; storage read stands for it there. */
    private static List<String> adapt(List<String> permissions) {
        List<String> adapted = new ArrayList<>();
        for (String permission : permissions) {
            String name = permission;
            if (Build.VERSION.SDK_INT < 33 && Permission.READ_MEDIA_IMAGES.equals(permission)) {
                name = Permission.READ_EXTERNAL_STORAGE;
            }
            if (!adapted.contains(name)) {
                adapted.add(name);
            }
        }
        return adapted;
    }
}
