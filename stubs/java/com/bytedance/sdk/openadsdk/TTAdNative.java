// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.TTAdNative): loads ads. A request with a
// non-empty code id is filled with one placeholder ad, an empty one gets the error callback; both
// arrive on the main thread, as the SDK delivers them.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {

    static final int ERROR_CODE_ID = 40006;
    static final String ERROR_CODE_ID_MSG = "code id is empty";

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean hasCodeId(AdSlot slot) {
        return slot != null && slot.getCodeId() != null && !slot.getCodeId().isEmpty();
    }

    /** The splash is loaded and rendered at once; timeout is never reached. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        main.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onSplashLoadFail(new CSJAdError(ERROR_CODE_ID, ERROR_CODE_ID_MSG));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /** A banner arrives rendered (mediation banners need no render() call). */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    /** A feed ad's view shows once render() has been called. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean rendered) {
        main.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                return;
            }
            // This always delivers exactly one ad, whatever ad count the slot asks for; the SDK's
            // express loads may return up to that many ads in the list.
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(
                    context, slot.getCodeId(), slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight(), rendered)));
        });
    }
}
