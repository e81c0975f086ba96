/*
 * Gives every dialog a title-less window in the DialogStyle theme; it is set in onCreate so the
 * style is in place before the dialog is built.
 */
package com.belnevel.common.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.belnevel.common.R

/**
 * Base of the app's dialogs; each one inflates its own binding and sizes its window in onStart.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
    }
}
