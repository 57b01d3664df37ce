/*
 * Glide transformation that crops an image to a circle, then strokes a ring of the given width and
 * color along its edge.
 */
package com.daltedex.smartdialer.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class CircleBorderTransform(private val borderWidth: Float, borderColor: Int): CircleCrop() {
    private var borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = borderColor
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, width: Int, height: Int): Bitmap {
        val bitmap = super.transform(pool, toTransform, width, height)
        val canvas = Canvas(bitmap)
        val dw = width / 2f
        val dh = height / 2f
        val radius = Math.min(dw, dh)
        // The stroke is centred on the path, so the radius shrinks by half the width to keep the
        // whole ring inside the bitmap; a 100x80 target with width 4 draws at radius min(50, 40) -
        // 2 = 38.
        canvas.drawCircle(dw, dh, radius - borderWidth / 2f, borderPaint)
        canvas.setBitmap(null)
        return bitmap
    }
}
