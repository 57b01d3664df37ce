package com.game.matrix_moneyball.wxapi;

import com.tool.account.wechat.WXBaseActivity;

/**
 * The activity WeChat answers to, found by its name under the app's package.
 */
public class WXEntryActivity extends WXBaseActivity {
}
