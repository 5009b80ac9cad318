package com.raldebex.ad.mediator.entity;

import java.util.List;

/** The mediation config: its version and its placements. */
public class PlacementListEntity {
    private String versioncode;
    private List<AdPlacement> adPlacements;

    public String getVersioncode() {
        return versioncode;
    }

    public List<AdPlacement> getAdPlacements() {
        return adPlacements;
    }
}
