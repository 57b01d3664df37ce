/*
 * Shows a dialog whose content is the loading view that LoadingViewHelper builds when the dialog
 * is created.
 */
package com.daltedex.matrixbase.view

import android.content.Context
import android.os.Bundle

import com.daltedex.matrixbase.mvp.view.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context) {
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LoadingViewHelper.createLoadingView(context))
    }
}
