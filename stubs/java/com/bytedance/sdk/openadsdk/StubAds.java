// Stand-in for the ad SDK: shared parts of the stand-in's ads (not an SDK class). Every ad is a
// placeholder: a solid block with the word 广告 and its code id; its ecpm info names the stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Collections;

final class StubAds {

    static final String SDK_NAME = "stub";
    /** The stand-in sells nothing: its ads carry no price. */
    static final String ECPM = "0";
    static final int BLOCK_COLOR = 0xFF3F6FD8;

    private StubAds() {
    }

    /** The mediation facts of one stand-in ad: filled by the stand-in itself under the code id. */
    static MediationBaseManager manager(String codeId, Runnable release) {
        return new MediationBaseManager(
                new MediationAdEcpmInfo(SDK_NAME, codeId, ECPM),
                Collections.singletonList(new MediationAdLoadInfo(codeId, 0, "")),
                release);
    }

    /** The placeholder block; a tap on it runs onTap. */
    static TextView block(Context context, String codeId, View.OnClickListener onTap) {
        TextView block = new TextView(context);
        block.setBackgroundColor(BLOCK_COLOR);
        block.setTextColor(Color.WHITE);
        block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        block.setGravity(Gravity.CENTER);
        block.setText("广告\n" + codeId);
        block.setOnClickListener(onTap);
        return block;
    }

    /** A small control (skip, close) laid over a corner of an ad. */
    static TextView control(Context context, String label, View.OnClickListener onTap) {
        TextView control = new TextView(context);
        int pad = dp(context, 8);
        control.setPadding(pad, pad / 2, pad, pad / 2);
        control.setBackgroundColor(0x99000000);
        control.setTextColor(Color.WHITE);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        control.setText(label);
        control.setOnClickListener(onTap);
        return control;
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
