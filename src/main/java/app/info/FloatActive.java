/*
 * Gson-mapped description of a configured item with a name, image, deep link, start and end dates,
 * priority and several integer settings, plus a runtime shown marker. Lombok and the hand-written
 * accessors expose most of these for reading. name, image, deeplink, cancelable and
 * strongGuideDesc have no getters and reach callers only through getIdentifier, equals, hashCode
 * and toString. equals and hashCode compare the same twelve JSON fields, so two instances parsed
 * from identical JSON match whatever their shown state.
 */
package app.info;

import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import lombok.Getter;
import lombok.Setter;

@StabilityInferred(parameters = 0)
public final class FloatActive {

    @Getter
    @SerializedName("disappear_after_click")
    private int disappearAfterClick;

    @Getter
    @SerializedName("end_date")
    private String endDate;

    /**
     * Returns the first non-null of name, image and deeplink, in that order. If all three are null
     * it falls back to the hash code as text. That value depends on every compared field, so
     * changing, for example, priority changes the identifier.
     */
    public final String getIdentifier() {
        if (name != null) {
            return name;
        }

        if (image != null) {
            return image;
        }

        if (deeplink != null) {
            return deeplink;
        }

        return String.valueOf(hashCode());
    }

    @SerializedName("cancelable")
    private int cancelable;

    public final void setCancelable(boolean cancelable) {
    }

    @Getter
    @SerializedName("reappear_time")
    private int reappearTime;

    @Getter
    @SerializedName("priority")
    private int priority;

    /**
     * Being transient, Gson neither reads nor writes it, so it holds runtime state only; equals
     * and hashCode ignore it.
     */
    @Getter
    @Setter
    public transient boolean shown;

    @SerializedName("weak_guide")
    @Getter
    private int weakGuide;

    @Getter
    @SerializedName("strong_guide")
    private int strongGuide;

    @SerializedName("strong_guide_desc")
    private String strongGuideDesc;

    @SerializedName("deeplink")
    private String deeplink;

    @SerializedName("start_date")
    @Getter
    private String startDate;

    @SerializedName("image")
    private String image;

    @SerializedName("name")
    private String name;

    public FloatActive() {
    }

    // Written out for the Kotlin callers: Kotlin compiles before lombok generates the getters.
    public final int getDisappearAfterClick() { return disappearAfterClick; }
    public final String getEndDate() { return endDate; }
    public final String getStartDate() { return startDate; }
    public final int getReappearTime() { return reappearTime; }
    public final int getPriority() { return priority; }
    public final int getWeakGuide() { return weakGuide; }
    public final int getStrongGuide() { return strongGuide; }
    public final boolean isShown() { return shown; }
    public final void setShown(boolean shown) { this.shown = shown; }

    @Override
    public boolean equals(@Nullable Object other) {
        // Intrinsics.areEqual treats two nulls as equal, so absent strings on both sides still
        // match.
        if (this == other) return true;
        if (!(other instanceof FloatActive)) return false;
        FloatActive that = (FloatActive) other;
        if (!Intrinsics.areEqual(name, that.name)) {
            return false;
        }

        if (!Intrinsics.areEqual(image, that.image)) {
            return false;
        }

        if (!Intrinsics.areEqual(deeplink, that.deeplink)) {
            return false;
        }

        if (!Intrinsics.areEqual(startDate, that.startDate)) {
            return false;
        }

        if (!Intrinsics.areEqual(endDate, that.endDate)) {
            return false;
        }

        if (disappearAfterClick != that.disappearAfterClick) {
            return false;
        }

        if (cancelable != that.cancelable) {
            return false;
        }

        if (reappearTime != that.reappearTime) {
            return false;
        }

        if (priority != that.priority) {
            return false;
        }

        if (weakGuide != that.weakGuide) {
            return false;
        }

        if (strongGuide != that.strongGuide) {
            return false;
        }

        if (!Intrinsics.areEqual(strongGuideDesc, that.strongGuideDesc)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields as equals, in a fixed order, as hash*31 plus the next
        // value, with int overflow wrapping. A null string counts as 0, so an object whose fields
        // are all null or zero hashes to 0.
        int hash = name == null
                ? 0 : this.name.hashCode();
        hash = hash * 31 + (image == null ? 0 : image.hashCode());
        hash = hash * 31 + (deeplink == null ? 0 : deeplink.hashCode());
        hash = hash * 31 + (startDate == null ? 0 : startDate.hashCode());
        hash = hash * 31 + (endDate == null ? 0 : endDate.hashCode());

        hash = hash * 31 + disappearAfterClick;
        hash = hash * 31 + cancelable;
        hash = hash * 31 + reappearTime;
        hash = hash * 31 + priority;
        hash = hash * 31 + weakGuide;

        hash = hash * 31 + strongGuide;
        hash = hash * 31 + (strongGuideDesc == null ? 0 : strongGuideDesc.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "FloatActive(" +
                "name=" + name + ", " +
                "image=" + image + ", " +
                "deeplink=" + deeplink + ", " +
                "startDate=" + startDate + ", " +
                "endDate=" + endDate + ", " +
                "disappearAfterClick=" + disappearAfterClick + "," +
                " cancelable=" + cancelable + ", " +
                "reappearTime=" + reappearTime + ", " +
                "priority=" + priority + "," +
                " weakGuide=" + weakGuide + ", " +
                "strongGuide=" + strongGuide + ", " +
                "strongGuideDesc=" + strongGuideDesc +
                ")";
    }
}
