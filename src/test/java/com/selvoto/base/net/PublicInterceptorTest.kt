/*
 * Checks how PublicInterceptor rewrites requests, using a subclass that pins currentTimestamp to
 * 1700000000 and exposes buildRequest. For a GET, any existing sign and timestamp are dropped, the
 * remaining pairs are sorted, and the new timestamp is added. The uppercase-hex MD5 of that string
 * becomes the sign, with the sign key appended only once a token is stored. A JSON POST body gets
 * the same treatment inside the body, while other bodies such as multipart forms pass through as
 * the same object.
 */
package com.selvoto.base.net

import com.google.gson.JsonParser
import com.selvoto.base.util.UserMKHelper
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class PublicInterceptorTest : AppTest() {
    private class AtFixedTime : PublicInterceptor() {
        override fun currentTimestamp() = 1700000000L
        fun build(request: Request) = buildRequest(request)
    }

    /**
     * Formatting each byte with "%02X" gives 32 uppercase hex characters per digest.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

    private fun get(url: String) = AtFixedTime().build(Request.Builder().url(url).build())

    @Test
    fun getSignsTheSortedQueryWithTheTimestampAndCarriesTheCommonHeaders() {
        // For example, b=2&a=1 with an old sign and timestamp=5 is signed over
        // "a=1&b=2&timestamp=1700000000".
        val signed = get("http://h/api/x?b=2&a=1&sign=old&timestamp=5")
        assertEquals(listOf("1700000000"), signed.url.queryParameterValues("timestamp"))
        assertEquals(listOf(md5("a=1&b=2&timestamp=1700000000")), signed.url.queryParameterValues("sign"))
        assertEquals(DEVICE_ID, signed.header("device"))
        assertEquals("1", signed.header("platform"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, signed.header("package"))
        // No token is stored yet, so there is no Authorization header.
        assertNull(signed.header("Authorization"))

        UserMKHelper.encode("APP_USER_TOKEN", "T")
        UserMKHelper.encode("APP_SIGN_KEY", "K")
        val loggedIn = get("http://h/api/x?a=1")
        assertEquals("Bearer T", loggedIn.header("Authorization"))
        // With token T and key K, the key follows the timestamp directly, with no separator.
        assertEquals(md5("a=1&timestamp=1700000000K"), loggedIn.url.queryParameter("sign"))
    }

    @Test
    fun jsonPostIsSignedOverItsBodyWithItsTimestampAndNumbersAsSentOtherBodiesPassAsTheyAre() {
        val json = """{"b":"2","a":1,"timestamp":"99"}""".toRequestBody("application/json;charset=UTF-8".toMediaType())
        val signed = AtFixedTime().build(Request.Builder().url("http://h/api/y").post(json).build())
        val sent = JsonParser.parseString(Buffer().also { signed.body!!.writeTo(it) }.readUtf8()).asJsonObject
        assertEquals(md5("a=1&b=2&timestamp=1700000000"), sent["sign"].asString)
        // A JsonElement's toString keeps quotes around strings. Getting 1700000000 unquoted
        // therefore shows the timestamp is sent as a number, replacing the string "99", and "a"
        // stays a number too.
        assertEquals("1700000000", sent["timestamp"].toString())
        assertEquals("1", sent["a"].toString())

        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("timestamp", "5").build()
        // The multipart body is returned as the very same object, unsigned.
        assertSame(form, AtFixedTime().build(Request.Builder().url("http://h/api/upload").post(form).build()).body)
    }
}
