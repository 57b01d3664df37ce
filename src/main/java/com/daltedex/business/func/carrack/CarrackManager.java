package com.daltedex.business.func.carrack;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.compat.glide.GlideCompat;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.eldedor.android.mediation.impl.SplashMaterialImpl;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.utility.NetworkUtils;
import com.tool.commercial.ads.view.AdContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's facade over the mediation: requests by tu, the cache, and showing each kind of ad.
 * Call it on the main thread.
 */
public class CarrackManager {

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onFailed();

        void onSuccess(IEmbeddedMaterial material);
    }

    public interface OnPopupMaterialFetchCallback {
        void onFailed();

        void onSuccess(IPopupMaterial material);
    }

    public interface OnIncentiveMaterialFetchCallback {
        void onFailed();

        void onSuccess(IIncentiveMaterial material);
    }

    private final Context mContext;
    private final MediationManager mMediation;
    private final CarrackUniform mUniform;
    /**
     * The tus whose requests follow the function config (the remote frequency rules).
     */
    private final Set<Integer> mFunctionConfigTus = new HashSet<>();

    public CarrackManager(Context context) {
        mContext = context.getApplicationContext();
        mUniform = new CarrackUniform(mContext);
        mMediation = MediationManager.getInstance();
        mMediation.initialize(mContext, mUniform);
    }

    public MediationManager getMediationManager() {
        return mMediation;
    }

    /**
     * Whether ads may be requested: the mediation has tus and the device is online.
     */
    public boolean allowRequestMaterial() {
        return mMediation.isConfigured() && NetworkUtils.isOnline(mContext);
    }

    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        if (TextUtils.isEmpty(bbase.getToken())) {
            callBack.OnTokenFail();
        } else if (!allowRequestMaterial()) {
            callBack.OnError();
        } else {
            callBack.OnSuccess();
        }
    }

    /**
     * A tu marked here has its function config fetched, in the background, and applied through the
     * mediation's function-config updater.
     */
    public void setNeedFunctionConfig(final int tu, boolean need) {
        if (need) {
            if (mFunctionConfigTus.add(tu)) {
                BackgroundExecutor.execute(() -> Repository.getNewFuncUpdater().updateFunctionConfig(tu), 0,
                        BackgroundExecutor.ThreadType.NETWORK);
            }
        } else {
            mFunctionConfigTus.remove(tu);
        }
    }

    public void requestMaterialBySourceName(int tu, LoadMaterialCallBack callBack) {
        requestMaterialBySourceName(tu, callBack, null);
    }

    /**
     * Loads materials for the tu; the extras go to the platforms that take them.
     */
    public void requestMaterialBySourceName(int tu, LoadMaterialCallBack callBack, Map<String, Object> extras) {
        mMediation.requestMaterial(tu, extras, callBack);
    }

    public boolean hasCache(int tu) {
        return mMediation.hasCache(tu);
    }

    /**
     * The tu whose best cached material has the highest eCPM, the first of equal ones; -1 when
     * none holds a material.
     */
    public int getHighestEcpmMaterialSpace(List<Integer> tus) {
        return mMediation.getHighestEcpmMaterialSpace(tus);
    }

    /**
     * Up to count cached rewarded videos of the tu, best first; they stay cached until shown.
     */
    public List<IIncentiveMaterial> fetchIncentiveMaterials(int tu, int count) {
        return new ArrayList<>(mMediation.peekMaterials(tu, IncentiveMaterialImpl.class, count));
    }

    /**
     * Takes the tu's best cached native ad, or null.
     */
    public IEmbeddedMaterial fetchEmbeddedMaterial(int tu) {
        return mMediation.takeMaterial(tu, EmbeddedMaterialImpl.class);
    }

    public void destroy(IMaterial material) {
        if (material instanceof MaterialImpl) {
            mMediation.destroy((MaterialImpl) material);
        } else if (material != null) {
            material.destroy();
        }
    }

    public void finish(int tu) {
        mMediation.finish(tu);
    }

    /**
     * Shows the tu's best cached rewarded video. The fetch callback hears it before it plays.
     */
    public void showIncentive(int tu, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener,
                              OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback callback) {
        IncentiveMaterialImpl material = mMediation.takeMaterial(tu, IncentiveMaterialImpl.class);
        if (material == null) {
            callback.onFailed();
            return;
        }
        material.setIncentiveMaterialListener(listener);
        material.setOnMaterialClickListener(clickListener);
        material.setOnMaterialCloseListener(closeListener);
        callback.onSuccess(material);
        Activity activity = mUniform.getActivityContext();
        if (!material.show(activity != null ? activity : mContext)) {
            material.onClose();
        }
    }

    /**
     * Shows a rewarded video the app holds (from fetchIncentiveMaterials); takeFromCache moves it
     * out of its tu's cache.
     */
    public void showIncentive(Context context, IIncentiveMaterial material, IIncentiveMaterialListener listener,
                              OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener,
                              OnMaterialShownListener shownListener, boolean takeFromCache) {
        if (!(material instanceof IncentiveMaterialImpl)) {
            return;
        }
        IncentiveMaterialImpl impl = (IncentiveMaterialImpl) material;
        impl.setIncentiveMaterialListener(listener);
        impl.setOnMaterialClickListener(clickListener);
        impl.setOnMaterialCloseListener(closeListener);
        impl.setOnMaterialShownListener(shownListener);
        if (takeFromCache) {
            mMediation.markTaken(impl);
        }
        if (!impl.show(context)) {
            impl.onClose();
        }
    }

    /**
     * Shows the tu's best cached interstitial or full-screen video. The fetch callback hears it
     * before it shows.
     */
    public void showMaterialByPopup(int tu, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener,
                                    OnPopupMaterialFetchCallback callback) {
        PopupMaterialImpl material = mMediation.takeMaterial(tu, PopupMaterialImpl.class);
        if (material == null) {
            callback.onFailed();
            return;
        }
        material.setOnMaterialClickListener(clickListener);
        material.setOnMaterialCloseListener(closeListener);
        callback.onSuccess(material);
        if (!material.showAsPopup()) {
            material.onClose();
        }
    }

    /**
     * Lays the tu's best cached native ad out in the app's view, puts it into the container and
     * hands it to its platform. The fetch callback hears it once it is in the container.
     */
    public void showEmbeddedUseBBase(int tu, AdContainer container, ICustomMaterialView view,
                                     OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        EmbeddedMaterialImpl material = mMediation.takeMaterial(tu, EmbeddedMaterialImpl.class);
        if (material == null) {
            callback.onFailed();
            return;
        }
        material.setOnMaterialClickListener(clickListener);
        View root = view.getRootView();
        setText(view.getTitleView(), material.getTitle());
        setText(view.getDescriptionView(), material.getDescription());
        setText(view.getCTAView(), material.getActionTitle());
        loadImage(view.getIconView(), material.getIconUrl());
        loadImage(view.getBannerView(), material.getBannerUrl());
        material.registerView(container.getContext(), root);
        detach(root);
        container.removeAllViews();
        container.addView(root);
        callback.onSuccess(material);

        container.removeView(root);
        View shown = material.wrapMaterialView(root, view.getTitleView(), view.getIconView(), view.getBannerView(),
                view.getDescriptionView(), view.getCTAView());
        detach(shown);
        container.addView(shown);
    }

    /**
     * Shows a splash of the tu in the container: the cached one, else one loaded now. The listener
     * hears onError when none comes.
     */
    public void showSplash(final int tu, String scene, final Activity activity, final ViewGroup container,
                           final ISplashListener listener) {
        if (mMediation.hasCache(tu)) {
            showCachedSplash(tu, activity, container, listener);
            return;
        }
        mMediation.requestMaterial(tu, null, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                showCachedSplash(tu, activity, container, listener);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    private void showCachedSplash(int tu, Activity activity, ViewGroup container, ISplashListener listener) {
        SplashMaterialImpl material = mMediation.takeMaterial(tu, SplashMaterialImpl.class);
        if (material == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        material.showSplash(activity, container, listener);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void loadImage(View view, String url) {
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            GlideCompat.loadImage((ImageView) view, url);
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
