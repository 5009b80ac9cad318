/*
 * Mutable description of one media item to cast: its URL and MIME type, display text, playback
 * time and length, two image URLs, and a list of CastTrackModel tracks. Callers build an instance
 * through a constructor and then adjust it with setters. Equality and hashing are by value over
 * all ten fields, tracks included, so two items with the same list contents compare equal.
 */
package cast.model;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastModel {
   public String url;
   public String mimeType;
   public String title;
   public String subTitle;
   public String description;
   public long currentTime;
   public long duration;
   public String imgUrl;
   public String bigImageUrl;
   public ArrayList<CastTrackModel> tracks;

   /**
    * Creates an item with every field at its default.
    */
   public CastModel() {
      // Mask 1023 is binary 1111111111, so all ten bits are set. Every string becomes empty, both
      // longs become 0 and tracks becomes a new empty list.
      this(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);
   }

   /**
    * Stores every argument as given. The tracks list is kept by reference, not copied.
    */
   public CastModel(String url, String mimeType, String title, String subTitle, String description, long currentTime, long duration, String imgUrl, String bigImageUrl, ArrayList<CastTrackModel> tracks) {
      this.url = url;
      this.mimeType = mimeType;
      this.title = title;
      this.subTitle = subTitle;
      this.description = description;
      this.currentTime = currentTime;
      this.duration = duration;
      this.imgUrl = imgUrl;
      this.bigImageUrl = bigImageUrl;
      this.tracks = tracks;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public CastModel(String url, String mimeType, String title, String subTitle, String description, long currentTime, long duration, String imgUrl, String bigImageUrl, ArrayList tracks, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? "" : url,
            (mask & 2) != 0 ? "" : mimeType,
            (mask & 4) != 0 ? "" : title,
            (mask & 8) != 0 ? "" : subTitle,
            (mask & 16) != 0 ? "" : description,
            (mask & 32) != 0 ? 0L : currentTime,
            (mask & 64) != 0 ? 0L : duration,
            (mask & 128) != 0 ? "" : imgUrl,
            (mask & 256) != 0 ? "" : bigImageUrl,
            (mask & 512) != 0 ? new ArrayList<>() : tracks);
   }

   public final String getBigImageUrl() {
      return this.bigImageUrl;
   }

   public final long getCurrentTime() {
      return this.currentTime;
   }

   public final String getDescription() {
      return this.description;
   }

   public final long getDuration() {
      return this.duration;
   }

   public final String getImgUrl() {
      return this.imgUrl;
   }

   public final String getMimeType() {
      return this.mimeType;
   }

   public final String getSubTitle() {
      return this.subTitle;
   }

   public final String getTitle() {
      return this.title;
   }

   /**
    * Returns the stored list itself. Adding to or removing from it changes this model and its
    * hash.
    */
   public final ArrayList<CastTrackModel> getTracks() {
      return this.tracks;
   }

   public final String getUrl() {
      return this.url;
   }

   public final void setBigImageUrl(String bigImageUrl) {
      this.bigImageUrl = bigImageUrl;
   }

   public final void setCurrentTime(long currentTime) {
      this.currentTime = currentTime;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final void setDuration(long duration) {
      this.duration = duration;
   }

   public final void setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
   }

   public final void setMimeType(String mimeType) {
      this.mimeType = mimeType;
   }

   public final void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * Replaces the list reference. A null here makes hashCode throw.
    */
   public final void setTracks(ArrayList<CastTrackModel> tracks) {
      this.tracks = tracks;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   @Override
   public String toString() {
      return "CastModel(url=" + this.url + ", mimeType=" + this.mimeType + ", title=" + this.title + ", subTitle=" + this.subTitle + ", description=" + this.description + ", currentTime=" + this.currentTime + ", duration=" + this.duration + ", imgUrl=" + this.imgUrl + ", bigImageUrl=" + this.bigImageUrl + ", tracks=" + this.tracks + ")";
   }

   @Override
   public int hashCode() {
      // Fields are folded with multiplier 31 in declaration order. Long.hashCode mixes the high
      // and low halves of currentTime and duration. The tracks hash comes from the list's element
      // hashes.
      return ((((((((this.url.hashCode() * 31 + this.mimeType.hashCode()) * 31 + this.title.hashCode()) * 31 + this.subTitle.hashCode()) * 31 + this.description.hashCode()) * 31 + java.lang.Long.hashCode(this.currentTime)) * 31 + java.lang.Long.hashCode(this.duration)) * 31 + this.imgUrl.hashCode()) * 31 + this.bigImageUrl.hashCode()) * 31 + this.tracks.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CastModel)) {
         return false;
      } else {
         // Each field is compared in declaration order and the first difference returns false.
         // Intrinsics.areEqual accepts nulls.
         if (!Intrinsics.areEqual(this.url, ((CastModel) other).url)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mimeType, ((CastModel) other).mimeType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, ((CastModel) other).title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.subTitle, ((CastModel) other).subTitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, ((CastModel) other).description)) {
            return false;
         } else if (this.currentTime != ((CastModel) other).currentTime) {
            return false;
         } else if (this.duration != ((CastModel) other).duration) {
            return false;
         } else if (!Intrinsics.areEqual(this.imgUrl, ((CastModel) other).imgUrl)) {
            return false;
         } else {
            // List equality compares tracks element by element in order, using
            // CastTrackModel.equals.
            return !Intrinsics.areEqual(this.bigImageUrl, ((CastModel) other).bigImageUrl) ? false : Intrinsics.areEqual(this.tracks, ((CastModel) other).tracks);
         }
      }
   }
}
