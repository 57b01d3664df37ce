/*
 * Provides methods that page scripts in a WebView can call through @JavascriptInterface.
 * Navigation is delegated to the IBrowserController: pushWeb forwards a url and title, and popWeb
 * forwards the stored pop flag together with the caller's data. setPopWebFlag, getPopWebFlag and
 * resetPopWebFlag share that flag, so a page sets it before calling popWeb. Each single-argument
 * JSON overload parses its keys and calls the typed overload; malformed JSON is only logged, and
 * nothing else happens. Dialog buttons report back by passing a callback name to the controller's
 * doCallback.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.widget.TDialog;
import com.game.matrix_moneyball.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralBridge {

    public static final String JS_HANDLER_NAME = "generalBridge";

    final IBrowserController mController;

    private final Activity mActivity;
    /**
     * pop multiple webpage
     */
    private int mPopWebFlag = 0;

    public GeneralBridge(final Activity activity, final IBrowserController controller) {
        mActivity = activity;
        mController = controller;
    }

    @JavascriptInterface
    public String getAppEnv() {
        // The reply is built as a JSON string: a fixed version of 1000, the channel code, the
        // locale as language and country joined by "-" (for example "en" and "US" give "en-US"),
        // and the web domain from ServicePrefManager. If a put fails, the fields added so far are
        // still returned.
        JSONObject json = new JSONObject();
        try {
            int version = 1000;
            String channelCode = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
            String locale = mActivity.getResources().getConfiguration().locale.getLanguage() + "-" + mActivity.getResources().getConfiguration().locale.getCountry();
            json.put("version", version);
            json.put("channelcode", channelCode);
            json.put("locale", locale);
            json.put("apiDomain", ServicePrefManager.getInst().getWebDomain());

        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
        return json.toString();
    }

    @JavascriptInterface
    public void resetPopWebFlag() {
        // Zero is the field's initial value, so this restores the state a fresh bridge starts in.
        mPopWebFlag = 0;
    }

    @JavascriptInterface
    public void setPopWebFlag(int popWebFlag) {
        mPopWebFlag = popWebFlag;
    }

    @JavascriptInterface
    public int getPopWebFlag() {
        return mPopWebFlag;
    }

    @JavascriptInterface
    public void popWeb(String data) {
        // Without a controller the call does nothing; otherwise the flag is passed as currently
        // stored, and its meaning is left to the controller.
        if (mController != null) {
            mController.setBackward(mPopWebFlag, data);
        }
    }

    @JavascriptInterface
    public void pushWeb(String data) {
        try {
            // Only the "url" and "title" keys are read, and other keys are ignored. A missing key
            // leaves an empty string, so {"url":"a.html"} becomes pushWeb("a.html", "").
            JSONObject json = new JSONObject(data);
            Iterator<String> it = json.keys();
            String url = "", title = "";
            while (it.hasNext()) {
                String key = it.next();
                if ("url".equals(key)) {
                    url = json.getString(key);
                } else if ("title".equals(key)) {
                    title = json.getString(key);
                }
            }
            pushWeb(url, title);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void pushWeb(String url, String title) {
        if (mController != null) {
            mController.setForward(url, title);
        }
    }

    @JavascriptInterface
    public void showDialog(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> it = json.keys();
            // Defaults apply for any key the JSON leaves out: an empty message, the
            // voip_notification string as title, a positive-only dialog, empty button labels, and
            // no callbacks.
            String message = "", title = mActivity.getString(R.string.voip_notification), positiveCb = null, negativeCb = null;
            String positive = "", negative = "";
            boolean positive_only = true;
            while (it.hasNext()) {
                String key = it.next();
                if ("message".equals(key)) {
                    message = json.getString(key);
                } else if ("title".equals(key)) {
                    title = json.getString(key);
                } else if ("positive_only".equals(key)) {
                    positive_only = json.getBoolean(key);
                } else if ("positive_text".equals(key)) {
                    positive = json.getString(key);
                } else if ("positive_cb".equals(key)) {
                    positiveCb = json.getString(key);
                } else if ("negative_text".equals(key)) {
                    negative = json.getString(key);
                } else if ("negative_cb".equals(key)) {
                    negativeCb = json.getString(key);
                }
            }
            showDialog(message, title, positive_only, positive, positiveCb, negative, negativeCb);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void showDialog(String message, String title, boolean positive_only, String positive, final String positiveCb, String negative, final String negativeCb) {
        // dialog type: 1 = positive button only, 2 = positive and negative buttons
        final TDialog dialog = TDialog.getDefaultDialog(mActivity, positive_only ? 1 : 2, title, message);
        // An empty label leaves the button text that TDialog.getDefaultDialog set.
        if (!TextUtils.isEmpty(positive)) {
            dialog.setPositiveBtnText(positive);
        }
        // A click listener is attached only when both a callback name and a controller exist. Its
        // click passes the callback name to doCallback with a null argument and then dismisses the
        // dialog.
        if (!TextUtils.isEmpty(positiveCb) && mController != null) {
            dialog.setOnPositiveBtnClickListener(new TDialog.OnPositiveBtnClickListener() {
                @Override
                public void onClick() {
                    mController.doCallback(positiveCb, null);
                    dialog.dismiss();
                }
            });
        }
        // Negative label and callback are applied only to two-button dialogs; with positive_only
        // true, any negative values are ignored.
        if (!positive_only) {
            if (!TextUtils.isEmpty(negative)) {
                dialog.setNegativeBtnText(negative);
            }
            if (!TextUtils.isEmpty(negativeCb) && mController != null) {
                dialog.setOnNegativeBtnClickListener(new TDialog.OnNegativeBtnClickListener() {
                    @Override
                    public void onClick() {
                        mController.doCallback(negativeCb, null);
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.show();
    }

    @JavascriptInterface
    public void showMessageToast(String message, int duration) {
        // The duration is handed to ToastUtil unchanged.
        ToastUtil.showMessage(mActivity, message, duration);
    }

    @JavascriptInterface
    public void sendIntent(String json) {
        try {
            // Three keys get special handling, and every other key becomes a string extra.
            // "className" is resolved against the activity's own package, "action" sets the
            // action, and a nonzero "flags" replaces the intent's flags. For example,
            // {"action":"A","id":"7"} starts an intent with action A and an extra "id" of "7".
            // Empty className or action values and zero flags are skipped.
            JSONObject obj = new JSONObject(json);
            Intent intent = new Intent();
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                if ("className".equals(key)) {
                    String className = obj.getString(key);
                    if (!TextUtils.isEmpty(className)) {
                        intent.setClassName(mActivity, className);
                    }
                } else if ("action".equals(key)) {
                    String action = obj.getString(key);
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                } else if ("flags".equals(key)) {
                    int flags = obj.getInt(key);
                    if (flags != 0) {
                        intent.setFlags(flags);
                    }
                } else {
                    intent.putExtra(key, obj.getString(key));
                }
            }
            mActivity.startActivity(intent);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    public void goToEcho() {

    }

    @JavascriptInterface
    public void goToPersonProfile() {

    }
}
