/*
 * Draws a check box as one glyph in an icon typeface. Each change of the checked state swaps the
 * text and its skin color, so the glyph always matches isChecked().
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.SkinManager;
import com.game.matrix_moneyball.R;

@SuppressLint("AppCompatCustomView")
public class CustomCheckedTextView extends CheckedTextView {

    public CustomCheckedTextView(Context context) {
        super(context);
        init();
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets the icon font first so the letter draws as a glyph. It ends with setChecked(false), so
     * every new instance starts unchecked with the hint color.
     */
    public void init() {
        setTypeface(TouchPalTypeface.ICON1_V6);
        setText("E");
        setTextColor(SkinManager.getInst().getColor(R.color.dialog_edit_hint_text_color));
        setChecked(false);
    }

    /**
     * Both branches set the state, glyph and color together: checked shows "F" in the highlight
     * color and unchecked shows "E" in the hint color. Both colors come from SkinManager, so they
     * follow the current skin.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            super.setChecked(true);
            setText("F");
            setTextColor(SkinManager.getInst().getColor(com.tool.componentbase.R.color.highlight_color));
        } else {
            super.setChecked(false);
            setText("E");
            setTextColor(SkinManager.getInst().getColor(R.color.dialog_edit_hint_text_color));
        }
    }
}
