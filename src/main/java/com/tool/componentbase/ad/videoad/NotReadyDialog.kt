/*
 * Shows a dialog with the base_videoad_notready_layout content, and its tv_action view closes the
 * dialog.
 */
package com.tool.componentbase.ad.videoad

import android.content.Context
import android.os.Bundle
import android.view.View
import com.daltedex.matrixbase.mvp.view.BaseDialog
import com.tool.componentbase.R

class NotReadyDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_videoad_notready_layout)

        val actionListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        }

        // Must follow setContentView, because the view is looked up in the layout set there.
        findViewById<View>(R.id.tv_action).setOnClickListener(actionListener)
    }

}
