/*
 * Immutable heading for a group of download rows, made of a required title text and a count.
 * Equality and hashing use both fields, and UIDownload compares title rows through the same two
 * getters.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class UIDownloadTitle {
    public final int count;
    public final String title;
    /**
     * Intrinsics throws on a null title; the count is stored as given, negatives included.
     */
    public UIDownloadTitle(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "title");
        this.title = str;
        this.count = i;
    }
    public final int getCount() {
        return this.count;
    }
    public final String getTitle() {
        return this.title;
    }
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UIDownloadTitle)) {
            return false;
        }
        UIDownloadTitle uIDownloadTitle = (UIDownloadTitle) obj;
        return Intrinsics.areEqual(this.title, uIDownloadTitle.title) && this.count == uIDownloadTitle.count;
    }
    public final int hashCode() {
        // For title "ab" (hash 3105) and count 2, the result is 3105*31+2 = 96257.
        return (this.title.hashCode() * 31) + this.count;
    }
    public final String toString() {
        return "UIDownloadTitle(title=" + this.title + ", count=" + this.count + ')';
    }
}
