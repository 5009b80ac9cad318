package com.raldebex.player.mvp.presenter

import androidx.lifecycle.LiveData
import app.playlist.FolderListView
import com.raldebex.player.bean.ui.UIFolder
import com.raldebex.player.repository.VirtualFolderRepository

/**
 * The folder tab's presenter: the list is the repository's folders (pen drive sources first,
 * then the scanned folders by name).
 */
class FolderListPresenter(view: FolderListView) : MulListPresenter<FolderListView, Any, UIFolder>(view) {
    override fun onCreate() {
    }

    override fun createObservableByType(type: Int): LiveData<List<UIFolder>> =
        VirtualFolderRepository.getFoldersLiveData()
}
