/*
 * Checks the signing helpers. Pairs are sorted by key, blank values are skipped, and the rest are
 * joined as key=value with "&". The sign key is appended only when a token is stored, and the
 * result is hashed with MD5 to uppercase hex. SignUtils.signs, sign and signObject and the map
 * extension signObject are all expected to agree.
 */
package com.selvoto.base.util

import com.selvoto.base.ext.signObject
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class SignUtilsTest : AppTest() {
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

    @Test
    fun pairsAreSortedBlanksSkippedAndTheSignKeyAppendedOnlyWithAToken() {
        // "bb" has a blank value and drops out. The rest sorts to a=1&b=2&c=3.
        val params = mapOf("c" to "3", "a" to "1", "bb" to " ", "b" to "2")
        // With only the key stored and no token, the key is not appended yet.
        UserMKHelper.encode("APP_SIGN_KEY", "K")
        assertEquals(md5("a=1&b=2&c=3"), SignUtils.signs(params))
        assertEquals(md5("a=1&b=2&c=3"), params.signObject())
        UserMKHelper.encode("APP_USER_TOKEN", "T")
        assertEquals(md5("a=1&b=2&c=3K"), SignUtils.signs(params))
        assertEquals(md5("a=1&b=2&c=3K"), params.signObject())
        // A map whose only value is blank gives an empty string from the extension.
        assertEquals("", mapOf("a" to " ").signObject())
    }

    @Test
    fun aBlankLastKeyLeavesNoTrailingSeparator() {
        // "c" sorts last and is skipped, yet no trailing "&" is left behind.
        val params = mapOf("a" to "1", "b" to "2", "c" to " ")
        assertEquals(md5("a=1&b=2"), SignUtils.signs(params))
        assertEquals(md5("a=1&b=2"), SignUtils.sign(params))
        assertEquals(md5("a=1&b=2"), SignUtils.signObject(params))
    }
}
