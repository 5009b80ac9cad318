package com.raldebex.tl.translator.model;

import kotlin.jvm.internal.Intrinsics;

public final class TranslateData {

    private String source;
    private String fromLanguage;
    private String toLanguage;
    private String packageName;

    public TranslateData(String source, String fromLanguage, String toLanguage, String packageName) {
        this.source = source;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.packageName = packageName;
    }

    public final String getSource() {
        return source;
    }

    public final String getFromLanguage() {
        return fromLanguage;
    }

    public final String getToLanguage() {
        return toLanguage;
    }

    @Override
    public boolean equals(Object other) {
        boolean z;
        // The cast is unchecked, so an argument of another type throws ClassCastException. Only
        // source and packageName are compared; the languages are ignored.
        TranslateData model = (TranslateData) other;
        // A null source or packageName on this side always makes the result false.
        if ((this.source != null) && (this.packageName != null)) {
            Intrinsics.checkNotNull(model);
            z = (Intrinsics.areEqual(this.source, model.source)
                    && Intrinsics.areEqual(this.packageName, model.packageName));
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Throws when packageName or source is null.
        return (31 * this.packageName.hashCode()) + this.source.hashCode();
    }

}
