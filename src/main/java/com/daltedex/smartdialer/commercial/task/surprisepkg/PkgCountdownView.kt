/*
 * A FrameLayout that plays a looping Lottie animation next to an m:ss countdown that ticks every
 * second. Every constructor inflates the layout through initView. updateCountdownTime starts an
 * RxJava interval, observed on the main thread, only when no countdown is running. Each tick
 * lowers curTimeLeft and redraws the text. Once curTimeLeft drops below zero, releaseView stops
 * the subscription and notifies the registered ActionCallback.
 */
package com.daltedex.smartdialer.commercial.task.surprisepkg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.daltedex.dialer.base.baseutil.LottieAnimUtils
import com.game.matrix_moneyball.R
import com.tool.componentbase.StatRec
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PkgCountdownView : FrameLayout {
    private var mTvTime: TextView? = null
    private var mRootView: View? = null
    private var mReleaseCallback: ActionCallback? = null
    /**
     * Seconds left, readable from outside but set only in this class. Zero or below means no
     * countdown is running.
     */
    var curTimeLeft: Int = 0
        private set
    private var mSubscription: Subscription? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.cg_redpkg_countdown_view_layout, this)
        LottieAnimUtils.startLottieAnim(mRootView?.findViewById<LottieAnimationView>(R.id.lottie_anim), "lottie_animations/redpkg_countdown_anim", true)
        mTvTime = mRootView?.findViewById(R.id.tv_time)
    }

    /**
     * A call while curTimeLeft is positive is ignored, so a running countdown is never restarted
     * or extended. Any older subscription is cancelled first, so two intervals never tick at once.
     */
    fun updateCountdownTime(time: Int) {
        if (curTimeLeft <= 0) {
            curTimeLeft = time
            mSubscription?.unsubscribe()
            mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    // Trace for time 3: ticks at 0, 1 and 2 seconds show 0:02, 0:01 and 0:00. The
                    // tick at 3 seconds moves curTimeLeft to -1, still showing 0:00. The tick at 4
                    // seconds releases the view and records the timeout stat.
                    override fun onNext(aLong: Long?) {
                        if (curTimeLeft >= 0) {
                            curTimeLeft--
                            mTvTime!!.text = getTimeText()
                        } else {
                            releaseView()
                            StatRec.record("path_pinball_drop", "redpkg_float_view_timeover")
                        }
                    }

                    override fun onCompleted() {

                    }

                })
        }
    }

    /**
     * Formats the time as minutes and two-digit seconds: 125 gives 2:05 and 70 gives 1:10. Zero
     * and negative values show 0:00.
     */
    private fun getTimeText(): String {
        if (curTimeLeft > 0) {
            val min = curTimeLeft / 60
            val second = curTimeLeft % 60
            return min.toString() + ":" + if (second >= 10) second else "0$second"
        }
        return "0:00"
    }

    /**
     * Resetting curTimeLeft to 0 lets the next updateCountdownTime start a new countdown.
     */
    fun releaseView() {
        curTimeLeft = 0
        mSubscription?.unsubscribe()
        mSubscription = null
        if (mReleaseCallback != null) {
            mReleaseCallback!!.onViewRelease()
        }
    }

    fun setCallback(callback: ActionCallback) {
        mReleaseCallback = callback
    }

    public interface ActionCallback {
        fun onViewRelease()
    }

}
