/*
 * Builds a browser for picking playable audio files. It collects the phone storage and each
 * external volume into storeList, then lists one directory's subfolders and matching files into
 * dirList and hands them to the UI through binding values and events. A file matches when the hex
 * of its first four bytes is in fileHeadSelectList or its extension is in suffixSelectList. Both
 * lists start empty, so no files appear until they are set. requestDir reads on the IO dispatcher
 * and then, on Main, updates curPath, scrollMap and the events.
 */
package com.raldebex.player.ui.viewmodel

import android.content.Context

import app.audioplayer.FileUtils
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils

import app.files.Constants
import app.files.Storage
import app.files.UIFileItem

import app.navigation.StoragePathHelper

import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.lib.mvvm.vm.AndroidViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class StorageViewModel(context: Context) : AndroidViewModel(context) {

    /**
     * 可播放的音频文件头，用于文件筛选
     */
    var fileHeadSelectList: List<String> = emptyList()

    /**
     * 可播放的后缀文件，用于文件筛选
     */
    var suffixSelectList: List<String> = emptyList()

    /**
     * 存储列表数据
     */
    val storeList = mutableListOf<Storage>()

    /**
     * 存储返回列表数据
     */
    val parentPath = mutableListOf<UIFileItem>()

    /**
     * 存储目录列表
     */
    val dirList = mutableListOf<UIFileItem>()

    /**
     * 是否只可以浏览存储目录
     */
    var isSelectDir: Boolean = true

    /**
     * 滚动记录
     */
    @JvmField
    var scrollMap: MutableMap<String, IntArray> = mutableMapOf()

    /**
     * 当前存储地址
     */
    var curPath: String = ""

    /**
     * Filling storeList at construction lets isRootPath, getPathName and the "_storage_root"
     * listing work before requestStorageList is first called.
     */
    init {
        initStorageListData()
    }

    /**
     * 请求获取存储设备列表
     */
    fun requestStorageList() {
        initStorageListData()
        // Re-reads the volumes on each call, so a card inserted or removed since construction
        // shows up; the same storeList instance is published every time.
        setBindingValue("storage_list_data", storeList)
    }

    /**
     * 初始化默认存储目录地址
     */
    fun initStorageListData() {
        // Entries are built in a temporary list and swapped in at the end, so storeList keeps its
        // old contents if a lookup throws midway.
        val tempStore = ArrayList<Storage>()
        val devicePaths = ExtFileHelper.getExternalPaths(context)
        val defDirPath = StoragePathHelper.getDownloadPath(context)
        // The saved address for the phone storage is looked up by the storage root path, and the
        // download directory is the fallback when nothing is saved.
        val realPath = SharedPrefs.getStringWithDefault(
            ExtFileHelper.getExternalStoragePath(),
            StoragePathHelper.INSTANCE.getDownloadDir(context, "")
        )

        // 手机
        addStorage(
            ExtFileHelper.getExternalStoragePath(),
            realPath,
            tempStore,
            defDirPath == realPath,
            "Storage",
            R.drawable.list_icon_phone
        )
        // Each external volume gets one entry, whose address is its found storage path, replaced
        // by a value saved under the volume path and then passed through toWritablePath; it is
        // checked only when that address equals the download path.
        for (path in devicePaths) {
            var findPath = ExtFileHelper.findStoragePath(context, path)
            findPath = SharedPrefs.getStringWithDefault(path, findPath)
            findPath = StoragePathHelper.INSTANCE.toWritablePath(context, findPath)
            // SD卡
            addStorage(
                path,
                findPath,
                tempStore,
                defDirPath == findPath,
                "SDCard",
                R.drawable.list_icon_sdcard
            )
        }
        storeList.clear()
        storeList.addAll(tempStore)
    }

    /**
     * 判断 path 是否是存储而非文件夹
     */
    fun isRootPath(item: UIFileItem): Boolean {
        // Matches on exact string equality, so the same folder written with a trailing slash is
        // not treated as a root.
        var isRoot = false
        for (store in storeList) {
            if (store.rootPath == item.filePath) {
                isRoot = true
                break
            }
        }
        return isRoot
    }

    /**
     * path 是否是存储设备，如果是，使用默认名称
     */
    fun getPathName(item: UIFileItem): String {
        // A storage root shows its fixed name ("Storage" or "SDCard") instead of its folder name.
        for (store in storeList) {
            if (store.rootPath == item.filePath) {
                return store.storageName
            }
        }
        return item.name
    }

    /**
     * 组织存储目录对象
     */
    private fun addStorage(
        rootPath: String,
        fileAddr: String,
        list: MutableList<Storage>,
        isCheck: Boolean,
        name: String,
        icon: Int
    ) {
        // Sizes are measured on rootPath, not fileAddr, so they describe the whole volume.
        val srcRor = File(rootPath)
        val curSizeGB = FileUtils.getFreeSpaceGb(srcRor)
        val maxSizeGB = FileUtils.getTotalSpaceGb(srcRor)
        list.add(
            Storage(
                icon, curSizeGB, maxSizeGB,
                fileAddr, rootPath, name, isCheck
            )
        )
    }

    /**
     * 请求浏览存储目录（UItHREAD）
     *
     * @param newPath      路径
     * @param scrollHistory 滚动记录
     */
    fun requestDir(newPath: String, scrollHistory: IntArray? = null) {
        // Pseudo-path that lists the storage roots as folders with zero sizes and times; this
        // branch neither saves scroll history nor fires the empty events. With an empty storeList
        // it falls through to the normal file checks.
        if (newPath == "_storage_root" && storeList.isNotEmpty()) {
            curPath = newPath
            dirList.clear()
            val temp = storeList.map { store ->
                UIFileItem(store.rootPath, store.storageName, 0, 0, Constants.lastId, 0, true)
            }
            dirList.addAll(temp)
            fireEvent("UPDATE_PATH", curPath)
            setBindingValue("dir_list_data", dirList)
            return
        }
        val dir = File(newPath)
        // A failed check shows a toast and leaves curPath and dirList unchanged.
        if (!dir.exists() || !dir.isDirectory || !isCanSelect(dir)) {
            openDirFail()
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val list = readDirList(dir)

            // The position for the folder being left is stored under the old curPath before
            // curPath changes. For example, going from /a to /a/b with [3, 40] stores
            // scrollMap["/a"] = [3, 40], and returning to /a removes that entry and fires it, so
            // each saved position is restored once.
            if (scrollHistory != null) {
                scrollMap[curPath] = scrollHistory
            }
            val scrollHt = scrollMap.remove(newPath)
            if (scrollHt != null) {
                fireEvent("dir_scroll_history", scrollHt)
            }

            curPath = newPath

            dirList.clear()
            dirList.addAll(list)
            setBindingValue("dir_list_data", dirList)
            if (dirList.isEmpty()) {
                fireEvent("data_empty")
            } else {
                fireEvent("no_empty")
            }
            fireEvent("UPDATE_PATH", curPath)
        }
    }

    /**
     * 打开文件夹发生错误（UIThread）
     */
    private fun openDirFail() {
        // Fires no_empty, the same event a non-empty listing sends.
        ToastUtils.showResText(R.string.palyer_ui_system_file)
        fireEvent("no_empty")
    }

    /**
     * 是否可访问目录权限（UIThread）
     */
    private fun isCanSelect(file: File): Boolean {
        // With isSelectDir off, any directory passes, and so does a directory outside storage.
        // Inside storage, the directory must sit under a known root and under the path
        // findStoragePath gives for that root. Kotlin's File.startsWith compares whole path
        // components, so /storage/x1 does not start with /storage/x.
        if (!isSelectDir) {
            return true
        }
        val inStorage = ExtFileHelper.isInStorage(file, context)
        if (!inStorage) {
            return true
        }
        val storage = storeList.find { file.absoluteFile.startsWith(it.rootPath) }
        if (storage == null) {
            return false
        }
        val storagePath = ExtFileHelper.findStoragePath(context, storage.rootPath)
        return file.absoluteFile.startsWith(storagePath ?: "")
    }

    /**
     * 读取目录内容（IOThread）
     */
    suspend fun readDirList(src: File): MutableList<UIFileItem> {
        // The list is created outside the try, so if listing throws, whatever was collected before
        // the failure is still returned.
        val list = ArrayList<UIFileItem>()
        return withContext(Dispatchers.IO) {
            try {
                var systemFile = 0
                // Every plain file is opened to read its header, so a listing costs one small read
                // per file.
                src.listFiles().forEach { file ->
                    if (file.isDirectory) {
                        addFolder(list, file.absolutePath)
                        if (file.name.startsWith(".")) {
                            systemFile++
                        }
                    } else {
                        val fileHead = getFileHeader(file.path) ?: ""
                        val fileSuffix = FileUtils.extractExtension(file.path) ?: ""
                        if (fileHeadSelectList.contains(fileHead)
                            || suffixSelectList.contains(fileSuffix)
                        ) {
                            addFile(list, file.absolutePath)
                        }
                    }
                }
                // The comparator looks only at the first lowercased character and the sort is
                // stable, so folders and files are mixed and items with the same first letter keep
                // listing order.
                if (list.size > 1) {
                    list.sortWith(FileNameComparator())
                }
                // Dot-named folders are moved to the end of the list, keeping their sorted order.
                if (systemFile > 0) {
                    val dotDirs = list.filter { it.isDir && it.name.startsWith(".") }
                    list.removeAll(dotDirs)
                    list.addAll(dotDirs)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext list
        }
    }

    /**
     * 处理文件夹
     *
     * @param path 目录路径
     */
    fun addFolder(list: MutableList<UIFileItem>, path: String) {
        val nextFile = File(path)
        if (nextFile.exists() && nextFile.isDirectory) {
            var size = 0
            var fileHead = ""
            var fileSuffix = ""
            // The count covers subfolders plus matching files directly inside the folder, reading
            // each child's header; it is 0 when the folder cannot be listed.
            size = nextFile.listFiles { file ->
                fileHead = getFileHeader(file.path) ?: ""
                fileSuffix = FileUtils.extractExtension(file.path) ?: ""
                file.isDirectory || fileHeadSelectList.contains(fileHead)
                        || suffixSelectList.contains(fileSuffix)
            }?.size ?: 0
            // Folders carry Constants.lastId and length 0, while files carry Constants.defaultId
            // and their byte length.
            list.add(
                UIFileItem(
                    nextFile.absolutePath,
                    nextFile.name,
                    nextFile.lastModified(),
                    size,
                    Constants.lastId,
                    0,
                    true
                )
            )
        }
    }

    /**
     * 处理文件
     *
     * @param path 文件路径
     */
    fun addFile(list: MutableList<UIFileItem>, path: String) {
        val nextFile = File(path)
        if (nextFile.exists() && nextFile.isFile) {
            list.add(
                UIFileItem(
                    nextFile.absolutePath,
                    nextFile.name,
                    nextFile.lastModified(),
                    0,
                    Constants.defaultId,
                    nextFile.length(),
                    false
                )
            )
        }
    }

    /**
     * b转G
     */
    fun bToGB(b: Int): Float {
        return b / 1024f / 1024f
    }

    fun getFileHeader(filePath: String): String? {
        var value: String? = null
        // Reads up to four bytes into a zero-filled buffer, so a two-byte file AB CD gives
        // "ABCD0000"; any exception while opening or reading returns null.
        var `is`: FileInputStream? = null
        try {
            `is` = FileInputStream(filePath)
            val b = ByteArray(4)
            /* 读取文件中的内容到b[]数组 */
            `is`.read(b, 0, b.size)
            value = bytesToHexString(b)
        } catch (e: Exception) {
        } finally {
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                }
            }
        }
        return value
    }

    private fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder()
        if (src == null || src.isEmpty()) {
            return null
        }
        for (i in src.indices) {
            // Masking turns a negative byte into 0..255, so byte -1 becomes "FF" rather than a
            // sign-extended string, and a single digit is padded, so 5 becomes "05".
            val v = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v).uppercase(Locale.getDefault())
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * 文件名称比较
     */
    private class FileNameComparator : Comparator<UIFileItem> {
        override fun compare(o1: UIFileItem, o2: UIFileItem): Int {
            // A null or empty name sorts as '#', which comes before digits and letters.
            val n1 = if (o1.name?.isNotEmpty() == true) o1.name?.lowercase(Locale.getDefault())
                ?.get(0)
            else '#'
            val n2 = if (o2.name?.isNotEmpty() == true) o2.name?.lowercase(Locale.getDefault())
                ?.get(0)
            else '#'
            return compareValues(n1, n2)
        }
    }

    companion object
}
