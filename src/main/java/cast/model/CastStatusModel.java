/*
 * Mutable snapshot of playback status: position, duration, timestamp, playback state and an extras
 * Bundle. Mask constructors supply defaults. equals, hashCode and toString cover all five fields.
 */
package cast.model;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastStatusModel {
   static {
      new Companion(null);
   }

   public long contentPosition;
   public long contentDuration;
   public long timestamp;
   public int playbackState;
   public Bundle extras;

   /**
    * Creates a status with every field at its default.
    */
   public CastStatusModel() {
      // Mask 31 sets all five bits. This gives 0 for the three longs, playbackState 0 and a new
      // empty Bundle.
      this(0L, 0L, 0L, 0, null, 31, null);
   }

   public CastStatusModel(long contentPosition, long contentDuration, long timestamp, int playbackState, Bundle extras) {
      this.contentPosition = contentPosition;
      this.contentDuration = contentDuration;
      this.timestamp = timestamp;
      this.playbackState = playbackState;
      this.extras = extras;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public CastStatusModel(long contentPosition, long contentDuration, long timestamp, int playbackState, Bundle extras, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 0L : contentPosition,
            (mask & 2) != 0 ? 0L : contentDuration,
            (mask & 4) != 0 ? 0L : timestamp,
            (mask & 8) != 0 ? 0 : playbackState,
            (mask & 16) != 0 ? new Bundle() : extras);
   }

   public final long getContentDuration() {
      return this.contentDuration;
   }

   public final long getContentPosition() {
      return this.contentPosition;
   }

   public final int getPlaybackState() {
      return this.playbackState;
   }

   public final void setContentDuration(long contentDuration) {
      this.contentDuration = contentDuration;
   }

   public final void setContentPosition(long contentPosition) {
      this.contentPosition = contentPosition;
   }

   public final void setPlaybackState(int playbackState) {
      this.playbackState = playbackState;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   @Override
   public String toString() {
      return "CastStatusModel(contentPosition=" + this.contentPosition + ", contentDuration=" + this.contentDuration + ", timestamp=" + this.timestamp + ", playbackState=" + this.playbackState + ", extras=" + this.extras + ")";
   }

   @Override
   public int hashCode() {
      // Bundle does not override hashCode. The extras part is therefore identity-based, and two
      // models with equal contents but separate Bundles usually hash differently.
      return (((java.lang.Long.hashCode(this.contentPosition) * 31 + java.lang.Long.hashCode(this.contentDuration)) * 31 + java.lang.Long.hashCode(this.timestamp)) * 31 + this.playbackState) * 31 + this.extras.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CastStatusModel)) {
         return false;
      } else {
         // The long fields and playbackState are compared by value before the extras.
         if (this.contentPosition != ((CastStatusModel) other).contentPosition) {
            return false;
         } else if (this.contentDuration != ((CastStatusModel) other).contentDuration) {
            return false;
         } else if (this.timestamp != ((CastStatusModel) other).timestamp) {
            return false;
         } else if (this.playbackState != ((CastStatusModel) other).playbackState) {
            return false;
         } else {
            // Bundle keeps Object's identity equals. Two statuses are equal only when they share
            // the same Bundle instance, or when both extras are null.
            return Intrinsics.areEqual(this.extras, ((CastStatusModel) other).extras);
         }
      }
   }

   /**
    * Empty holder with no members, reached only through the static initializer above.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
