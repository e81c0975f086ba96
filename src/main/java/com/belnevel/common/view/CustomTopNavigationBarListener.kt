/*
 * Both methods are abstract, so an implementer must handle each of the two clicks.
 */
package com.belnevel.common.view

/**
 * Clicks on the "more" icon and the "more" text of CustomTopNavigationBar.
 */
interface CustomTopNavigationBarListener {
    fun onMoreClicked()
    fun onMoreTextClicked()
}
