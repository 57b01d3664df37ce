/*
 * Routes image loading through Glide by choosing a helper once, when the object is first used.
 * detectGlideVersion probes for two classes by name and stores 4, 3 or -1. loadImage and with then
 * call GlideV4Helper or GlideLegacyHelper for that value, printing any NoSuchMethodError instead
 * of letting it escape. For -1 they try the V4 helper first and the legacy helper after.
 */
package com.eldedor.android.mediation.compat.glide

import android.content.Context
import android.widget.ImageView

object GlideCompat {
    /**
     * Fixed for the life of the process and read by both loadImage and with.
     */
    private val glideVersion: Int
    init {
        glideVersion = detectGlideVersion()
    }

    /**
     * Returns the first probe that loads: 4 if the first class name resolves, otherwise 3 if the
     * second does, otherwise -1. Only ClassNotFoundException is caught, so any other error from
     * Class.forName propagates out of the object's initialization.
     */
    private fun detectGlideVersion(): Int {
        try {
            Class.forName(com.game.matrix_moneyball.StringDecoder.decode(""))
            return 4
        } catch (e: ClassNotFoundException) {
            // ignore and check legacy Glide3
        }
        try {
            Class.forName(com.game.matrix_moneyball.StringDecoder.decode(""))
            return 3
        } catch (e: ClassNotFoundException) {
        }
        return -1
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, imageUrl: String) {
        // On the 4 and 3 branches a NoSuchMethodError leaves the view without a load and never
        // reaches the caller. No second helper is tried.
        when (glideVersion) {
            4 -> {
                try {
                    GlideV4Helper.loadImage(imageView, imageUrl)
                } catch (e2: NoSuchMethodError) {
                    e2.printStackTrace()
                }
            }
            3 -> {
                try {
                    GlideLegacyHelper.loadImage(imageView, imageUrl)
                } catch (e2: NoSuchMethodError) {
                    e2.printStackTrace()
                }
            }
            else -> {
                // With no probe matched, the legacy helper runs only when the V4 call fails with
                // NoSuchMethodError.
                try {
                    GlideV4Helper.loadImage(imageView, imageUrl)
                } catch (e: NoSuchMethodError) {
                    e.printStackTrace()
                    try {
                        GlideLegacyHelper.loadImage(imageView, imageUrl)
                    } catch (e2: NoSuchMethodError) {
                        e2.printStackTrace()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun with(context: Context): RequestManagerCompat {
        when (glideVersion) {
            4 -> {
                try {
                    return RequestManagerV4Compat(GlideV4Helper.getRequestManager(context))
                } catch (e2: NoSuchMethodError) {
                    e2.printStackTrace()
                }
            }
            3 -> {
                try {
                    return LegacyRequestManagerCompat(GlideLegacyHelper.getRequestManager(context))
                } catch (e2: NoSuchMethodError) {
                    e2.printStackTrace()
                }
            }
            else -> {
                try {
                    return RequestManagerV4Compat(GlideV4Helper.getRequestManager(context))
                } catch (e: NoSuchMethodError) {
                    e.printStackTrace()
                    try {
                        return LegacyRequestManagerCompat(GlideLegacyHelper.getRequestManager(context))
                    } catch (e2: NoSuchMethodError) {
                        e2.printStackTrace()
                    }
                }
            }
        }
        // Reached only when every attempted helper threw NoSuchMethodError. This includes a failed
        // call on the 4 or 3 branch, since those branches fall out of the when after printing.
        throw RuntimeException(com.game.matrix_moneyball.StringDecoder.decode(""))
    }
}
