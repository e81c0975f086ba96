/*
 * Runs a feedback screen where the user describes a problem, gives a contact and attaches up to
 * three pictures, each picked from the gallery after a camera and media permission check,
 * compressed with Luban and previewed with Glide. Tapping a picture slot stores its position in
 * index, which handleImageResult and displayImage read when the picker returns. On submit, the
 * filled slot paths are queued in list and uploaded one at a time through viewModel.uploadImage.
 * The uploadImageLiveData observer appends each returned URL to uploadedUrls and starts the next
 * upload; after the last one, feedbackSave sends the text, the contact and the URLs. Without that
 * observer, the upload chain stops after the first picture.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belnevel.common.base.BaseMvvmActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.valvirex.qnznmfdwjsq.bcf.MainViewModel
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityFeedbackBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.DialogUtil
import com.valvirex.qnznmfdwjsq.bcf.utils.GlideEngine
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial

import java.io.File
import java.io.FileOutputStream

import top.zibin.luban.Luban

/**
 * Holds the state of a single feedback draft: three optional picture paths, the upload queue built
 * from them and the URLs the server has returned so far.
 */
class FeedBackActivity : BaseMvvmActivity<ActivityFeedbackBinding, MainViewModel>() {

    /**
     * Slot tapped most recently, from 0 to 2. A picker result is applied to whatever slot this
     * holds when the result arrives, not to the slot that was tapped before the picker opened.
     */
    private var index = 0
    var mFilePath1: String? = null
    var mFilePath2: String? = null
    var mFilePath3: String? = null
    /**
     * Paths queued for upload, rebuilt on every submit in slot order with empty slots skipped. Its
     * order sets both the upload order and the numbers shown in the progress dialog.
     */
    val list = java.util.ArrayList<String>()
    /**
     * Server URLs in upload order. This list object is what submitFeedback hands to feedbackSave.
     */
    private val uploadedUrls = java.util.ArrayList<String>()
    /**
     * Position in list of the upload that is currently in flight.
     */
    private var currentUploadIndex = 0

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    /**
     * Posts null on the same two bus keys as the title bar back button, so listeners on those keys
     * hear about the exit whichever way the screen is closed.
     */
    override fun onBackPressed() {
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        LiveEventBus.get<Any>("EVENT_XXL_SELECT").post(null)
        super.onBackPressed()
    }

    /**
     * Explanation dialog created once in initView. It is shown while a permission request runs and
     * dismissed in that request's callbacks.
     */
    var permissionInfoDialog: Dialog? = null
    /**
     * Sets the title, wires the back button, creates the explanation dialog and the click
     * handlers, then asks for an interstitial ad.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("投诉建议")
        mBinding.titles.ibBack.setOnClickListener { v ->
            LiveEventBus.get<Any>("EVENT_XXL_SELECT").post(null)
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            finish()
        }
        permissionInfoDialog = Dialog(this, R.style.myDialogTheme)

        initClick()
        // 显示插屏广告

        showInterstitial(
            callback = object : InterstitialCallback {
                // 广告发起点击
                override fun onAdClick() {
                    // Each override only calls the default implementation, so the ad has no effect
                    // on this screen's state.
                    super.onAdClick()
                }

                // 广告被关闭
                override fun onAdClose() {
                    super.onAdClose()
                }

                // 广告加载或展示失败
                override fun onAdFail(code: Int, message: String) {
                    super.onAdFail(code, message)
                }

                // 不需要显示广告
                override fun onAdNoNeed() {
                    super.onAdNoNeed()
                }

                // 广告显示
                override fun onAdShow() {
                    super.onAdShow()
                }

                // 广告跳过
                override fun onAdSkip() {
                    super.onAdSkip()
                }

                // 视频播放结束回调
                override fun onVideoComplete() {
                    super.onVideoComplete()
                }
            }
        )
    }


    /**
     * All three slots run the same permission flow with type 1 and differ only in the index they
     * set first.
     */
    private fun initClick() {

        // Slot 2 and slot 3 become visible only after displayImage fills the slot before them.
        mBinding.rlPic1.setOnClickListener {
            index = 0
            showCameraPermissionDialog(1)
        }

        mBinding.rlPic2.setOnClickListener {
            index = 1
            showCameraPermissionDialog(1)
        }
        mBinding.rlPic3.setOnClickListener {
            index = 2
            showCameraPermissionDialog(1)
        }

        // Content is checked before phone, so only one toast appears per tap.
        mBinding.ivSubmit.setOnClickListener {
            val content = mBinding.etContent.text.toString()
            val phone = mBinding.etPhone.text.toString()
            if (TextUtils.isEmpty(content)) {
                Toaster.show("请描述问题")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                Toaster.show("请输入联系方式")
                return@setOnClickListener
            }

            // Clears the state of any earlier attempt. A resubmit after a failed upload therefore
            // starts again from the first picture and does not send duplicate URLs.
            list.clear()
            uploadedUrls.clear()
            currentUploadIndex = 0

            // Example: slots 1 and 2 are filled and slot 3 is empty, so list is [path1, path2] and
            // the dialog first reads 1/2.
            mFilePath1?.let { list.add(it) }
            mFilePath2?.let { list.add(it) }
            mFilePath3?.let { list.add(it) }

            // With no pictures, feedbackSave gets an empty uploadedUrls.
            if (list.isEmpty()) {
                // 直接提交反馈
                submitFeedback()
            } else {
                // 开始上传第一张图片
                showDialog("正在上传图片(1/${list.size}),请稍等...")
                // Only the first upload starts here; each later one is started by uploadNextImage
                // from the upload observer.
                uploadSingleImage(list[0])
            }
        }
    }

