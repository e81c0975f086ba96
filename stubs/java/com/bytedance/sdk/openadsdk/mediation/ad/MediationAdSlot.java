// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot): the
// mediation part of a request (extras such as shield rules, splash fallback info, player options).
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The builder collects extras, splash fallback info and three flags. Build copies the extras map,
 * so later puts on the builder leave the slot unchanged, and the slot offers no getters.
 */
public final class MediationAdSlot {

    private final Map<String, Object> extraObject;
    private final MediationSplashRequestInfo splashRequestInfo;
    private final boolean muted;
    private final boolean useSurfaceView;
    private final boolean allowShowCloseBtn;

    private MediationAdSlot(Builder builder) {
        this.extraObject = new HashMap<>(builder.extraObject);
        this.splashRequestInfo = builder.splashRequestInfo;
        this.muted = builder.muted;
        this.useSurfaceView = builder.useSurfaceView;
        this.allowShowCloseBtn = builder.allowShowCloseBtn;
    }

    public static final class Builder {
        private final Map<String, Object> extraObject = new HashMap<>();
        private MediationSplashRequestInfo splashRequestInfo;
        private boolean muted;
        private boolean useSurfaceView;
        private boolean allowShowCloseBtn;

        public Builder setExtraObject(String key, Object value) {
            extraObject.put(key, value);
            return this;
        }

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            this.splashRequestInfo = info;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            this.useSurfaceView = useSurfaceView;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            this.allowShowCloseBtn = allowShowCloseBtn;
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
