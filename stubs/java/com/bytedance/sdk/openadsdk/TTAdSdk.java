// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.TTAdSdk): no ad service is reached;
// init keeps the config, start reports success on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile TTAdConfig config;
    private static volatile boolean initSuccess;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return adConfig != null;
    }

    /** Reports on the main thread: success once init has been given a config with an app id. */
    public static void start(final Callback callback) {
        final TTAdConfig current = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current == null || current.getAppId() == null || current.getAppId().isEmpty()) {
                if (callback != null) callback.fail(4000, "init has not been given an app id");
                return;
            }
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
