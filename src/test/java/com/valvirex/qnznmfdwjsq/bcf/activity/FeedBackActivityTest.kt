/*
 * Drives the feedback page opened from the my tab by filling its two fields, tapping submit and
 * reading what BackendServer recorded in feedback and uploads. The server lives for the whole
 * class and keeps entries from the other test. Each test therefore notes the server's record
 * counts before acting and inspects only the records added after that.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import android.net.Uri
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.home.openMyTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest : AppTest() {
    /** The feedback page as the my tab's 投诉建议 row opens it. */
    private fun openFeedback(): FeedBackActivity {
        val main = openMyTab()
        main.myFragment.mBinding.mySzTsjy.performClick()
        return next(main, FeedBackActivity::class.java)
    }

    private fun FeedBackActivity.submit(content: String, phone: String) {
        mBinding.etContent.setText(content)
        mBinding.etPhone.setText(phone)
        mBinding.ivSubmit.performClick()
    }

    @Test
    fun descriptionThenContactAreRequiredAndPlainFeedbackIsStored() {
        val page = openFeedback()
        val stored = server.feedback.size
        // An empty description is refused before the contact is checked, and neither refusal
        // reaches the server.
        page.submit("", "13800000000")
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast())
        page.submit("按钮太小", "")
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast())
        assertEquals(stored, server.feedback.size)

        page.submit("按钮太小", "13800000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "提交成功" }
        // single() proves that the accepted submit added exactly one record.
        val feedback = server.feedback.drop(stored).single()
        assertEquals(listOf("按钮太小", "13800000000", "产品建议"), listOf(feedback.content, feedback.contact, feedback.title))
        assertTrue(feedback.attachmentUrls.isEmpty())
        // A successful submit clears both fields.
        assertEquals("", page.mBinding.etContent.text.toString())
        assertEquals("", page.mBinding.etPhone.text.toString())
    }

    @Test
    fun aPickedImageFillsTheFirstSlotAndIsUploadedWithTheFeedback() {
        val page = openFeedback()
        // Granted up front so that tapping the first slot opens the picker activity, which next()
        // then expects.
        shadowOf(page.application).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES")
        page.mBinding.rlPic1.performClick()
        val picker = next(page, PictureSelectorSupporterActivity::class.java)

        // The user ticks a photo of the media store in the picker's grid and taps its complete button.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/7")
        // Reading the media uri through the content resolver now yields those bytes, which is what
        // the page gets when it uploads the picked image.
        shadowOf(page.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(photo) }
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<PictureCommonFragment>().single()
        grid.confirmSelect(LocalMedia.generateLocalMedia(uri.toString(), "image/png"), false)
        grid.requireView().findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select)!!.performClick()
        // Filling slot 1 reveals slot 2, while slot 3 stays hidden until slot 2 is used.
        waitFor { page.mBinding.rlPic2.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.mBinding.rlPic2.visibility)
        assertEquals(View.GONE, page.mBinding.rlPic3.visibility)
        assertTrue(picker.isFinishing)

        // Dialog and upload counts are taken before submitting, so only the progress dialog and
        // the upload that this submit makes are examined.
        val dialogs = ShadowDialog.getShownDialogs().size
        val uploads = server.uploads.keys.toSet()
        page.submit("截图里的按钮", "13800000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "提交成功" }
        val progress = ShadowDialog.getShownDialogs().drop(dialogs).flatMap { texts(it.window!!.decorView) }
        // The progress text counts images as (1/1) for the single picked image; the message on
        // failure lists every text found.
        assertTrue(progress.toString(), "正在上传图片(1/1),请稍等..." in progress)
        val upload = server.uploads.filterKeys { it !in uploads }.values.single()
        // The uploaded body equals the picked file exactly, and the feedback record lists the
        // upload's src as its only attachment.
        assertTrue(upload.bytes.contentEquals(photo))
        assertEquals(listOf(upload.src), server.feedback.single { it.content == "截图里的按钮" }.attachmentUrls)
        // After success the form is reset, so the second slot is hidden again.
        assertEquals(View.GONE, page.mBinding.rlPic2.visibility)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
