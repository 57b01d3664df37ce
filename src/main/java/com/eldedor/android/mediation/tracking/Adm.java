/*
 * Holds the display fields of one ad, filled through the nested Builder. build hands the builder
 * to the private constructor, which copies every field once, so later builder calls do not change
 * an Adm already built. Of the fields, only app has a getter. The images list is stored by
 * reference, so changes to that list still show through.
 */
package com.eldedor.android.mediation.tracking;

import java.util.List;

/**
 * What an ad shows and advertises, as read from the platform's ad object.
 */
public final class Adm {
    private final String format;
    private final String title;
    private final String description;
    private final String icon;
    private final String image;
    private final List<String> images;
    private final String callToAction;
    private final String source;
    private final int convType;
    private final String app;
    private final Object ext;

    private Adm(Builder b) {
        format = b.format;
        title = b.title;
        description = b.description;
        icon = b.icon;
        image = b.image;
        images = b.images;
        callToAction = b.callToAction;
        source = b.source;
        convType = b.convType;
        app = b.app;
        ext = b.ext;
    }

    /**
     * The advertised app's package name, or null.
     */
    public String getApp() {
        return app;
    }

    /**
     * Every setter returns the builder, so calls chain. Fields that are never set stay null, and
     * convType stays 0, which its comment gives as landing page.
     */
    public static final class Builder {
        private String format;
        private String title;
        private String description;
        private String icon;
        private String image;
        private List<String> images;
        private String callToAction;
        private String source;
        private int convType;
        private String app;
        private Object ext;

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder images(List<String> images) {
            this.images = images;
            return this;
        }

        public Builder callToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        /**
         * 0 landing page, 1 deep link, 2 app download.
         */
        public Builder convType(int convType) {
            this.convType = convType;
            return this;
        }

        public Builder app(String app) {
            this.app = app;
            return this;
        }

        public Builder ext(Object ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate Adm from the builder's current
         * values.
         */
        public Adm build() {
            return new Adm(this);
        }
    }
}
