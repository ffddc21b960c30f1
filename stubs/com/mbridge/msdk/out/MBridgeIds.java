// Stand-in for the Mintegral SDK's ad ids.
package com.mbridge.msdk.out;

public class MBridgeIds {

    private final String placementId;

    public MBridgeIds(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
