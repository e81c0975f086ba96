/*
 * Runs the splash startup callback inside a coroutine in viewModelScope, which cancels pending
 * work when cleared.
 */
package com.valvirex.qnznmfdwjsq.bcf.splash

import androidx.lifecycle.viewModelScope
import com.belnevel.common.base.BaseViewModel
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {


    fun fetchInitialData( onComplete: () -> Unit) {

        viewModelScope.launch {
            onComplete()
        }
    }


}
