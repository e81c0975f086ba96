// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (the library is not served).
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Both answers are abstract here, so every callback must implement onDenied. In XXPermissions,
 * onDenied is a default method that does nothing.
 */
public interface OnPermissionCallback {

    /** Called with the granted permissions when at least one was granted. */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /**
     * Called with the denied permissions when at least one was denied; doNotAskAgain is set when
     * the system will not ask for one of them again.
     */
    void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain);
}
