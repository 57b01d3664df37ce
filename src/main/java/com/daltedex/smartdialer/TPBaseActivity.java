package com.daltedex.smartdialer;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's own plain pages (web page, about, account cancelling, feedback) and the splash
 * ad screen, whose ad platforms show their splash as a fragment.
 */
public class TPBaseActivity extends FragmentActivity {
}
