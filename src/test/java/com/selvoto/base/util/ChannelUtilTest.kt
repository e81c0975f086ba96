/*
 * Checks that the channel reads as website by default and that a channel stored under
 * "humeChannel" takes precedence over that default.
 */
package com.selvoto.base.util

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelUtilTest {

    @Test
    fun theManifestGivesWebsiteAndAStoredChannelComesBeforeIt() {
        assertTrue(ChannelUtil.isWebsite())
        AppMkHelper.encode("humeChannel", "xiaomi")
        assertTrue(ChannelUtil.isXiaomi())
    }
}
