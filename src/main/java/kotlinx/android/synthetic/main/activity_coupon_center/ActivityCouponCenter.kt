// The view properties that the Kotlin Android Extensions plugin made for layout activity_coupon_center.
// That plugin is Gradle-only, so the Maven build has them written out here.
package kotlinx.android.synthetic.main.activity_coupon_center

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.matrix_moneyball.R

val Activity.rv_task: RecyclerView get() = findViewById(R.id.rv_task)

val Activity.tv_account: TextView get() = findViewById(R.id.tv_account)

val Activity.iv_close: TextView get() = findViewById(R.id.iv_close)

val Activity.iv_coupon_records: TextView get() = findViewById(R.id.iv_coupon_records)
