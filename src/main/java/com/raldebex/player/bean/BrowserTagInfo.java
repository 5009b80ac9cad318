/*
 * Mutable holder for an icon, destination, name and integer type. Its fields start as empty
 * strings and 0. @Keep stops code shrinkers from removing or renaming it.
 */
package com.raldebex.player.bean;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
@StabilityInferred(parameters = 0)
public final class BrowserTagInfo {
    public static final Companion Companion;
    public static final int $stable;
    /**
     * Typed as Object, so it can hold any value; its setter, unlike the string setters, also
     * accepts null.
     */
    private Object icon = "";
    private String destination = "";
    private String name = "";
    private int type;

    public final Object getIcon() {
        return this.icon;
    }

    public final void setIcon(Object icon) {
        this.icon = icon;
    }

    public final String getDestination() {
        return this.destination;
    }

    public final void setDestination(String destination) {
        // Throws on null, so destination is never null.
        Intrinsics.checkNotNullParameter(destination, "<set-?>");
        this.destination = destination;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        // Throws on null, so name is never null.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
        $stable = 8;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
