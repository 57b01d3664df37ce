// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A load request: the placement id, the placement item (line item) ids merged into it, and the
 * media extra handed on to each ad. Item ids come as a list or as one comma-separated string.
 */
public final class NagaAdSlot {
    private final String placementId;
    private final List<String> placementItemIds;
    private final String mediaExtra;

    private NagaAdSlot(Builder b) {
        placementId = b.placementId;
        placementItemIds = Collections.unmodifiableList(new ArrayList<>(b.placementItemIds));
        mediaExtra = b.mediaExtra;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getPlacementItemIds() {
        return placementItemIds;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public static final class Builder {
        private String placementId;
        private final List<String> placementItemIds = new ArrayList<>();
        private String mediaExtra;

        public Builder placementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        /** Null or empty entries are dropped. */
        public Builder placementItemIds(List<String> ids) {
            placementItemIds.clear();
            if (ids != null) {
                for (String id : ids) {
                    if (id != null && !id.trim().isEmpty()) {
                        placementItemIds.add(id.trim());
                    }
                }
            }
            return this;
        }

        /** Comma-separated ids. */
        public Builder placementItemIds(String ids) {
            return placementItemIds(ids == null ? null : Arrays.asList(ids.split(",")));
        }

        public Builder mediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public NagaAdSlot build() {
            return new NagaAdSlot(this);
        }
    }
}
