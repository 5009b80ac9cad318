/*
 * Mutable description of one media track: id, type and subtype, content id and type, custom JSON
 * data, language, name and roles. Kotlin-style mask constructors fill in defaults. equals,
 * hashCode and toString cover all nine fields.
 */
package cast.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CastTrackModel {
   public long id;
   public int type;
   public String contentId;
   public String contentType;
   public JSONObject customData;
   public String language;
   public String name;
   public List<String> roles;
   public int subtype;

   /**
    * Creates a track with every field at its default.
    */
   public CastTrackModel() {
      // Mask 511 is binary 111111111, so all nine bits are set. Numbers become 0, strings become
      // empty, and customData and roles become fresh empty containers.
      this(0L, 0, null, null, null, null, null, null, 0, 511, null);
   }

   /**
    * Stores every argument as given. The roles list and the JSON object are kept by reference.
    */
   public CastTrackModel(long id, int type, String contentId, String contentType, JSONObject customData, String language, String name, List<String> roles, int subtype) {
      this.id = id;
      this.type = type;
      this.contentId = contentId;
      this.contentType = contentType;
      this.customData = customData;
      this.language = language;
      this.name = name;
      this.roles = roles;
      this.subtype = subtype;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public CastTrackModel(long id, int type, String contentId, String contentType, JSONObject customData, String language, String name, List roles, int subtype, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 0L : id,
            (mask & 2) != 0 ? 0 : type,
            (mask & 4) != 0 ? "" : contentId,
            (mask & 8) != 0 ? "" : contentType,
            (mask & 16) != 0 ? new JSONObject() : customData,
            (mask & 32) != 0 ? "" : language,
            (mask & 64) != 0 ? "" : name,
            (mask & 128) != 0 ? new ArrayList<>() : roles,
            (mask & 256) != 0 ? 0 : subtype);
   }

   public final String getContentId() {
      return this.contentId;
   }

   public final long getId() {
      return this.id;
   }

   public final String getLanguage() {
      return this.language;
   }

   public final String getName() {
      return this.name;
   }

   public final void setContentId(String contentId) {
      this.contentId = contentId;
   }

   public final void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public final void setId(long id) {
      this.id = id;
   }

   public final void setLanguage(String language) {
      this.language = language;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setSubtype(int subtype) {
      this.subtype = subtype;
   }

   public final void setType(int type) {
      this.type = type;
   }

   @Override
   public String toString() {
      return "CastTrackModel(id=" + this.id + ", type=" + this.type + ", contentId=" + this.contentId + ", contentType=" + this.contentType + ", customData=" + this.customData + ", language=" + this.language + ", name=" + this.name + ", roles=" + this.roles + ", subtype=" + this.subtype + ")";
   }

   @Override
   public int hashCode() {
      // JSONObject does not override hashCode, so the hash depends on the customData instance
      // rather than on its contents. The roles hash comes from its elements.
      return (((((((java.lang.Long.hashCode(this.id) * 31 + this.type) * 31 + this.contentId.hashCode()) * 31 + this.contentType.hashCode()) * 31 + this.customData.hashCode()) * 31 + this.language.hashCode()) * 31 + this.name.hashCode()) * 31 + this.roles.hashCode()) * 31 + this.subtype;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CastTrackModel)) {
         return false;
      } else {
         // The numeric id and type are compared first, then each reference field through the
         // null-accepting Intrinsics.areEqual.
         if (this.id != ((CastTrackModel) other).id) {
            return false;
         } else if (this.type != ((CastTrackModel) other).type) {
            return false;
         } else if (!Intrinsics.areEqual(this.contentId, ((CastTrackModel) other).contentId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.contentType, ((CastTrackModel) other).contentType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.customData, ((CastTrackModel) other).customData)) {
            return false;
         } else if (!Intrinsics.areEqual(this.language, ((CastTrackModel) other).language)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, ((CastTrackModel) other).name)) {
            return false;
         } else {
            // roles is compared element by element in order. subtype is the last check.
            return !Intrinsics.areEqual(this.roles, ((CastTrackModel) other).roles) ? false : this.subtype == ((CastTrackModel) other).subtype;
         }
      }
   }
}
