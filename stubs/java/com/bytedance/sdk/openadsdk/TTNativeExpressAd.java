// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.TTNativeExpressAd): a banner or feed
// placeholder as the express view. Render success fires on render(); show fires once the rendered
// view is on screen; a tap on the block is a click; the close control runs the dislike callback.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interaction type passed with show and click: the stand-in opens no landing page. */
    static final int INTERACTION_TYPE_NONE = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout expressView;
    private final float widthDp;
    private final float heightDp;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, String codeId, int widthPx, int heightPx, boolean rendered) {
        this.rendered = rendered;
        float density = context.getResources().getDisplayMetrics().density;
        this.widthDp = widthPx / density;
        this.heightDp = heightPx / density;
        expressView = new FrameLayout(context);
        TextView block = StubAds.block(context, codeId, v -> {
            if (shown && !destroyed && listener != null) listener.onAdClicked(expressView, INTERACTION_TYPE_NONE);
        });
        block.setMinWidth(widthPx);
        block.setMinHeight(heightPx);
        expressView.addView(block, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = StubAds.control(context, "×", v -> {
            if (destroyed || dislikeCallback == null) return;
            dislikeCallback.onShow();
            dislikeCallback.onSelected(0, "不感兴趣", false);
        });
        expressView.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(TTNativeExpressAd.this::maybeShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mediationManager = StubAds.manager(codeId, this::destroy);
    }

    private void maybeShow() {
        if (shown || destroyed || !rendered || listener == null || !expressView.isAttachedToWindow()) return;
        shown = true;
        listener.onAdShow(expressView, INTERACTION_TYPE_NONE);
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no dislike dialog appears here: the close control reports a
     * fixed choice at once. The SDK instead shows its dislike dialog over the given activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The SDK reports the dislike to its service; the stand-in has no service to tell. */
    public void uploadDislikeEvent(String event) {
    }

    public void render() {
        if (destroyed) return;
        rendered = true;
        // onRenderSuccess runs inside render() before it returns, and onRenderFail is never called
        // here; the SDK renders asynchronously and reports the result later.
        if (listener != null) listener.onRenderSuccess(expressView, widthDp, heightDp);
        main.post(this::maybeShow);
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        listener = null;
        dislikeCallback = null;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
