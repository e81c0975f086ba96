// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo):
// the outcome of one ad source during a load.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationAdLoadInfo {

    private final String mediationRit;
    private final int errCode;
    private final String errMsg;

    public MediationAdLoadInfo(String mediationRit, int errCode, String errMsg) {
        this.mediationRit = mediationRit;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getMediationRit() {
        return mediationRit;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
