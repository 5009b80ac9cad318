package com.raldebex.player.common.skin;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
@StabilityInferred(parameters = 0)
@Entity(indices = @Index(unique = true, value = {"realName"}))
public final class Skin implements Comparable<Skin> {
    public static final Companion Companion = new Companion(null);
    // Stability marker emitted for Compose.
    public static final int $stable = 8;
    // Holds a single entry.
    public static final String[] sLocalDefaultSkinNames;
    // Holds five names, available only through Companion.getOldLocalOtherSkinNames.
    public static final String[] sOldLocalOtherSkinNames;

    // Room assigns the id on insert when the field is still 0.
    @PrimaryKey(autoGenerate = true)
    private long id;
    private boolean local;
    // The sole sort key used by compareTo.
    private int position;
    private int price;
    private int type;
    private boolean vip;
    private String previewStartColor = "";
    private String previewEndColor = "";
    private String smallPreviewUrl = "";
    private String previewUrl = "";
    private String remoteSourceUrl = "";
    private String remoteSourceMd5 = "";
    private String displayName = "";
    private String realName = "";

    @Override
    public int compareTo(Skin other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Compares position only. For example, positions 2 and 5 give a negative result, and two
        // different skins with equal positions compare as 0.
        return Intrinsics.compare(this.position, other.position);
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean getLocal() {
        return this.local;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getPreviewEndColor() {
        return this.previewEndColor;
    }

    public final String getPreviewStartColor() {
        return this.previewStartColor;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final int getPrice() {
        return this.price;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final String getRemoteSourceMd5() {
        return this.remoteSourceMd5;
    }

    public final String getRemoteSourceUrl() {
        return this.remoteSourceUrl;
    }

    public final String getSmallPreviewUrl() {
        return this.smallPreviewUrl;
    }

    public final int getType() {
        return this.type;
    }

    public final boolean getVip() {
        return this.vip;
    }

    public final void setDisplayName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.displayName = str;
    }

    public final void setId(long j) {
        this.id = j;
    }

    // Returns the same field as getLocal.
    public final boolean isLocal() {
        return this.local;
    }

    /** The skins that ship with the app, copied from assets rather than downloaded. */
    public static String[] presetSkinNames() {
        // Returns the shared static array itself, the same instance
        // Companion.getLocalDefaultSkinNames returns, so writing into it changes both views.
        return sLocalDefaultSkinNames;
    }

    public final void setLocal(boolean z) {
        this.local = z;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public final void setPreviewEndColor(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.previewEndColor = str;
    }

    public final void setPreviewStartColor(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.previewStartColor = str;
    }

    public final void setPreviewUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.previewUrl = str;
    }

    public final void setPrice(int i) {
        this.price = i;
    }

    public final void setRealName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.realName = str;
    }

    public final void setRemoteSourceMd5(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.remoteSourceMd5 = str;
    }

    public final void setRemoteSourceUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.remoteSourceUrl = str;
    }

    public final void setSmallPreviewUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.smallPreviewUrl = str;
    }

    public final void setType(int i) {
        this.type = i;
    }

    public final void setVip(boolean z) {
        this.vip = z;
    }

    // No-argument constructor that Room uses to build rows before filling the fields through
    // setters.
    public Skin() {
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; it only gives the static Companion field a distinct
         * constructor to call.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String[] getLocalDefaultSkinNames() {
            return Skin.sLocalDefaultSkinNames;
        }

        public final String[] getOldLocalOtherSkinNames() {
            return Skin.sOldLocalOtherSkinNames;
        }
    }

    static {
        String[] strArr = {"white_light"};
        sLocalDefaultSkinNames = strArr;
        sOldLocalOtherSkinNames = new String[]{"sapphire_dark", "colorful_desert_dark", "crystal_purple_dark", "starry_sky_dark", "nature_green_dark"};
    }
}
