/*
 * Holds one product entry: id, banner resource, name, price, a function flag, and an optional
 * remote source URL, source MD5 and banner URL. equals, hashCode and toString cover those eight
 * constructor values and nothing else. The mutable description and selected state are left out, so
 * two products that differ only in those compare equal. There are three constructors: a full one,
 * a built-in one without remote fields, and a Kotlin default-argument form whose mask nulls the
 * remote fields.
 */
package app.product;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class Product {
    /**
     * This field is exposed through getId, not a getter named after the field.
     */
    public final String productId;
    public final int bannerRes;
    public final String name;
    public final int price;
    public final boolean isFunction;
    /**
     * The description starts empty and stays non-null, because setDescription rejects null.
     */
    public String description = "";
    /**
     * The selection flag defaults to false and sits outside equals and hashCode, so toggling it
     * does not move a product within a hash-based set.
     */
    public boolean selected;

    public final String remoteSourceUrl;
    public final String remoteSourceMd5;
    public final String remoteBannerUrl;

    /**
     * id and name are checked for null; the remote fields are stored as given and may be null.
     */
    public Product(String id, int bannerRes, String name, int price, boolean isFunction, String remoteSourceUrl, String remoteSourceMd5, String remoteBannerUrl) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.productId = id;
        this.bannerRes = bannerRes;
        this.name = name;
        this.price = price;
        this.isFunction = isFunction;
        this.remoteSourceUrl = remoteSourceUrl;
        this.remoteSourceMd5 = remoteSourceMd5;
        this.remoteBannerUrl = remoteBannerUrl;
    }

    /** A built-in product, with no remote source or banner. */
    public Product(String id, int bannerRes, String name, int price, boolean isFunction) {
        this(id, bannerRes, name, price, isFunction, null, null, null);
    }

    // The mask bits 0x20, 0x40 and 0x80 select null defaults for the three remote fields
    public Product(String id, int bannerRes, String name, int price, boolean isFunction, String remoteSourceUrl, String remoteSourceMd5, String remoteBannerUrl, int mask, DefaultConstructorMarker marker) {
        // For example, mask 96 (32 + 64) nulls the source URL and MD5 but keeps the given banner
        // URL, and mask 224 nulls all three.
        this(id, bannerRes, name, price, isFunction,
                (mask & 32) != 0 ? null : remoteSourceUrl,
                (mask & 64) != 0 ? null : remoteSourceMd5,
                (mask & 128) != 0 ? null : remoteBannerUrl);
    }

    public final String getId() {
        return this.productId;
    }

    public final int getBannerRes() {
        return this.bannerRes;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPrice() {
        return this.price;
    }

    public final boolean isFunction() {
        return this.isFunction;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getRemoteSourceUrl() {
        return this.remoteSourceUrl;
    }

    public final String getRemoteSourceMd5() {
        return this.remoteSourceMd5;
    }

    public final String getRemoteBannerUrl() {
        return this.remoteBannerUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Product)) {
            return false;
        } else {
            Product other = (Product)o;
            // Intrinsics.areEqual treats two nulls as equal, which matters for the nullable remote
            // fields further down.
            if (!Intrinsics.areEqual(this.productId, other.productId)) {
                return false;
            } else if (this.bannerRes != other.bannerRes) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            } else if (this.price != other.price) {
                return false;
            } else if (this.isFunction != other.isFunction) {
                return false;
            } else if (!Intrinsics.areEqual(this.remoteSourceUrl, other.remoteSourceUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.remoteSourceMd5, other.remoteSourceMd5)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.remoteBannerUrl, other.remoteBannerUrl);
            }
        }
    }

    @Override
    public int hashCode() {
        // productId and name are hashed without a null check because the constructor rejects null
        // for both.
        int result = (((this.productId.hashCode() * 31 + this.bannerRes) * 31 + this.name.hashCode()) * 31 + this.price) * 31;
        // The same 31-multiplier chain covers the eight fields in the order equals compares them;
        // a true flag adds 1 and a null remote field adds 0.
        result = (result + (this.isFunction ? 1 : 0)) * 31;
        result = (result + (this.remoteSourceUrl == null ? 0 : this.remoteSourceUrl.hashCode())) * 31;
        result = (result + (this.remoteSourceMd5 == null ? 0 : this.remoteSourceMd5.hashCode())) * 31;
        return result + (this.remoteBannerUrl == null ? 0 : this.remoteBannerUrl.hashCode());
    }

    @Override
    public String toString() {
        // description and selected are left out, matching equals.
        return "Product(id=" + this.productId + ", bannerRes=" + this.bannerRes + ", name=" + this.name + ", price=" + this.price + ", isFunction=" + this.isFunction + ", remoteSourceUrl=" + this.remoteSourceUrl + ", remoteSourceMd5=" + this.remoteSourceMd5 + ", remoteBannerUrl=" + this.remoteBannerUrl + ")";
    }
}
