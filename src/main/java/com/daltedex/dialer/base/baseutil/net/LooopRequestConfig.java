package com.daltedex.dialer.base.baseutil.net;

/**
 * Type returned by BaseUtil.IAdapter.getLooopConfig(). Nothing in the code reads it yet, so it
 * has no members.
 */
public class LooopRequestConfig {
}
