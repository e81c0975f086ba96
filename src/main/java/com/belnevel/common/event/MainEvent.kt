/*
 * Sealed, so a when over MainEvent in its handler can cover every case without an else branch.
 */
package com.belnevel.common.event

/**
 * Events posted on LiveEventBus "main_event" and handled by MainActivity.
 */
sealed class MainEvent {
    /**
     * Switches the main screen to the tab at index.
     */
    data class HandleBottomNavigationClick(val index: Int) : MainEvent()

    object LandingSuccessEvent : MainEvent()
}
