/*
 * Value holder describing the host package: name, version, channel, build type, logging switches,
 * and directory and group names. It is assembled through the nested builder, which collects values
 * with chainable setters; build() copies them into a fresh instance. BaseUtil builds one instance
 * from the adapter's builder, validates it and caches it. Every field except adGateVersion is
 * final.
 */
package com.daltedex.dialer.base.baseutil;

public class BasePackageInfo {

    public final String packageName;
    public final int versionCode;
    public final String channelCode;
    public final String buildType;
    public final boolean logToFile;
    public final boolean isLogEnable;
    public final String appName;
    public final String sdDirName;
    public final String weixinAppId;
    public final String appGroup;
    public final boolean useHawaii;
    /**
     * The only non-final field, so it can be reassigned on a built instance, including the one
     * BaseUtil caches and returns to all its callers.
     */
    public String adGateVersion;

    /**
     * Package-private, so code outside this package obtains instances through
     * BasePackageInfoBuilder.build(). Arguments are stored as given without checks; the non-empty
     * checks on packageName, channelCode, appName and sdDirName happen later in
     * BaseUtil.getBasePackageInfo.
     */
    BasePackageInfo(String packageName, int versionCode, String channelCode,
                    String buildType, boolean logToFile, boolean isLogEnable,
                    String appName, String sdDirName, String weixinAppId,
                    String appGroup, boolean useHawaii, String adGateVersion) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.channelCode = channelCode;
        this.buildType = buildType;
        this.logToFile = logToFile;
        this.isLogEnable = isLogEnable;
        this.appName = appName;
        this.sdDirName = sdDirName;
        this.weixinAppId = weixinAppId;
        this.appGroup = appGroup;
        this.useHawaii = useHawaii;
        this.adGateVersion = adGateVersion;
    }

    /**
     * Mutable collector. Fields never set stay at Java defaults: null for the strings, 0 for
     * versionCode and false for the flags. Setting one twice keeps the last value.
     */
    static public class BasePackageInfoBuilder {

        String packageName;
        int versionCode;
        String channelCode;
        String buildType;
        boolean logToFile;
        boolean isLogEnable;
        String appName;
        String sdDirName;
        String weixinAppId;
        String appGroup;
        boolean useHawaii;
        String adGateVersion;

        /**
         * Each setter stores its argument and returns this builder so calls can be chained.
         */
        public BasePackageInfoBuilder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BasePackageInfoBuilder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BasePackageInfoBuilder channelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public BasePackageInfoBuilder buildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public BasePackageInfoBuilder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public BasePackageInfoBuilder isLogEnable(boolean isLogEnable) {
            this.isLogEnable = isLogEnable;
            return this;
        }

        public BasePackageInfoBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public BasePackageInfoBuilder sdDirName(String sdDirName) {
            this.sdDirName = sdDirName;
            return this;
        }

        public BasePackageInfoBuilder weixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
            return this;
        }

        public BasePackageInfoBuilder appGroup(String appGroup) {
            this.appGroup = appGroup;
            return this;
        }

        public BasePackageInfoBuilder useHawaii(boolean useHawaii) {
            this.useHawaii = useHawaii;
            return this;
        }

        public BasePackageInfoBuilder adGateVersion(String adGateVersion) {
            this.adGateVersion = adGateVersion;
            return this;
        }

        /**
         * Creates a new instance from the current values on every call; since the values are
         * copied into final fields, changing the builder afterwards does not alter objects already
         * built.
         */
        public BasePackageInfo build() {
            return new BasePackageInfo(packageName, versionCode, channelCode, buildType, logToFile,
                    isLogEnable, appName, sdDirName, weixinAppId, appGroup, useHawaii, adGateVersion);
        }
    }
}
