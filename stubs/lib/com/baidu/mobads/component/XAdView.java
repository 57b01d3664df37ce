// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.TextView;

/** The view inside an {@code AdView} that shows the banner: a plain TextView with its title. */
public class XAdView extends TextView {
    public XAdView(Context context) {
        super(context);
    }
}
