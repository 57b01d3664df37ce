/*
 * Shows a piggy-bank screen as a centered, full-width window holding stored coins, ingots and
 * coupons, and lets the user claim them. On create it sizes the window, wires the close button and
 * a stream ad, then asks the presenter for bank data. The presenter answers through
 * refreshBankData or getBankDataFailed. A claim goes from the stat callback to receiveAward, and
 * its success opens a reward dialog, reloads the bank data and sets a flag so that finish notifies
 * Unity.
 */
package com.daltedex.smartdialer.commercial.piggybanks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog
import com.daltedex.smartdialer.commercial.piggybanks.contract.PiggyBankContract
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBean
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankBean
import com.daltedex.smartdialer.commercial.piggybanks.presenter.PiggyBankPresenter
import com.daltedex.smartdialer.utils.setHoverClick
import com.daltedex.smartdialer.utils.toast
import com.daltedex.smartdialer.v6.utils.UnityUtil
import com.game.matrix_moneyball.R
import com.eldedor.android.mediation.api.IMaterial
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.listener.IAdListener
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.componentbase.Usager
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogMvpActivity
import kotlinx.android.synthetic.main.activity_piggy_bank.*

class PiggyBankActivity: ButtonLogMvpActivity<PiggyBankContract.IPresenter>(), View.OnClickListener, PiggyBankContract.IView{

