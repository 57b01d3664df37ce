package com.tool.account.wechat;

/**
 * A share callback that WXShareCallbackManager keeps by tag.
 */
public interface WXShareCallback {
}
