/*
 * Receives the privacy dialog's choice: agree, or decline and close.
 */
package com.valvirex.qnznmfdwjsq.bcf.dialog

interface PrivacyPolicyDialogCallback {

    // 点击同意
    fun onStart()

    // 点击不同意或关闭
    fun onEnd()
}
