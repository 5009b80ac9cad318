/*
 * List view contract whose items are UIFolder entries, built on ListView2.
 */
package app.playlist;

import com.raldebex.player.bean.ui.UIFolder;

import app.mvp.base.ListView2;

public interface FolderListView extends ListView2<UIFolder> {
}
