/*
 * List item for search results that can also stand for an ad slot: it implements the multi-item
 * adapter contract, and getItemType reports the int type field so the adapter can pick a layout
 * per row. Text fields start as empty strings and their setters reject null, so text set through
 * them is never null; only adObject may be null. The companion builds the ad placeholder.
 */
package com.raldebex.player.search.data;

import adplayer.AdInfo;

import androidx.compose.runtime.internal.StabilityInferred;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class Row implements MultiItemEntity {
    /**
     * Static holder created with the class; call Row.Companion.getAdItem() to get an ad row.
     */
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Ad payload for ad rows; stays null unless setAdObject is called, and has neither a default
     * nor a null check.
     */
    private AdInfo adObject;
    private String author = "";
    private String channel_count = "";
    private String duration = "";
    private String id = "";
    private String image = "";
    private String iscc = "";
    /**
     * A text label separate from the int type; getItemType ignores it.
     */
    private String item_type = "";
    private String playlist_count = "";
    private String publishedAt = "";
    private String title = "";
    /**
     * View type returned by getItemType; 0 for a plain new Row.
     */
    private int type;
    private String url = "";
    /**
     * viewCount and view_count are two independent fields; setting one leaves the other unchanged.
     */
    private String viewCount = "";
    private String view_count = "";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Placeholder row whose item type (-1) marks an ad slot.
        public final Row getAdItem() {
            // All text fields stay empty and adObject stays null; the caller attaches the ad with
            // setAdObject.
            Row row = new Row();
            row.setType(-1);
            return row;
        }
    }

    public final AdInfo getAdObject() {
        return this.adObject;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getChannel_count() {
        return this.channel_count;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getIscc() {
        return this.iscc;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    public final String getItem_type() {
        return this.item_type;
    }

    public final String getPlaylist_count() {
        return this.playlist_count;
    }

    public final String getPublishedAt() {
        return this.publishedAt;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getViewCount() {
        return this.viewCount;
    }

    public final String getView_count() {
        return this.view_count;
    }

    public final void setAdObject(AdInfo adObject) {
        this.adObject = adObject;
    }

    public final void setAuthor(String author) {
        // Kotlin's null check throws before the field is touched, so the old value survives a
        // rejected call.
        Intrinsics.checkNotNullParameter(author, "<set-?>");
        this.author = author;
    }

    public final void setChannel_count(String channel_count) {
        Intrinsics.checkNotNullParameter(channel_count, "<set-?>");
        this.channel_count = channel_count;
    }

    public final void setDuration(String duration) {
        Intrinsics.checkNotNullParameter(duration, "<set-?>");
        this.duration = duration;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setImage(String image) {
        Intrinsics.checkNotNullParameter(image, "<set-?>");
        this.image = image;
    }

    public final void setIscc(String iscc) {
        Intrinsics.checkNotNullParameter(iscc, "<set-?>");
        this.iscc = iscc;
    }

    public final void setItem_type(String item_type) {
        Intrinsics.checkNotNullParameter(item_type, "<set-?>");
        this.item_type = item_type;
    }

    public final void setPlaylist_count(String playlist_count) {
        Intrinsics.checkNotNullParameter(playlist_count, "<set-?>");
        this.playlist_count = playlist_count;
    }

    public final void setPublishedAt(String publishedAt) {
        Intrinsics.checkNotNullParameter(publishedAt, "<set-?>");
        this.publishedAt = publishedAt;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    /**
     * Any int is accepted, with no check against known view types.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setViewCount(String viewCount) {
        Intrinsics.checkNotNullParameter(viewCount, "<set-?>");
        this.viewCount = viewCount;
    }

    public final void setView_count(String view_count) {
        Intrinsics.checkNotNullParameter(view_count, "<set-?>");
        this.view_count = view_count;
    }
}
