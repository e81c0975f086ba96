/*
 * Runs network calls on viewModelScope and reports each outcome through its own LiveData: loading
 * the user profile, uploading an image, and saving feedback. Each call builds a new
 * RetrofitManager, checks the response code, and posts Result.success when the code is 0 or
 * Result.failure with the server message otherwise. Any exception is also posted as a failure, so
 * observers receive errors as values rather than crashes. An image upload can feed feedback: the
 * URL it posts is meant to go into the attachment list passed to feedbackSave.
 */
package com.valvirex.qnznmfdwjsq.bcf

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnevel.common.base.BaseViewModel
import com.google.gson.Gson
import com.selvoto.base.bean.UserProfile
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.net.RetrofitManager
import com.selvoto.base.util.SignUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class MainViewModel : BaseViewModel() {

    /**
     * Typed as Any, so observers must cast; it only ever receives the String passed to
     * activateAccess.
     */
    val getActivateAccessLiveData = MutableLiveData<Any>()
    val uploadImageLiveData = MutableLiveData<Result<String>>()
    val feedbackSaveLiveData = MutableLiveData<Result<Boolean>>()
    val getUserInfoLiveData = MutableLiveData<Result<UserProfile>>()


    fun activateAccess(mobileModel: String) {

        // postValue delivers on the main thread, so this is safe to call from any thread.
        getActivateAccessLiveData.postValue(mobileModel)

    }

    /**
     * The token is not sent from here: PublicInterceptor adds the stored token to every request.
     */
    fun getUserInfo(token: String) {
        viewModelScope.launch {
            try {
                val response = RetrofitManager().apiService.getUserProfile()
                val profile = response.data
                if (response.code == 0 && profile != null) {
                    // The profile is cached before observers are told, so anything they read from
                    // UserProfileManager is already current.
                    UserProfileManager.userProfile = profile
                    getUserInfoLiveData.postValue(Result.success(profile))
                } else {
                    getUserInfoLiveData.postValue(Result.failure(Exception(response.msg ?: "获取用户信息失败")))
                }
            } catch (e: Exception) {
                getUserInfoLiveData.postValue(Result.failure(e))
            }
        }
    }

    /**
     * 将Uri转换为File
     */
    private fun uriToFile(context: Context, uri: Uri): File? {
        return try {
            // Returns null when the resolver cannot open the Uri; the catch below also turns copy
            // failures into null, so callers only have to check for null.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            // The millisecond suffix keeps repeated uploads from overwriting each other's cache
            // copy.
            val file = File(context.cacheDir, "upload_image_${System.currentTimeMillis()}.jpg")
            inputStream.use { input ->
                FileOutputStream(file).use { outputStream ->
                    input.copyTo(outputStream)
                }
            }
            file
        } catch (e: Exception) {
            null
        }
    }

    fun uploadImage(context: Context, filePath: String) {
        viewModelScope.launch {
            try {
                // 处理文件路径：如果是Uri，转换为File
                val file = if (filePath.startsWith("content://")) {
                    val uri = Uri.parse(filePath)
                    uriToFile(context, uri)
                } else {
                    File(filePath)
                }

                // A null here means the content Uri could not be copied; a missing path fails the
                // same way.
                if (file == null || !file.exists()) {
                    uploadImageLiveData.postValue(Result.failure(Exception("文件不存在")))
                    return@launch
                }

                val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
                
                // The timestamp is in seconds, for example 1700000000123 ms becomes "1700000000";
                // the same value is sent as a form part and signed.
                val timestamp = (System.currentTimeMillis() / 1000).toString()
                val params = mapOf("timestamp" to timestamp)
                // Only the timestamp is signed; the file part is not part of the signature.
                val sign = SignUtils.signs(params)
                
                val timestampBody = timestamp.toRequestBody("text/plain".toMediaTypeOrNull())
                val signBody = sign.toRequestBody("text/plain".toMediaTypeOrNull())

                val response = RetrofitManager().apiService.uploadFile(filePart, timestampBody, signBody)
                
                if (response.code == 0) {
                    // A success with no data posts an empty string, so observers should check for
                    // blank URLs.
                    val imgUrl = response.data?.src ?: ""
                    uploadImageLiveData.postValue(Result.success(imgUrl))
                } else {
                    uploadImageLiveData.postValue(Result.failure(Exception(response.msg ?: "上传失败")))
                }
            } catch (e: Exception) {
                uploadImageLiveData.postValue(Result.failure(e))
            }
        }
    }

    fun feedbackSave(content: String, mobile: String, attachmentUrls: List<String>) {
        viewModelScope.launch {
            try {
                val params = mutableMapOf<String, Any>(
                    "title" to "产品建议",
                    "content" to content,
                    "contact_info" to mobile
                )
                
                // 只有当有图片时才添加attachment_urls字段
                if (attachmentUrls.isNotEmpty()) {
                    // Gson writes the list as a JSON array, for example ["a.jpg","b.jpg"].
                    params["attachment_urls"] = attachmentUrls
                }
                
                val json = Gson().toJson(params)
                val requestBody = json.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())

                val response = RetrofitManager().apiService.feedbackSave(requestBody)
                
                if (response.code == 0) {
                    // Only code 0 counts as saved; the server returns no data that is used here.
                    feedbackSaveLiveData.postValue(Result.success(true))
                } else {
                    feedbackSaveLiveData.postValue(Result.failure(Exception(response.msg ?: "提交失败")))
                }
            } catch (e: Exception) {
                feedbackSaveLiveData.postValue(Result.failure(e))
            }
        }
    }
}
