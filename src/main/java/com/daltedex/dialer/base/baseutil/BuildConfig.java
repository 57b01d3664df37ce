package com.daltedex.dialer.base.baseutil;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.daltedex.dialer.base.baseutil";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String GIT_BRANCH = "moneyball/tag_1000_ultimate_20210817_9003";
    public static final String GIT_LAST_COMMIT_ID = "9b34a03";
    public static final int VERSION_CODE = 6999;
    public static final String VERSION_NAME = "6.9.9.9";
}
