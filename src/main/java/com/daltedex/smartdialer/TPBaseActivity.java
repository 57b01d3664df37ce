package com.daltedex.smartdialer;

import android.app.Activity;

/**
 * Base of the app's own plain pages (web page, about, account cancelling, feedback).
 */
public class TPBaseActivity extends Activity {
}
