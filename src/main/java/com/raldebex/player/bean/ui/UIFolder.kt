/*
 * Holds one folder entry for a multi-type list. Its item type comes from viewType and its
 * selection state is kept in isSelect. copy() rebuilds it from the constructor fields and also
 * carries over isPinned, folderInfos and viewType, while isExpanded, extra and tag fall back to
 * their defaults. Parceling writes only part of the constructor fields: videoList, isSelect and
 * the properties declared in the body are not written, so an unparcelled folder has them at their
 * defaults.
 */
package com.raldebex.player.bean.ui

import android.os.Parcel
import android.os.Parcelable
import app.files.Selectable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoInfo
import storage.document.DocumentInfo

data class UIFolder(
    var videoList: List<VideoInfo?> = mutableListOf(),
    var count: Int? = null,
    var name: String? = null,
    var folders: MutableList<String?>? = null,
    var pkgNames: MutableList<String?>? = null,
    var priority: Int? = null,
    var icon: Int = 0,
    var iconRes: Int? = null,
    var colour: String? = null,
    var isExternalSD: Boolean = false,
    var isSelect: Boolean = false
) : MultiItemEntity, Selectable, Parcelable {

    var isExpanded = false

    var extra: DocumentInfo? = null

    //是否置顶
    var isPinned = false

    var tag = ""
    var folderInfos: List<VideoFolderInfo?> = ArrayList()
    var viewType: Int = 1

    override fun getItemType(): Int {
        return viewType
    }

    override fun setSelected(selected: Boolean) {
        isSelect = selected
    }

    override fun isSelected(): Boolean {
        return isSelect
    }

    /**
     * The same list references are passed in, so videoList, folders, pkgNames and folderInfos are
     * shared with the original rather than duplicated.
     */
    fun copy(): UIFolder {
        val folder = UIFolder(
            videoList, count, name, folders,
            pkgNames, priority, icon, iconRes, colour, isExternalSD, isSelect
        )
        folder.isPinned = isPinned
        folder.folderInfos = folderInfos
        folder.viewType = viewType
        return folder
    }

    /**
     * Reads the values in the exact order writeToParcel writes them. Changing one side without the
     * other misreads every later value.
     */
    constructor(`in`: Parcel) : this(
        count = `in`.readValue(Int::class.java.classLoader) as? Int,
        name = `in`.readString(),
        folders = `in`.createStringArrayList(),
        pkgNames = `in`.createStringArrayList(),
        priority = `in`.readValue(Int::class.java.classLoader) as? Int,
        icon = `in`.readValue(Int::class.java.classLoader) as Int,
        iconRes = `in`.readInt(),
        colour = `in`.readString(),
        isExternalSD = `in`.readByte().toInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(count)
        dest.writeString(name)
        dest.writeStringList(folders)
        dest.writeStringList(pkgNames)
        dest.writeValue(priority)
        dest.writeValue(icon)
        // A null iconRes is written as 0, so after a parcel round trip it comes back as 0 rather
        // than null.
        dest.writeInt(iconRes ?: 0)
        dest.writeString(colour)
        dest.writeByte((if (isExternalSD) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<UIFolder> {
        override fun createFromParcel(parcel: Parcel): UIFolder {
            return UIFolder(parcel)
        }

        override fun newArray(size: Int): Array<UIFolder?> {
            return arrayOfNulls(size)
        }
    }
}
