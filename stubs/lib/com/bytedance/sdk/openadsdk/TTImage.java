// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

/** An image of an ad: its URL and size in pixels. */
public final class TTImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public TTImage(String imageUrl, int width, int height) {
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
