// The view properties that the Kotlin Android Extensions plugin made for layout activity_piggy_bank.
// That plugin is Gradle-only, so the Maven build has them written out here.
package kotlinx.android.synthetic.main.activity_piggy_bank

import android.app.Activity
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.view.BelowDialogStreamAdView

val Activity.close_iv: TextView get() = findViewById(R.id.close_iv)

val Activity.ad_container: BelowDialogStreamAdView get() = findViewById(R.id.ad_container)

val Activity.coin_tv: TextView get() = findViewById(R.id.coin_tv)

val Activity.ingot_tv: TextView get() = findViewById(R.id.ingot_tv)

val Activity.ticket_tv: TextView get() = findViewById(R.id.ticket_tv)

val Activity.receive_btn: TextView get() = findViewById(R.id.receive_btn)

val Activity.pig_lottie: LottieAnimationView get() = findViewById(R.id.pig_lottie)
