/*
 * Holds one ApiService, taken from a new RetrofitManager on first access.
 */
package com.selvoto.base.ext

import androidx.fragment.app.FragmentActivity
import com.selvoto.base.net.ApiService
import com.selvoto.base.net.RetrofitManager

private val apiService: ApiService by lazy {
    RetrofitManager().apiService
}

fun FragmentActivity.test(){
}
