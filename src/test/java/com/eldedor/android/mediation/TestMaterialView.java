/*
 * Builds plain views for a native ad layout and hands them out through the ICustomMaterialView
 * getters, so a test can read back the text and images a mediation binds into them. The
 * constructor creates each view once and nests the five content views in one LinearLayout, the
 * root; the remaining getters return null, so this layout gives no place to those parts.
 */
package com.eldedor.android.mediation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldedor.android.mediation.api.ICustomMaterialView;

import java.util.Arrays;

/**
 * Test helper: a native ad layout like the app's (AdCustomMaterialView), with a TextView for each
 * text part, so a test reads what the mediation bound.
 */
final class TestMaterialView implements ICustomMaterialView {
    /**
     * Package-private so tests in this package read the bound text straight from the fields.
     */
    final LinearLayout root;
    final TextView title;
    final TextView description;
    final TextView cta;
    final ImageView icon;
    final ImageView banner;

    TestMaterialView(Context context) {
        root = new LinearLayout(context);
        title = new TextView(context);
        description = new TextView(context);
        cta = new TextView(context);
        icon = new ImageView(context);
        banner = new ImageView(context);
        // The order of addition sets the order inside the root: icon, title, description, banner,
        // then the call-to-action.
        for (View child : Arrays.asList(icon, title, description, banner, cta)) {
            root.addView(child);
        }
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public View getTitleView() {
        return title;
    }

    @Override
    public View getIconView() {
        return icon;
    }

    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    public View getDescriptionView() {
        return description;
    }

    @Override
    public View getCTAView() {
        return cta;
    }

    @Override
    public View getAdChoiceView() {
        return null;
    }

    @Override
    public View getAdTagView() {
        return null;
    }

    @Override
    public ImageView getOptOutView() {
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return null;
    }

    @Override
    public ImageView getPangolinLogo() {
        return null;
    }
}
