/*
 * Provides an empty coupon dialog model that inherits all behaviour from BaseModel.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.smartdialer.commercial.coupon.contract.CouponDialogContract

class CouponDialogModel : BaseModel(), CouponDialogContract.IModel {

}
