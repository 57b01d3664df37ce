/*
 * Wraps a loaded full-screen video ad as a popup material. showAsPopup shows the ad on the
 * activity given by TTPlatform.uniform or, when there is none, hands it to
 * TTRelayVideoPopupActivity, started from the stored context. onClick adds download tracking, and
 * onClose broadcasts the ad's hash code so a matching receiver can react. The context is held
 * through a WeakReference that destroy clears.
 */
package com.eldedor.android.mediation.impl.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.eldedor.android.mediation.tracking.Adm;

import java.lang.ref.WeakReference;

public class TTFullScreenPopupMaterial extends PopupMaterialImpl
{
	private WeakReference<Context> contextRef;
	private TTFullScreenVideoAd ad;

	public TTFullScreenPopupMaterial(TTFullScreenVideoAd ad, Context context)
	{
		this.contextRef = new WeakReference<>(context);
		this.ad = ad;
	}

	@Override
	public void destroy()
	{
		if (contextRef != null)
		{
			contextRef.clear();
		}
	}

	@Override
	public String getPkgName()
	{
		// Re-runs the reflective parse on every call; returns null when no parser is available or
		// no app name is found.
		TTAdmUtils admUtils = new TTAdmUtils();
		Adm adm = admUtils.getAdm(ad);
		if (adm != null)
		{
			return adm.getApp();
		}
		return null;
	}

	@Override
	public int getMaterialType()
	{
		return 43;
	}

	@Override
	public boolean showAsPopup()
	{
		// Returns false without showing once the ad or the context is gone, for example after
		// destroy has cleared the reference.
		if (ad == null || contextRef == null || contextRef.get() == null)
		{
			return false;
		}

		// A new download listener is attached on every show.
		ad.setDownloadListener(new MaterialDownloadListener(this, ad));

		Activity activity = TTPlatform.uniform.getActivityContext();
		if (activity != null)
		{
			ad.showFullScreenVideoAd(activity);
		}
		else
		{
			// The ad is handed over through a static setter before the activity starts, since an
			// Intent cannot carry it.
			TTRelayVideoPopupActivity.setPendingAd(ad);
			Intent intent = new Intent(contextRef.get(), TTRelayVideoPopupActivity.class);
			// NEW_TASK is required by Android when the stored context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contextRef.get().startActivity(intent);
		}
		return true;
	}

	@Override
	public void onClick()
	{
		super.onClick();
		// 4: download interaction
		if (ad != null && ad.getInteractionType() == 4)
		{
			IZGApi zgApi = Repository.getZGApi();
			if (zgApi != null)
			{
				zgApi.trackAppAd(
						getMaterialSpace(),
						getConfigId(),
						getSSPId(),
						getPlacement(),
						getOuterGroupIndex(),
						getInnerGroupIndex(),
						null,
						null,
						TTAdmUtils.parseAdm(ad),
						null,
						true,
						getUpdatedEcpm());
			}
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();
		// If the context has already been collected, no broadcast is sent.
		Context context = contextRef.get();
		if (context != null && ad != null)
		{
			Intent intent = new Intent(StringDecoder.decode(""));
			// The hash code identifies this ad instance; a receiver finishes only when it matches
			// the hashCode of its own ad.
			int hash = ad.hashCode();
			intent.putExtra(StringDecoder.decode(""), hash);
			// setPackage limits delivery of the broadcast to this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