    // Set only after a successful claim. finish reads it so that Unity is told to refresh only
    // when balances have changed.
    private var hasReceiveAward = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_piggy_bank)
        windowConfig()
        // initView must follow setContentView, because the synthetic view properties it uses look
        // up views in this layout.
        initView()
        loadData()
        Usager.record(PATH_PINBALL_SAVE, "piggy_bank_show")
    }

    override fun onClick(v: View?) {
    }

    private fun initView() {
        close_iv.setOnClickListener {
            finish()
            Usager.record(PATH_PINBALL_SAVE, "piggy_bank_close_btn_click")
        }
        // A successful fetch is the only thing that makes the container visible. Failure or
        // disable leaves it as the layout defined it.
        ad_container.requestStreamAd(BaseAdConstants.TU_STREAM_DIALOG_PIGGY_BANK, object: IAdListener {
            override fun onFetchAdSuccess(material: IMaterial?) {
                ad_container.visibility = View.VISIBLE
            }

            override fun onAdClick() {
            }

            override fun onFetchAdFailed() {
            }

            override fun onAdDisable() {
            }

        })
    }

    private fun loadData() {
        mPresenter?.getBankData()
    }

    override fun refreshBankData(bean: PiggyBankBean) {
        coin_tv.text = bean.coins.toString()
        ingot_tv.text = bean.gold_ingot.toString()
        ticket_tv.text = bean.coupon_num.toString()
        // When the three counts sum to zero (0+0+0), the button gets the disabled look and a hover
        // click that only toasts and logs. It is not bound to the stat touch listener, so no claim
        // can be sent.
        if (bean.coins + bean.gold_ingot + bean.coupon_num == 0) {
            receive_btn.setBackgroundResource(R.drawable.bg_btn_receive_piggy_bank_disable)
            receive_btn.setHoverClick {
                toast(this, "已看0个视频，没有奖励存入哦～")
                Usager.record(PATH_PINBALL_SAVE, "piggy_bank_receive_btn_click")
            }
        } else {
            // With a non-zero total, touches go through mOnStatTouchListener. The button is
            // enabled and styled as active only when is_award is true.
            receive_btn.setOnTouchListener(mOnStatTouchListener)
            receive_btn.setBackgroundResource(if (bean.is_award) R.drawable.bg_btn_receive_piggy_bank else R.drawable.bg_btn_receive_piggy_bank_disable)
            receive_btn.isEnabled = bean.is_award
        }
        // This runs on every refresh, including the reload after a claim, so the show events can
        // repeat.
        if (bean.is_award) {
            Usager.record(PATH_PINBALL_SAVE, "piggy_bank_receive_btn_show")
        } else {
            Usager.record(PATH_PINBALL_SAVE, "piggy_bank_disable_btn_show")
        }

    }

    override fun onReceiveAwardSuccess(bean: PiggyBankAwardBean) {
        hasReceiveAward = true
        // The first lambda handles the OK button: it shows a popup ad, then closes this screen,
        // which triggers the Unity refresh because hasReceiveAward is already true, and plays the
        // income animation. The second lambda shows a different popup ad and logs a show event.
        val dialog = CustomRewardDialog(this, 1002320, { _, _ ->
            PopupAdHelper.showPopupAdBySource("CP0021")
            finish()
            LoadingViewHelper.showIncomeAnimation(this, LoadingViewHelper.IncomeCurrency.INCOME_COINS_YUANBAO_COUPON)
            Usager.record(PATH_PINBALL_SAVE, "receive_dialog_continue_btn_click")
        }, {
            PopupAdHelper.showPopupAdBySource( "CP0020")
            Usager.record(PATH_PINBALL_SAVE, "piggy_bank_receive_dialog_show")
        })
        dialog.setTitle(getTitle(bean))
            .setIconResourceId(R.drawable.icon_coin_ingot_coupon)
            .setOkButton("继续", R.drawable.bg_btn_dialog_piggy_bank)
            .setClose(true)
            .addViewOnclick(R.id.icon_close) {
                dialog.dismiss()
                PopupAdHelper.showPopupAdBySource("CP0019")
                Usager.record(PATH_PINBALL_SAVE, "receive_dialog_close_btn_click")
            }
            .show()
        // Reloading right away lets the counts and button state reflect the claim while the dialog
        // is still up.
        mPresenter?.getBankData()
    }

    override fun onReceiveAwardFailed(msg: String) {
        toast(this, "网络异常 请稍后重试")
    }

    // Load failures are ignored, so the views keep whatever the layout set.
    override fun getBankDataFailed(code: Int, msg: String) {
    }

    override fun getBtnLogSource(): String = "piggy_bank"

    override fun createPresenter(): PiggyBankContract.IPresenter = PiggyBankPresenter()

    override fun getMCouponStatCallback(): CouponStatCallback = object :CouponStatCallback(){
        override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
            // The response tag from the stat callback is passed to the presenter as a string to
            // make the claim.
            mPresenter?.receiveAward(responseTag.toString())
            Usager.record(PATH_PINBALL_SAVE, "piggy_bank_receive_btn_click")
        }
    }

    override fun finish() {
        super.finish()
        // finish is reached from the close button and the dialog's OK button, but the refresh is
        // sent only after a claim.
        if(hasReceiveAward){
            UnityUtil.notifyUnityRefresh("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the Lottie animation so it does not keep running after the activity is
        // destroyed.
        pig_lottie.cancelAnimation()
    }


    private fun windowConfig(){
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    // Appends label×count for each positive amount, with a separator between entries, and skips
    // zeros. For example, coins 50, ingots 0 and coupons 2 give "金币×50、现金券×2". All zeros give an
    // empty string.
    private fun getTitle(bean: PiggyBankAwardBean): String{
        var text = StringBuilder()
        if(bean.coins > 0){
            text.append("金币")
            text.append("×")
            text.append(bean.coins)
        }
        if(bean.gold_ingot > 0) {
            if(text.isNotEmpty()) text.append("、")
            text.append("元宝")
            text.append("×")
            text.append(bean.gold_ingot)
        }
        if(bean.coupon_num > 0) {
            if(text.isNotEmpty()) text.append("、")
            text.append("现金券")
            text.append("×")
            text.append(bean.coupon_num)
        }
        return text.toString()
    }

    companion object {
        private const val PATH_PINBALL_SAVE = "path_pinball_save"

        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.let {
                it.startActivity(Intent(it, PiggyBankActivity::class.java))
            }
        }
    }

}
