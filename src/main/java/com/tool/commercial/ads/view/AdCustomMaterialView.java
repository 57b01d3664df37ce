/*
 * Supplies the mediation library with a custom ad layout: the given layout is inflated once with
 * the application context. Each getter then looks up a fixed view id inside it. The layout must
 * contain these ids; a missing id makes the lookup return null, even for getters marked @NonNull.
 */
package com.tool.commercial.ads.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.tool.componentbase.R;

public class AdCustomMaterialView implements ICustomMaterialView {

    private View mRoot;

    public AdCustomMaterialView(@LayoutRes int layoutId) {
        // Inflated with no parent, so the layout's root view gets no layout params from a parent.
        mRoot = LayoutInflater.from(bbase.app()).inflate(layoutId, null);
    }

    @NonNull
    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public View getTitleView() {
        return mRoot.findViewById(R.id.bot_double_title);
    }

    @Override
    @NonNull
    public View getIconView() {
        return mRoot.findViewById(R.id.icon);
    }

    @NonNull
    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.cta);
    }

    @Override
    @NonNull
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.ad_choice);
    }

    @Override
    @NonNull
    public View getAdTagView() {
        return mRoot.findViewById(R.id.tag);
    }

    @Override
    public ImageView getOptOutView() {
        return mRoot.findViewById(R.id.opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return mRoot.findViewById(R.id.flurry_brand_logo);
    }

    @NonNull
    @Override
    public ImageView getPangolinLogo() {
        // Returns the same opt_out_view as getOptOutView, so both getters hand out one ImageView.
        return mRoot.findViewById(R.id.opt_out_view);
    }

}
