package com.raldebex.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/** One ad placement of the mediation config: its id, format and waterfall of requests. */
public class AdPlacement implements Cloneable {
    private String id;
    private String format;
    private int parallelCount;
    private List<AdRequest> adRequests = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public List<AdRequest> getAdRequests() {
        return adRequests;
    }

    /** A copy with its own request list, so a loader's changes stay its own. */
    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = new ArrayList<>(adRequests);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
