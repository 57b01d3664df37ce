package com.tool.commercial.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a native ad once the mediation has laid it out.
 */
public class AdContainer extends FrameLayout {
    public AdContainer(Context context) {
        super(context);
    }
}
