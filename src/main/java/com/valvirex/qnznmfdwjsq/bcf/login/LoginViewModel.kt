/*
 * Declares LoginViewModel with no members beyond what BaseViewModel provides.
 */
package com.valvirex.qnznmfdwjsq.bcf.login

import com.belnevel.common.base.BaseViewModel

class LoginViewModel : BaseViewModel()
