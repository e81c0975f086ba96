package com.belnevel.common.base

import androidx.lifecycle.ViewModel

/**
 * Base of every view model. Open and with no arguments, so ViewModelProvider's default factory
 * can build it directly (AffairFragment asks for BaseViewModel itself).
 */
open class BaseViewModel : ViewModel()
