/*
 * Fills a permission-info layout with a title and content and shows it in the caller's Dialog at
 * the top of the screen with the TopAnimStyle animation; the dialog can be dismissed by back or by
 * an outside touch.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvirex.qnznmfdwjsq.bcf.R

class DialogUtil {

    fun dialogPermissionInfo(dialog: Dialog, activity: Activity?, titles: String?, contents: String?) {

        val view = View.inflate(activity, R.layout.dialog_permission_info, null)
        val title = view.findViewById<View>(R.id.title) as TextView
        title.text = ""+titles
        val content = view.findViewById<View>(R.id.content) as TextView
        content.text = ""+contents

        val window = dialog.window
        window!!.setWindowAnimations(R.style.TopAnimStyle) //动画

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
        // Gravity, padding and width are applied to the window after show(), and the attributes
        // object is reassigned so the width change takes effect.
        window.setGravity(Gravity.TOP)
        window.decorView.setPadding(20, 20, 20, 0)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }


}
