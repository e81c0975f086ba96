/*
 * Checks the app against the test server over real HTTP. It verifies that adInit logs in and
 * stores the token, sign key, profile and placement ids. It also verifies that the server accepts
 * requests signed by the app's own PublicInterceptor and refuses ones altered after signing.
 * Signer exposes buildRequest so requests are signed without going through the interceptor's
 * answer handling. code reads the answer's JSON "code": 0 for accepted, 1 for refused and 999 for
 * a blocked account.
 */
package com.selvoto.base.net

import com.google.gson.JsonParser
import com.selvoto.base.AppFlowTest
import com.selvoto.base.Constants
import com.selvoto.base.ad.AdIdManager
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.util.MkHelper
import com.selvoto.base.util.UserMKHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest : AppFlowTest() {
    /** The app's own signing, without its answer handling (a 999 there ends the process). */
    private class Signer : PublicInterceptor() {
        fun sign(request: Request) = buildRequest(request)
    }

    private fun code(request: Request): Int =
        JsonParser.parseString(OkHttpClient().newCall(request).execute().body!!.string()).asJsonObject["code"].asInt

    @Test
    fun adInitLogsInAndStoresTokenSignKeyProfileAndPlacementIds() {
        // Clearing the profile and the stored ids first means the asserts below can only pass if
        // this login wrote them.
        UserProfileManager.userProfile = null
        Constants.gmloadnokpid = ""
        Constants.gmloadnocpid = ""
        Constants.gmloadbannerid = ""
        Constants.gmloadxxlid = ""
        Constants.gmloadjlid = ""
        loggedIn()
        val device = server.devices[DEVICE_ID]!!
        assertEquals(device.token, UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN))
        assertEquals(device.signKey, UserMKHelper.decodeString(MkHelper.APP_SIGN_KEY))
        assertEquals(device.id, UserProfileManager.userProfile!!.id)
        server.settings.placementIds.forEach { (type, id) -> assertEquals(id, AdIdManager.getAdCode(type)) }
    }

    @Test
    fun signedRequestsAreAcceptedTamperedOnesRefusedAndABlockedAccountGets999() {
        val get = Signer().sign(Request.Builder().url(server.url() + "api/app/bootstrap?is_vpn=false&is_usb=false").build())
        assertEquals(0, code(get))
        // Changing is_vpn after signing keeps the old sign, so the server answers 1.
        assertEquals(1, code(get.newBuilder().url(get.url.newBuilder().setQueryParameter("is_vpn", "true").build()).build()))

        val json = """{"class":"10001","type":"1"}""".toRequestBody("application/json;charset=UTF-8".toMediaType())
        val post = Signer().sign(Request.Builder().url(server.url() + "api/ads/action/load").post(json).build())
        assertEquals(0, code(post))
        // The signed body is copied out, edited and sent again under the same content type. The
        // sign inside it no longer matches its fields.
        val tampered = Buffer().also { post.body!!.writeTo(it) }.readUtf8().replace("10001", "10002")
        assertEquals(1, code(post.newBuilder().post(tampered.toRequestBody(post.body!!.contentType())).build()))

        // Adding the account to the server's blocked set makes the device login for it answer 999.
        server.settings.blockedAccounts += "blocked-device"
        assertEquals(999, code(Signer().sign(Request.Builder().url(server.url() + "api/auth/device?account=blocked-device").build())))
    }
}
