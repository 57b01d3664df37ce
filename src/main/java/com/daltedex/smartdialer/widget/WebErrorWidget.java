package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.game.matrix_moneyball.R;

/**
 * What a web page shows instead of a page that failed to load: Retry and, when asked for, the
 * system settings to fix the network.
 */
public class WebErrorWidget extends FrameLayout {

    public WebErrorWidget(Context context, View.OnClickListener retryListener,
                          View.OnClickListener settingsListener, boolean withSettings) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_web_error, this);
        findViewById(R.id.web_error_retry).setOnClickListener(retryListener);
        View settings = findViewById(R.id.web_error_settings);
        settings.setOnClickListener(settingsListener);
        settings.setVisibility(withSettings ? View.VISIBLE : View.GONE);
    }
}
