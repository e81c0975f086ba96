// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.CSJSplashAd): the splash placeholder with a
// skip control and a countdown. Show fires once the view is on screen; a tap on the block is a
// click; skip closes with type 1, the countdown's end with type 2.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    static final int CLOSE_TYPE_SKIP = 1;
    static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    static final int COUNT_DOWN_SECONDS = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private final TextView skip;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;
    private int secondsLeft = COUNT_DOWN_SECONDS;
    private boolean shown;
    private boolean closed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                close(CLOSE_TYPE_COUNT_DOWN_OVER);
            } else {
                skip.setText(skipLabel());
                main.postDelayed(this, 1000);
            }
        }
    };

    CSJSplashAd(Context context, String codeId) {
        splashView = new FrameLayout(context);
        splashView.addView(StubAds.block(context, codeId, v -> {
            // A tap here only passes the click to the listener and opens nothing, unlike the SDK,
            // whose splash ad opens the ad's landing page or download on a click.
            if (shown && !closed && listener != null) listener.onSplashAdClick(this);
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skip = StubAds.control(context, skipLabel(), v -> close(CLOSE_TYPE_SKIP));
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = StubAds.dp(context, 16);
        skipParams.setMargins(margin, margin * 2, margin, margin);
        splashView.addView(skip, skipParams);
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Checked after the current layout pass, when the host has made the view visible.
                main.post(CSJSplashAd.this::onDisplayed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mediationManager = StubAds.manager(codeId, this::release);
    }

    private String skipLabel() {
        return "跳过 " + secondsLeft;
    }

    private void onDisplayed() {
        if (shown || closed || !splashView.isAttachedToWindow()) return;
        shown = true;
        if (listener != null) listener.onSplashAdShow(this);
        main.postDelayed(tick, 1000);
    }

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        main.removeCallbacksAndMessages(null);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }

    private void release() {
        closed = true;
        main.removeCallbacksAndMessages(null);
        listener = null;
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