    /**
     * Opens a single-image gallery picker with a camera tile. The compress engine runs on the
     * chosen picture before onResult is called.
     */
    fun openGallery() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine()) // 引入图片加载引擎
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .setImageSpanCount(4)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isPreviewImage(true) // 是否可预览图片
            .isDisplayCamera(true) // 是否显示拍照按钮
            .isGif(false) // 是否支持gif
            .setCompressEngine(object : com.luck.picture.lib.engine.CompressFileEngine {
                override fun onStartCompress(
                    context: android.content.Context,
                    source: ArrayList<android.net.Uri>,
                    call: com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
                ) {
                    // For each source URI, copies the picture into the cache dir, compresses the
                    // copy, and reports a source-to-output mapping. Every branch of the loop body
                    // calls onCallback exactly once for that URI. If copying or compressing
                    // throws, the output is the source URI string itself.
                    source.forEach { uri ->
                        val sourcePath = uri.toString()
                        try {
                            // 复制文件到缓存目录
                            val tempFile = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
                            context.contentResolver.openInputStream(uri)?.use { input ->
                                FileOutputStream(tempFile).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            
                            // 使用 Luban 压缩图片
                            try {
                                // get() is synchronous and writes into the cache dir. Because only
                                // one file is loaded, the first entry is the result.
                                val compressedFiles = Luban.with(context)
                                    .load(tempFile.absolutePath)
                                    .ignoreBy(100) // 小于100KB不压缩
                                    .setTargetDir(context.cacheDir.absolutePath)
                                    .get()
                                
                                // An empty result falls back to the uncompressed cache copy.
                                if (!compressedFiles.isNullOrEmpty()) {
                                    call.onCallback(sourcePath, compressedFiles[0].absolutePath)
                                } else {
                                    call.onCallback(sourcePath, tempFile.absolutePath)
                                }
                            } catch (compressException: Exception) {
                                // 如果压缩失败，返回原URI字符串
                                call.onCallback(sourcePath, sourcePath)
                            }
                        } catch (e: Exception) {
                            // 如果复制失败，返回原URI字符串
                            call.onCallback(sourcePath, sourcePath)
                        }
                    }
                }
            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        val media = result[0]
                        val path = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.availablePath
                        }
                        handleImageResult(path)
                    }
                }

                override fun onCancel() {
                    // 取消选择
                }
            })
    }

    /**
     * Captures a photo directly, without the compress engine, and sends availablePath through the
     * same slot handling as the gallery.
     */
    private fun openCamera() {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        val media = result[0]
                        val path = media.availablePath

                        // 使用原图路径
                        handleImageResult(path)
                    }
                }

                override fun onCancel() {
                    // 取消拍照
                }
            })
    }


    /**
     * 处理图片结果（使用 Glide 显示图片）
     */
    private fun handleImageResult(path: String?) {
        // A null or empty path leaves every slot unchanged.
        if (path.isNullOrEmpty()) return

        // 调试日志
        android.util.Log.d("FeedBackActivity", "图片路径: $path")

        // 如果是 content:// URI 直接使用
        val imageUri = if (path.startsWith("content://")) {
            Uri.parse(path)
        } else {
            // 如果是文件路径，转换为 URI
            Uri.fromFile(File(path))
        }

        // Values outside 0..2 match no branch, but only the slot listeners set index, and they set
        // only those three values.
        when (index) {
            0 -> {
                // The raw path string, not the URI, is what is later uploaded.
                mFilePath1 = path
                displayImage(mBinding.ivPic1, imageUri)
            }

            1 -> {
                mFilePath2 = path
                displayImage(mBinding.ivPic2, imageUri)
            }

            2 -> {
                mFilePath3 = path
                displayImage(mBinding.ivPic3, imageUri)
            }
        }
    }


    /**
     * 显示图片（统一的 Glide 加载方法）
     */
    private fun displayImage(imageView: com.makeramen.roundedimageview.RoundedImageView, uri: Uri?) {
        if (uri == null) return

        android.util.Log.d("FeedBackActivity", "显示图片 URI: $uri")

        com.bumptech.glide.Glide.with(this)
            .load(uri)
            .into(imageView)


        // Reveals the next slot. Filling slot 1 (index 0) shows slot 2, and filling slot 2 shows
        // slot 3; slot 3 reveals nothing. Picking again for a slot just sets the same visibility
        // again.
        when (index) {
            0 -> mBinding.rlPic2.visibility = View.VISIBLE
            1 -> mBinding.rlPic3.visibility = View.VISIBLE
        }
    }

    /**
     * Starts the upload and returns at once; the outcome arrives through uploadImageLiveData.
     */
    private fun uploadSingleImage(filePath: String) {
        viewModel.uploadImage(this, filePath)
    }


    /**
     * Advances to the next queued picture, or submits the feedback when the queue is done. Example
     * with 3 pictures: after the first success the index is 1 and the dialog shows 2/3. After the
     * third success the index is 3, which equals the list size, so the feedback is submitted.
     */
    private fun uploadNextImage() {
        currentUploadIndex++
        if (currentUploadIndex < list.size) {
            showDialog("正在上传图片(${currentUploadIndex + 1}/${list.size}),请稍等...")
            uploadSingleImage(list[currentUploadIndex])
        } else {
            // 所有图片上传完成，提交反馈
            submitFeedback()
        }
    }

    /**
     * Reads both fields again at submit time rather than reusing the values checked on click.
     */
    private fun submitFeedback() {
        val content = mBinding.etContent.text.toString()
        val phone = mBinding.etPhone.text.toString()

        android.util.Log.d("FeedBackActivity", "所有图片上传完成，URL: $uploadedUrls")
        // Replaces the upload progress text. The feedbackSaveLiveData observer dismisses this
        // dialog.
        showDialog("正在提交反馈...")
        viewModel.feedbackSave(content, phone, uploadedUrls)
    }

    /**
     * Opens the gallery at once if the version-specific permission pair is already granted.
     * Otherwise it shows a rationale dialog whose confirm button runs the system request and whose
     * close button does nothing more.
     */
    @SuppressLint("CheckResult")
    private fun showCameraPermissionDialog(type: Int) {
        // 检查相机和存储权限
        if (Build.VERSION.SDK_INT >= 33) {
            if (XXPermissions.isGranted(
                    this,
                    Permission.CAMERA,
                    Permission.READ_MEDIA_IMAGES
                )
            ) {
                Log.d("XXPermissions", "已经授权了")
                openGallery()
                return
            }
        } else {
            if (XXPermissions.isGranted(
                    this,
                    Permission.CAMERA,
                    Permission.READ_EXTERNAL_STORAGE
                )
            ) {
                Log.d("XXPermissions", "已经授权了")
                openGallery()
                return
            }
        }
        // The dialog is shown before its window gets a size and content view, so this layout
        // replaces the default AlertDialog content. Width is 95% of the screen: for example, 1080
        // px gives 1026.
        val dialog = AlertDialog.Builder(this, R.style.DialogNoBackground).create()
        val window = dialog.window
        dialog?.show()
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.95).toInt()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
        window!!.setContentView(R.layout.dialog_show_permission)
        dialog.setCancelable(false)

        // 设置标题和描述
        val tvTitle = window.findViewById<TextView>(R.id.tvTitle)!!
        val tvDesc = window.findViewById<TextView>(R.id.tvDesc)!!
        // Every shown caller passes 1, which selects the camera and storage text.
        if (type == 1) {
            tvTitle.text = "开启相机和存储权限"
            tvDesc.text = "用于意见反馈的图片内容服务"
        } else {
            tvTitle.text = "开启存储权限"
            tvDesc.text = "为了让您能够保存并导出运动轨迹文件，建议您开启存储权限"
        }

        val ivConfirm = window.findViewById<View>(R.id.ivConfirm)!!
        // Shows the explanation dialog, starts the request, then dismisses the rationale dialog
        // without waiting for the callback.
        ivConfirm.setOnClickListener {
            // permissionInfoDialog is created in initView, which must run before any slot can be
            // tapped. The permission callbacks below dismiss it with !!.
            DialogUtil().dialogPermissionInfo(
                permissionInfoDialog!!, this@FeedBackActivity, "照相和存储使用说明", "用于投诉建议的图片内容服务"
            )
            // 请求权限
            if (Build.VERSION.SDK_INT >= 33) {
                // Requests CAMERA and READ_MEDIA_IMAGES together.
                XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .permission(Permission.READ_MEDIA_IMAGES)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(
                            permissions: List<String>,
                            allGranted: Boolean
                        ) {
                            permissionInfoDialog!!.dismiss()
                            // A partial grant (allGranted false) is treated the same as a refusal.
                            if (!allGranted) {
                                Toaster.show("权限被拒绝,无法使用功能！")
                                Log.d("XXPermissions", "没授权")
                                return
                            }
                            Log.d("XXPermissions", "已经授权了")
                            openGallery() // 授权后打开相册
                        }

                        override fun onDenied(
                            permissions: List<String>,
                            doNotAskAgain: Boolean
                        ) {

                            permissionInfoDialog!!.dismiss()
                            // When the refusal is permanent, the user is sent to the app's
                            // permission settings page for the refused permissions.
                            if (doNotAskAgain) {
                                Toaster.show("请手动开启权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@FeedBackActivity, permissions
                                )
                            } else {
                                Toaster.show("权限被拒绝,无法使用功能！")
                            }
                        }


                    })
            } else {
                // Requests the same two permissions as the API 33 branch, with the same callbacks.
                XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .permission(Permission.READ_MEDIA_IMAGES)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(
                            permissions: List<String>,
                            allGranted: Boolean
                        ) {
                            permissionInfoDialog!!.dismiss()
                            if (!allGranted) {
                                Toaster.show("权限被拒绝,无法使用功能！")
                                Log.d("XXPermissions", "没授权")
                                return
                            }
                            Log.d("XXPermissions", "已经授权了")
                            openGallery() // 授权后打开相册
                        }

                        override fun onDenied(
                            permissions: List<String>,
                            doNotAskAgain: Boolean
                        ) {

                            permissionInfoDialog!!.dismiss()
                            if (doNotAskAgain) {
                                Toaster.show("请手动开启权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@FeedBackActivity, permissions
                                )
                            } else {
                                Toaster.show("权限被拒绝,无法使用功能！")
                            }
                        }

                    })
            }
            // Runs right after the request starts, before any callback.
            dialog?.dismiss()

        }

        // Closing dismisses the dialog without a request; index still holds the tapped slot.
        val ivClose = window.findViewById<View>(R.id.ivClose)!!
        ivClose.setOnClickListener {
            dialog?.dismiss()
        }
    }


    /**
     * The upload observer is what drives the chain. A failure dismisses the progress dialog and
     * stops the chain. URLs already uploaded stay in uploadedUrls until the next submit clears
     * them.
     */
    override fun observeViewModel() {
        viewModel.uploadImageLiveData.observe(this) { result ->
            result.onSuccess { url ->
                android.util.Log.d("FeedBackActivity", "上传成功: $url")
                // Appended before uploadNextImage, so submitFeedback sees every URL once the last
                // upload finishes.
                uploadedUrls.add(url)
                uploadNextImage()
            }
            result.onFailure { error ->
                android.util.Log.e("FeedBackActivity", "上传失败: ${error.message}")
                dismissDialog()
                Toaster.show("上传失败: ${error.message}")
            }
        }

        // Dismisses the dialog on both outcomes. On failure the text and pictures are kept, so a
        // resubmit uploads every picture again.
        viewModel.feedbackSaveLiveData.observe(this) { result ->
            dismissDialog()
            result.onSuccess {
                android.util.Log.d("FeedBackActivity", "反馈提交成功")
                Toaster.show("提交成功")
                // 清空表单
                resetData()
            }
            result.onFailure { error ->
                android.util.Log.e("FeedBackActivity", "反馈提交失败: ${error.message}")
                Toaster.show("提交失败: ${error.message}")
            }
        }
    }

    /**
     * 重置数据
     */
    private fun resetData() {
        // Returns the screen to a blank one-slot form: paths, queues, fields and previews are
        // cleared and slots 2 and 3 are hidden. index is not reset.
        mFilePath1 = null
        mFilePath2 = null
        mFilePath3 = null
        list.clear()
        uploadedUrls.clear()
        currentUploadIndex = 0

        mBinding.etContent.text.clear()
        mBinding.etPhone.text.clear()
        mBinding.ivPic1.setImageDrawable(null)
        mBinding.ivPic2.setImageDrawable(null)
        mBinding.ivPic3.setImageDrawable(null)
        mBinding.rlPic2.visibility = View.GONE
        mBinding.rlPic3.visibility = View.GONE
    }

    /**
     * Asks for a banner in bannerContainer on every resume. The callbacks do nothing except that
     * onAdClick calls its default.
     */
    override fun onResume() {
        super.onResume()
        showBanner(
                mBinding.bannerContainer, callback = object : BannerCallback {

                    override fun onAdClose() {}

                    override fun onAdFail(code: Int, message: String) { }

                    override fun onAdClick() { super.onAdClick() }

                    override fun onAdShow() { }
                }
            )

    }
}
