/*
 * Stacks two text views from an inflated layout so that one title shows as stroked text underneath
 * and plain text on top. The constructor reads the colour, size and stroke settings from XML
 * attributes, inflates the layout into this view and styles both children. Afterwards, the title
 * property and setStrokeColor update the children by looking them up by ID.
 */
package com.daltedex.matrixbase.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.ColorInt

import com.daltedex.dialer.base.baseutil.R

class StrokeDoubleTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var title: CharSequence? = null
        set(value) {
            // Each assignment writes the same text to both children, and the safe calls skip any
            // child the layout lacks.
            field = value
            findViewById<HanRoundedTextView>(R.id.top_title)?.text = value
            findViewById<StrokeTextView>(R.id.bot_double_title)?.text = value
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.StrokeDoubleTextView)

        // This local value shadows the title property, so the property stays null until it is
        // assigned from outside.
        val title = array?.getString(R.styleable.StrokeDoubleTextView_title)
        // If an attribute is absent, the text is white, the size is 20, the stroke width is 12 and
        // the stroke colour comes from a colour resource.
        val textColor = array?.getColor(R.styleable.StrokeDoubleTextView_stroke_text_color, Color.WHITE)
        val textSize = array?.getFloat(R.styleable.StrokeDoubleTextView_stroke_text_size, 20f)
        val strokeColor = array?.getColor(R.styleable.StrokeDoubleTextView_stroke_color,
                resources.getColor(R.color.stroke_gradient_color))
        val strokeWidth = array?.getFloat(R.styleable.StrokeDoubleTextView_stroke_width, 12f)

        LayoutInflater.from(context).inflate(R.layout.stroke_double_textview_layout, this, true)
        val botTextView = findViewById<StrokeTextView>(R.id.bot_double_title)
        val strengthenView = findViewById<HanRoundedTextView>(R.id.top_title)

        botTextView?.text = title
        strengthenView?.text = title
        botTextView?.setStrokeTextColor(strokeColor!!)
        botTextView?.setStrokeWidth(strokeWidth!!)
        botTextView?.textSize = textSize!!
        strengthenView?.setTextColor(textColor!!)
        strengthenView?.textSize = textSize!!
        // All attribute values are read before this call, because a typed array must not be used
        // after it is recycled.
        array.recycle()
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        val botTextView = findViewById<StrokeTextView>(R.id.bot_double_title)
        botTextView?.setStrokeTextColor(strokeColor)
        botTextView?.invalidate()
    }

}
