// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every Naga ad has: the placement and placement item it was loaded for, its number n
 * (1-based) in the load, its price and media extra, and its raw markup.
 * <p>Price, from the placement id p: {@code getPrice() = (100 + floorMod(p.hashCode(), 9900) + (n - 1)) / 100.0}
 * (yuan, so 1.00 to 100.00), so each placement prices differently and later ads of one load
 * price 0.01 higher.
 */
public abstract class Ad {
    final String placementId;
    final String placementItemId;
    final int n;
    private String mediaExtra;

    Ad(NagaAdSlot slot, int n) {
        this.placementId = slot.getPlacementId();
        this.n = n;
        this.placementItemId = n <= slot.getPlacementItemIds().size() ? slot.getPlacementItemIds().get(n - 1) : null;
        this.mediaExtra = slot.getMediaExtra();
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The placement item this ad answers, or null when the slot named none. */
    public String getPlacementItemId() {
        return placementItemId;
    }

    public String getTitle() {
        return "ad " + n + " for " + placementId;
    }

    public double getPrice() {
        return (100 + Math.floorMod(placementId.hashCode(), 9900) + (n - 1)) / 100.0;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    /** The ad as a JSON object string: placementId, placementItemId, title, price, mediaExtra. */
    public String getRaw() {
        JSONObject raw = new JSONObject();
        try {
            raw.put("placementId", placementId);
            raw.put("placementItemId", placementItemId == null ? JSONObject.NULL : placementItemId);
            raw.put("title", getTitle());
            raw.put("price", getPrice());
            raw.put("mediaExtra", mediaExtra == null ? JSONObject.NULL : mediaExtra);
        } catch (JSONException ignored) {
            // plain strings and a finite number
        }
        return raw.toString();
    }
}
