// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager):
// an ad's mediation facts (shown ecpm, per-source load outcome) and its release.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

public class MediationBaseManager {

    private final MediationAdEcpmInfo showEcpm;
    private final List<MediationAdLoadInfo> adLoadInfo;
    private final Runnable release;
    private boolean destroyed;

    public MediationBaseManager(MediationAdEcpmInfo showEcpm, List<MediationAdLoadInfo> adLoadInfo, Runnable release) {
        this.showEcpm = showEcpm;
        this.adLoadInfo = Collections.unmodifiableList(adLoadInfo);
        this.release = release;
    }

    /** The ecpm of the shown ad; null once the ad is destroyed. */
    public MediationAdEcpmInfo getShowEcpm() {
        return destroyed ? null : showEcpm;
    }

    public List<MediationAdLoadInfo> getAdLoadInfo() {
        return adLoadInfo;
    }

    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        if (release != null) release.run();
    }
}
