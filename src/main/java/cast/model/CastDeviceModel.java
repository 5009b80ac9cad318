/*
 * Mutable value holder describing one cast target device. Its equals, hashCode and toString cover
 * all five fields. Kotlin-style mask constructors fill in defaults for omitted arguments.
 */
package cast.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastDeviceModel {
   public String id;
   public String name;
   public String description;
   public int deviceType;
   public Uri iconUri;

   /**
    * Creates a device with every field at its default.
    */
   public CastDeviceModel() {
      // Mask 31 is binary 11111, so all five bits are set. The result has empty id, name and
      // description, deviceType 0 and Uri.EMPTY.
      this(null, null, null, 0, null, 31, null);
   }

   /**
    * Stores every argument as given, nulls included.
    */
   public CastDeviceModel(String id, String name, String description, int deviceType, Uri iconUri) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.deviceType = deviceType;
      this.iconUri = iconUri;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public CastDeviceModel(String id, String name, String description, int deviceType, Uri iconUri, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? "" : id,
            (mask & 2) != 0 ? "" : name,
            (mask & 4) != 0 ? "" : description,
            (mask & 8) != 0 ? 0 : deviceType,
            (mask & 16) != 0 ? Uri.EMPTY : iconUri);
   }

   public final String getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final void setDeviceType(int deviceType) {
      this.deviceType = deviceType;
   }

   public final void setIconUri(Uri iconUri) {
      this.iconUri = iconUri;
   }

   public final void setId(String id) {
      this.id = id;
   }

   public final void setName(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return "CastDeviceModel(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", deviceType=" + this.deviceType + ", iconUri=" + this.iconUri + ")";
   }

   @Override
   public int hashCode() {
      // Standard 31-multiplier fold in field order, so a change to any field changes the hash. For
      // example, (((h(id)*31+h(name))*31+h(description))*31+deviceType)*31+h(iconUri).
      return (((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.description.hashCode()) * 31 + this.deviceType) * 31 + this.iconUri.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CastDeviceModel)) {
         return false;
      } else {
         // Intrinsics.areEqual accepts nulls on either side, so equals works even where hashCode
         // would throw.
         if (!Intrinsics.areEqual(this.id, ((CastDeviceModel) other).id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, ((CastDeviceModel) other).name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, ((CastDeviceModel) other).description)) {
            return false;
         } else {
            // The fields are compared in declaration order. The first mismatch returns false;
            // iconUri is checked last.
            return this.deviceType != ((CastDeviceModel) other).deviceType ? false : Intrinsics.areEqual(this.iconUri, ((CastDeviceModel) other).iconUri);
         }
      }
   }
}
