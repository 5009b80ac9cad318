/*
 * Holds process-wide lists for switching between videos: a switch list, a feed list and a selected
 * index. The single instance is created on the first Companion.getInstance() call through Kotlin's
 * lazy. FloatPlayerManager.moveSwitchList fills its feed list from PlayerParams.
 */
package player2;

import app.player3.PlayerUIEntity;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchListState {
    public static final Companion companion = new Companion(null);
    /**
     * Kotlin's default lazy mode synchronizes the first access, so concurrent first calls still
     * share one instance.
     */
    public static final Lazy<SwitchListState> instance = LazyKt.lazy(new Function0<SwitchListState>() {
        @Override
        public final SwitchListState invoke() {
            return new SwitchListState();
        }
    });
    /**
     * Not checked against either list's size; any int is stored as given.
     */
    public int selectedIndex;
    public List<PlayerUIEntity> switchList = new ArrayList();
    public List<PlayerUIEntity> feedList = new ArrayList();

    public final List<PlayerUIEntity> getSwitchList() {
        return this.switchList;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final List<PlayerUIEntity> getFeedList() {
        return this.feedList;
    }

    /**
     * Copies the elements into the existing list instead of replacing it, so references from
     * earlier getSwitchList calls see the new contents. Passing the list returned by getSwitchList
     * empties it, because clear runs before addAll.
     */
    public final void setSwitchList(List<PlayerUIEntity> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.switchList.clear();
        this.switchList.addAll(value);
    }

    public final void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    /**
     * Same copy-in-place rule as setSwitchList: a null value throws, an empty value clears the
     * feed, and passing getFeedList's own list leaves it empty.
     */
    public final void setFeedList(List<PlayerUIEntity> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.feedList.clear();
        this.feedList.addAll(value);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Ignores the marker and delegates to the no-argument constructor; the static companion
         * field is built through this path with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SwitchListState getInstance() {
            return SwitchListState.instance.getValue();
        }
    }
}
