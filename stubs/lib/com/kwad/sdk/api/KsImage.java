// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

/** An image of an ad: its URL and size in pixels. */
public final class KsImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public KsImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
