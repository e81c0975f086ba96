/*
 * Holds one uploaded image's src, read from the JSON key src.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class ImagesUploadBean (
    @SerializedName(value = "src")
    var src: String? = null
)
