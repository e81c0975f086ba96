// Stand-in for the ad SDK: the full-screen player shared by TTFullScreenVideoAd and TTRewardVideoAd
// (not an SDK class). A full-screen Dialog over the activity holds the placeholder block and a
// control: show fires when the dialog is displayed, a tap on the block is a click, the "video"
// completes after VIDEO_MS; the control skips before completion and closes after it; closing
// dismisses the dialog and fires close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StubFullScreen {

    interface Events {
        void onShow();

        void onClick();

        void onComplete();

        void onSkip();

        void onClose();
    }

    static final long VIDEO_MS = 3000;

    private final String codeId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private boolean complete;
    private boolean released;

    StubFullScreen(String codeId) {
        this.codeId = codeId;
    }

    /** Shows the ad once; later calls and calls after release do nothing. */
    void show(Activity activity, Events events) {
        if (dialog != null || released) return;
        FrameLayout root = new FrameLayout(activity);
        root.addView(StubAds.block(activity, codeId, v -> {
            if (!released) events.onClick();
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView control = StubAds.control(activity, "跳过", v -> {
            if (released) return;
            if (!complete) events.onSkip();
            if (dialog != null) dialog.dismiss();
        });
        FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = StubAds.dp(activity, 16);
        controlParams.setMargins(margin, margin * 2, margin, margin);
        root.addView(control, controlParams);

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setOnShowListener(d -> {
            if (released) return;
            events.onShow();
            main.postDelayed(() -> {
                complete = true;
                control.setText("关闭");
                events.onComplete();
            }, VIDEO_MS);
        });
        dialog.setOnDismissListener(d -> {
            main.removeCallbacksAndMessages(null);
            if (released) return;
            released = true;
            events.onClose();
        });
        dialog.show();
    }

    /** Ends the ad without further events (the ad was destroyed). */
    void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
