/*
 * Plain holder describing one skin: display name, real name, type, and a list of named colors. The
 * outer class's setters reject null through checkNotNullParameter, while ColorsBean fields accept
 * null and start as null. Both classes build readable toString output, and the outer toString
 * includes each ColorsBean's own toString through the list.
 */
package com.raldebex.player.common.skin;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Keep
@StabilityInferred(parameters = 0)
public final class SkinDetail {
    public static final int $stable = 8;

    private String displayName = "";
    private String realName = "";
    private int type;
    /**
     * Starts as an empty mutable list. setColors replaces the reference with the caller's list; it
     * does not copy it.
     */
    private List<ColorsBean> colors = new ArrayList<>();

    public final List<ColorsBean> getColors() {
        return this.colors;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final int getType() {
        return this.type;
    }

    public final void setColors(List<ColorsBean> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.colors = list;
    }

    public final void setDisplayName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.displayName = str;
    }

    public final void setRealName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.realName = str;
    }

    public final void setType(int i) {
        this.type = i;
    }

    @Override
    public String toString() {
        // For example, displayName "Blue", realName "blue", type 1 and an empty list give
        // SkinDetail(displayName='Blue', realName='blue', type=1, colors=[]).
        return "SkinDetail(displayName='" + this.displayName + "', realName='" + this.realName + "', type=" + this.type + ", colors=" + this.colors + ')';
    }

    @Keep
    @StabilityInferred(parameters = 0)
    public static final class ColorsBean {
        public static final int $stable = 8;
        private String color;
        private String name;

        public final String getColor() {
            return this.color;
        }

        public final String getName() {
            return this.name;
        }

        public final void setColor(String str) {
            this.color = str;
        }

        public final void setName(String str) {
            this.name = str;
        }

        @Override
        public String toString() {
            // Null fields print as "null", for example ColorsBean(name=null, color=null).
            return "ColorsBean(name=" + this.name + ", color=" + this.color + ')';
        }
    }
}
