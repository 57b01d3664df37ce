/*
 * Base callback for task video ads: showing, closing and fetch success do nothing by default. A
 * fetch failure shows a NotReadyDialog on the given context unless a subclass overrides it.
 */
package com.tool.commercial.ads.taskvideo;

import android.content.Context;

import com.tool.commercial.ads.nagareward.NagaMaterialOpenData;
import com.tool.componentbase.ad.videoad.NotReadyDialog;

public abstract class AbsNagaTaskVideoCallback {
    public void onAdShown() {
    }

    public void onAdClosed() {
    }

    public void onAdFetchSuccess(NagaMaterialOpenData data) {
    }

    public void onFetchAdFailed(Context context) {
        NotReadyDialog dialog = new NotReadyDialog(context);
        dialog.show();
    }
}
