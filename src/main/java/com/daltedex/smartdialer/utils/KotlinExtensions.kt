/*
 * Kotlin extension helpers for image loading through Glide, a loading overlay, toasts,
 * disposables, number formatting and a press-feedback touch handler. Each image loader returns
 * early when the view's Activity is destroyed or finishing, and all but the resource-id variant
 * also return early on a null or empty url. The overlay state is kept in two top-level variables
 * shared by every activity.
 */
package com.daltedex.smartdialer.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.view.LoadingViewHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.NumberFormat

fun ImageView.loadUrl(url: String?) {
    if (ActivityUtil.isActivityDestroyed(context) || TextUtils.isEmpty(url))
        return
    Glide.with(context).load(url).into(this)
}

fun ImageView.loadUrl(url: String?, callback: (drawable: Drawable) -> Unit) {
    if (ActivityUtil.isActivityDestroyed(context) || TextUtils.isEmpty(url))
        return
    // The drawable reaches the callback rather than the view; this call does not set it on the
    // ImageView.
    Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
            callback.invoke(resource)
        }
    })
}

fun ImageView.loadCircle(circleUrl: String?) {
    if (ActivityUtil.isActivityDestroyed(context) || TextUtils.isEmpty(circleUrl))
        return
    Glide.with(this).load(circleUrl).transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(this)
}

fun ImageView.loadCorner(url: String?, corner: Int) {
    if (ActivityUtil.isActivityDestroyed(context) || TextUtils.isEmpty(url))
        return
    // A corner of zero or less picks CenterCrop instead of RoundedCorners.
    Glide.with(this).load(url).transform(if(corner > 0) com.bumptech.glide.load.resource.bitmap.RoundedCorners(corner) else com.bumptech.glide.load.resource.bitmap.CenterCrop()).into(this)
}

fun ImageView.loadCircleBorder(url: String, borderWidth: Float = 0f, @ColorInt borderColor: Int = Color.WHITE) {
    if (ActivityUtil.isActivityDestroyed(context) || TextUtils.isEmpty(url))
        return
    Glide.with(this).load(url).transform(CircleBorderTransform(borderWidth, borderColor)).into(this)
}

fun ImageView.loadCircleBorder(@DrawableRes resId: Int, borderWidth: Float = 0f, @ColorInt borderColor: Int = Color.WHITE) {
    if (ActivityUtil.isActivityDestroyed(context))
        return
    Glide.with(this).load(resId).transform(CircleBorderTransform(borderWidth, borderColor)).into(this)
}

/**
 * Only one overlay reference is kept at a time; mIsLoadingViewVisible starts as null, which
 * showWaiting treats like false.
 */
var mLoadingView: View? = null
var mIsLoadingViewVisible: Boolean? = null

fun FragmentActivity.showWaiting() {
    // A second call while the overlay is marked visible does nothing, so overlays are not stacked.
    if (mIsLoadingViewVisible != true) {
        mLoadingView = LoadingViewHelper.showLoadingInView(this)
        mIsLoadingViewVisible = true
    }
}

fun FragmentActivity.hideWaiting() {
    // Passes whatever view was stored last, which is null if showWaiting never ran, and always
    // clears the flag.
    LoadingViewHelper.dismissLoadingView(this, mLoadingView)
    mIsLoadingViewVisible = false
}

fun Activity.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Activity.toast(msg: String, duration: Int) {
    Toast.makeText(this, msg, duration).show()
}

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Lets `disposables += d` take a nullable Disposable, ignoring null.
 */
operator fun CompositeDisposable.plusAssign(d: Disposable?) {
    if (d != null) {
        this.add(d)
    }
}

/**
 * Divides by 100 before rounding, so 1234 reaches NumberUtil.getRoundingNum as 12.34.
 */
fun Int.convertRmb(): String {
    return NumberUtil.getRoundingNum(this.toDouble() / 100)
}

fun Double.retainDecimal(): String {
    return NumberUtil.getRoundingNum(this)
}

fun Double.toPercent(): String {
    // The percent format multiplies by 100, so 0.1234 formats as 12.34% in an English locale.
    val instance = NumberFormat.getPercentInstance()
    instance.maximumFractionDigits = 2
    return instance.format(this)
}

fun getMainActivity(): Class<*>? {
    var mainActivityNew: Class<*>? = null
    // The class is looked up by name at runtime; if it is absent, the stack trace is logged and
    // null is returned.
    try {
        mainActivityNew = Class.forName("com.daltedex.smartdialer.v6.TPDTabActivity")
    } catch (cnfe: ClassNotFoundException) {
        TLog.printStackTrace(cnfe)
    }
    return mainActivityNew
}

fun View.setHoverClick(onClick: () -> Unit) {
    // Every event is consumed by returning true, yet each is still forwarded to the view's own
    // onTouchEvent. onClick fires on any ACTION_UP, even when the finger has moved off the view.
    setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.alpha = 0.7f
                this.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            }
            MotionEvent.ACTION_UP -> {
                this.alpha = 1f
                this.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                onClick.invoke()
            }
            // A parent that takes over the gesture ends it with a cancel: no click.
            MotionEvent.ACTION_CANCEL -> {
                this.alpha = 1f
                this.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
        }
        onTouchEvent(event)
        return@setOnTouchListener true
    }
}
