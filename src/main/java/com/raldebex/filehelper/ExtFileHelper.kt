/*
 * Moves, copies and deletes files on removable volumes, using plain java.io.File first and falling
 * back to Storage Access Framework documents when direct writes fail. Volume roots come from the
 * app's external media or files directories with the app-specific suffix cut off. They are cached
 * until a mount or eject broadcast clears the cache. A tree Uri granted through the system picker
 * is saved in the default shared preferences, keyed by that root path, and getDocumentFile walks
 * it one path segment at a time to reach a DocumentFile. Permission requests run
 * requestPermissionIfNeeded, requestAccess, startRequestPermission, handleActivityResult and then
 * persistTreeUri. initMediaMountedReceiver must run once before addChangeCallback is allowed.
 */
package com.raldebex.filehelper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.annotation.RequiresApi
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import logging.LogCallback
import logging.Logger
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Field
import java.math.BigInteger
import java.nio.channels.FileChannel
import java.security.MessageDigest

/**
 * A process-wide singleton: the path cache, the receiver flag and the change callbacks are shared
 * by every caller.
 */
object ExtFileHelper {
    /**
     * 移动文件（重命名或复制后删除原文件）<br></br>
     * 1. 优先复用 renameTo（同盘通常是目录项重命名）；<br></br>
     * 2. 退化到 SAF moveDocument（同卷可高效移动）；<br></br>
     * 3. 以上方式不可用时，通过复制目标并删除源文件的方式来完成移动。<br></br>
     * 4. 如果目标路径和源路径一致或者源文件是目录，直接返回false
     * 5. 复制过程中遇到失败，会尝试删除部分复制的目标文件，避免残留脏文件
     */
    fun moveFile(context: Context, src: File, dest: File): Boolean {
        // Moving a file onto its own path or moving a directory is refused before anything on disk
        // is touched.
        if (src.path == dest.path || src.isDirectory) {
            return false
        }

        // 目标已存在：内容相同则直接删除源并返回成功，否则返回失败
        if (dest.exists()) {
            // Equal length plus an equal hash of the whole content counts as the same content.
            if (src.length() == dest.length()
                && computeMd5(src, src.length()) == computeMd5(dest, dest.length())
            ) {
                // Passing the full length as previewSize makes computeMd5 hash the whole file, so
                // the duplicate check covers all bytes and not just the first megabyte.
                return removeFile(context, src)
            }
            // A different file already at dest is never overwritten; the move fails and src is
            // left alone.
            return false
        }

        // 确保目标父目录存在（不代表可写，但先记录存在性）
        val targetParent = dest.parentFile
        if (targetParent != null && !targetParent.exists()) {
            // The result is ignored on purpose: if the parent still cannot be created, the later
            // rename, SAF or copy steps fail and report it.
            ensureDirectory(context, targetParent)
        }

        // 优先 renameTo 一次成功（同盘可用，快且原子）
        if (src.renameTo(dest)) {
            // renameTo can report true while the file system has not finished the move, so success
            // also requires dest to exist and src to be gone.
            if (dest.exists() && !src.exists()) {
                return true
            }
        }

        // These lazy lookups go through getDocumentFile with isAutoCreate true, so the first
        // access can create missing parent directories inside the granted tree.
        val srcDoc by lazy { getDocumentFile(src.parentFile!!, context, true) }
        val destDoc by lazy { getDocumentFile(dest.parentFile!!, context, true) }
        // For a source and target in the same directory, only the SAF rename is tried, and there
        // is no copy fallback after it.
        if (src.parent == dest.parent && Build.VERSION.SDK_INT >= 21) {
            // 同目录下的重命名（SAF的renameTo）
            if (srcDoc != null && destDoc != null) {
                val sf = srcDoc!!.findFile(src.name)
                if (sf != null) {
                    return sf.renameTo(dest.name)
                }
            }

            // Reached when no tree Uri covers the directory or the source name is not found there.
            return false
        }
        // SAF 路径尝试：>=24 使用 moveDocument（DocumentsContract）
        if (Build.VERSION.SDK_INT >= 24 && srcDoc != null && destDoc != null) {
            // From API 24 moveDocument is tried when both tree documents exist. Otherwise, or when
            // moveDocument or the follow-up rename did not succeed, the copy fallback below is used.
            if (srcDoc == null || destDoc == null) {
                return false
            }
            val sf = srcDoc!!.findFile(src.name) ?: return false
            val sourceParent = sf.parentFile
            if (sourceParent == null) {
                Logger.instance.error(
                    TAG,
                    "$src renameTo $dest",
                    RuntimeException("source Parent file is null")
                )
                return false
            }
            // The move is refused if the target tree already lists a document named like dest, so
            // nothing gets replaced.
            if (destDoc!!.findFile(dest.name) != null) {
                Logger.instance.info(TAG, "renameTo fail dest exist")
                return false
            }
            // moveDocument returns the Uri of the moved document, or null when the provider did
            // not move it.
            val res = DocumentsContract.moveDocument(
                context.getContentResolver(),
                sf.getUri(), sourceParent.getUri(), destDoc!!.getUri()
            )

            // moveDocument 成功则表示移动到了目标目录结构下，
            // 但目标文件名可能不同：src.name != dest.name
            var success = res != null
            // moveDocument keeps the source name, so a move that also renames needs a second step;
            // for example, a.txt moved to b.txt arrives as a.txt and is then renamed.
            if (res != null && (src.name != dest.name)) {
                // 要把文档重命名成目标名称
                try {
                    val renamed = DocumentsContract.renameDocument(
                        context.getContentResolver(),
                        res, dest.name
                    )
                    success = (renamed != null)
                    if (!success) {
                        // If the rename fails, the document is moved back to its source parent, so
                        // the file is not left under a wrong name in the target directory.
                        moveDocumentBack(context, res, destDoc!!.getUri(), sourceParent.getUri())
                    }
                } catch (e: FileNotFoundException) {
                    val df = DocumentFile.fromSingleUri(context, res)
                    Logger.instance.error(
                        TAG, src.toString() + " renameTo " + dest
                                + " fail, dest exit=" + (df?.exists()), e
                    )
                    // The move-back is best effort, because moveDocumentBack only logs its own
                    // failure.
                    moveDocumentBack(context, res, destDoc!!.getUri(), sourceParent.getUri())
                    return false
                }
            }

            // A null moveDocument result drops through to the copy fallback below instead of
            // returning false.
            if (success) {
                Logger.instance.info(TAG, "renameTo success")
                return true
            }
        }

        // 退化方案：复制内容 -> 删除源
        val copied = copyFileContents(context, src, dest, destDoc)

        // 复制失败（比如SAF权限受限Content provider）
        if (!copied) {
            // 清理部分复制的目标
            deleteFileWithDocument(context, dest, destDoc)
            // deleteFileWithDocument treats a target that was never created as already deleted, so
            // this cleanup is harmless when the copy failed before writing anything.
            Logger.instance.info(TAG, "renameTo copy fail")

            return false
        }

        // 删除源文件（含 SAF 删除），若删除失败则删除目标，视为移动失败
        val deleted: Boolean = deleteFileWithDocument(context, src, srcDoc)
        // If the source cannot be removed, the new copy is deleted so the file exists in only one
        // place.
        if (!deleted) {
            deleteFileWithDocument(context, dest, destDoc)
            Logger.instance.info(TAG, "renameTo del source fail")
            return false
        }

        return true
    }

    /**
     * Swallows every exception, because it runs only on failure paths that already return or log.
     */
    private fun moveDocumentBack(context: Context, doc: Uri, fromParent: Uri, toParent: Uri) {
        try {
            // The parents are passed in reverse order from the forward move, so the document
            // returns to its original directory.
            DocumentsContract.moveDocument(context.getContentResolver(), doc, fromParent, toParent)
        } catch (e: Exception) {
            Logger.instance.warn(TAG, "move back error $e")
        }
    }

    /**
     * 请求特定路径的访问权限（普通文件夹）
     *
     * @param activity 请求权限的当前Activity
     * @param storageRootPath 存储卷根路径
     * @param requestPath 需要请求访问权限的路径
     * @param listener 权限请求结果回调
     * @param isJumpFileManager 是否使用系统文件管理器请求权限
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun requestAccess(
        activity: FragmentActivity, storageRootPath: String, requestPath: String,
        listener: ActionListener?, isJumpFileManager: Boolean = false
    ) {
        var intent: Intent? = null
        // From API 24, and unless the picker path is forced, the volume-scoped access intent is
        // tried first; createAccessIntent(null) asks for the whole volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isJumpFileManager) {
            val sv: StorageVolume? = activity.getSystemService(StorageManager::class.java)
                .getStorageVolume(File(storageRootPath))
            if (sv != null) {
                //打开SAF
                intent = sv.createAccessIntent(null)
            }
        }

        if (intent == null) {
            // Without a listener there is no way to confirm the tree picker, so the request ends
            // silently.
            if (listener != null) {
                //无法获取存储卷的访问Intent时，使用ACTION_OPEN_DOCUMENT_TREE打开SAF
                listener.onPermissionRequired(
                    {
                        // The picker runs only when the listener calls openTree; calling
                        // onCancelled reports failure instead.
                        startRequestPermission(
                            activity,
                            storageRootPath,
                            listener,
                            requestPath,
                            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                            isJumpFileManager
                        )
                    },
                    {
                        listener.onResult(false)
                    })
            }
        } else {
            startRequestPermission(
                activity,
                storageRootPath,
                listener,
                requestPath,
                intent,
                isJumpFileManager
            )
        }
    }

    /**
     * 持久化保存存储卷的Uri
     */
    fun persistTreeUri(context: Context, rootPath: String, treeUri: Uri): Boolean {
        // A root path without any '/' cannot be a storage path and is never stored as a preference
        // key.
        if (rootPath.indexOf("/") < 0) {
            return false
        }

        //不允许持久化主存储（primary）的权限
        val uriPath = treeUri.toString()
        // A grant for the primary shared storage tree is refused, because only removable volumes
        // use SAF here.
        if (uriPath.contains("/tree/" + "primary")) {
            return false
        }
        // Only the root of the volume at rootPath is accepted, since paths are resolved from it.
        if (!isVolumeRootTree(context, rootPath, treeUri)) {
            return false
        }

        // 验证权限是否给到可写权限
        val df = DocumentFile.fromTreeUri(context, treeUri)
        // A read-only grant is rejected, because every caller needs the tree in order to create,
        // rename or delete documents.
        if (df == null || !df.canWrite()) {
            Logger.instance.warn(TAG, "no write permission: $rootPath")
            return false
        }

        //持久化保存Uri
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(rootPath, treeUri.toString()).apply()
        // Taking the persistable permission keeps the grant after the app restarts; the saved
        // preference alone would not be enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val contentResolver = context.getContentResolver()
            contentResolver.takePersistableUriPermission(
                treeUri,
                (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            )
        }

        return true
    }

    /**
     * Returns true only when the granted tree is a volume root, and from API 24 only when it is
     * the volume at rootPath.
     */
    private fun isVolumeRootTree(context: Context, rootPath: String, treeUri: Uri): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true
        val docId = DocumentsContract.getTreeDocumentId(treeUri)
        // The document id of a volume root ends with ':'; a subfolder grant has a path after the
        // colon and is refused.
        if (!docId.endsWith(":")) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uuid = context.getSystemService(StorageManager::class.java)
                ?.getStorageVolume(File(rootPath))?.uuid
            // For a volume with uuid U, the tree must have the document id "U:". Without a uuid,
            // any root tree is accepted.
            if (uuid != null) return docId == "$uuid:"
        }
        return true
    }

    /**
     * 权限请求回调接口
     */
    interface ActionListener {
        /**
         * 请求结果回调
         *
         * @param isSuccess 请求是否成功
         */
        fun onResult(isSuccess: Boolean)

        /**
         * 需要通过系统目录选择器申请权限时回调
         *
         * @param openTree 调用后打开目录选择器
         * @param onCancelled 调用后以失败结束请求
         */
        fun onPermissionRequired(openTree: () -> Unit, onCancelled: () -> Unit)
    }

    private const val TAG = "ExtFileHelper"

    /**
     * 最近一次查询到的SD卡路径（返回副本）
     */
    var sdCardPaths: List<String>? = null
        get() = field?.toMutableList()
        /**
         * Only getVolumePaths assigns this, and only for the SD flag; the getter returns a new
         * list each time, so callers cannot change the stored one.
         */
        private set

    fun setLogCallback(logCallback: LogCallback) {
        Logger.instance.setCallback(logCallback)
    }

    /**
     * Asks StorageManager through reflection for mounted volumes and returns their usable paths,
     * with the selection depending on the API level.
     */
    fun getVolumePaths(context: Context, flag: AudioCodecMapper): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        when (Build.VERSION.SDK_INT) {
            // On API 21 and 22, every volume from getVolumeList is taken, and flag is not applied.
            Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1 -> {
                try {
                    //所有卷的路径，包括内部存储，sdcard，U盘
                    val storageManager = context.getSystemService("storage") as StorageManager
                    val getVolumeList = StorageManager::class.java.getDeclaredMethod("getVolumeList")
                    getVolumeList.isAccessible = true
                    val volumeList = getVolumeList.invoke(storageManager) as Array<StorageVolume>
                    val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")
                    val getPath: Field = storageVolumeClazz.getDeclaredField("mPath")
                    getPath.setAccessible(true)
                    val arr_paths = ArrayList<String>()
                    for (value in volumeList) {
                        val fileValue = getPath[value] as File
                        //只保留存在且非空的目录
                        var canRead = false
                        if (fileValue.exists() && fileValue.isDirectory) {
                            val fileArr = fileValue.listFiles()
                            // A directory counts only if listFiles returns at least one entry, so
                            // an empty or unreadable mount is skipped.
                            if (fileArr != null && fileArr.size > 0) {
                                canRead = true
                            }
                        }
                        if (canRead) {
                            arr_paths.add(fileValue.absolutePath)
                        }
                    }
                    // Paths are added only after the whole loop finishes, so an exception on any
                    // volume yields an empty result for this API level.
                    result.addAll(arr_paths)
                } catch (e: Exception) {
                    Logger.instance.error(
                        TAG,
                        "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + "" + "  reflection usb path error!!!!",
                        e
                    )
                }
            }

            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    //VolumeInfo>=api23
                    //所有卷的路径，包括内部存储，sdcard，U盘
                    val storageManager = context.getSystemService("storage") as StorageManager
                    val getVolumes = StorageManager::class.java.getDeclaredMethod("getVolumes")
                    val volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo")
                    val fsPathStr: Field = volumeInfoClazz.getDeclaredField("path")
                    val getDisk = volumeInfoClazz.getDeclaredMethod("getDisk")

                    val diskClazz = Class.forName("android.os.storage.DiskInfo")
                    val getDiskFlagStr: Field = diskClazz.getField("flags")
                    val rst_vl = getVolumes.invoke(storageManager) as List<*>
                    for (value in rst_vl) {
                        val disk = getDisk.invoke(value)
                        // Volumes without a disk are skipped, so they never pass the flag check.
                        if (disk == null) continue
                        //获取卷类型
                        val diskFlag = getDiskFlagStr[disk]
                        if (diskFlag is Int) {
                            //按卷类型标志筛选
                            if ((diskFlag and flag.flag) != 0) {
                                val fsPath = fsPathStr[value]
                                if (fsPath is String) {
                                    val destFile = File(fsPath)
                                    var canRead = false
                                    if (destFile.exists() && destFile.isDirectory) {
                                        if (destFile.canRead()) {
                                            canRead = true
                                        }
                                    }
                                    if (canRead) {
                                        // Unlike the branch for API 21 and 22, paths are added one
                                        // by one, so paths found before an exception are still
                                        // returned.
                                        result.add(fsPath)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.instance.error(
                        TAG,
                        "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " reflection usb path error!!!!",
                        e
                    )
                }
            }
        }
        // Only the SD query refreshes sdCardPaths; other flags leave the last SD result in place.
        if (flag == AudioCodecMapper.SD) {
            sdCardPaths = result
        }
        return result
    }

    /**
     * 请求打开指定路径的SAF
     *
     * @param activity 当前Activity
     * @param rootPath 标识SdCard路径，用于持久化Uri权限
     * @param listener 请求结果监听
     * @param intent ACTION_OPEN_DOCUMENT_TREE
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startRequestPermission(
        activity: FragmentActivity,
        rootPath: String,
        listener: ActionListener?,
        requestPath: String,
        intent: Intent?,
        isJumpFileManager: Boolean
    ) {
        try {
            // 使用Fragment处理权限请求
            var fragment: PermissionRequestFragment? = null
            // A null intent throws here; the catch below only logs it, and the listener receives
            // no result.
            val requestIntent = intent!!
            // The callback reads fragment when the result arrives, after the assignment below has
            // run, so it can remove its own fragment.
            val callback: ActivityResultCallback<ActivityResult?> =
                ActivityResultCallback { result: ActivityResult? ->
                    // 请求结束，移除Fragment
                    fragment?.let { frag ->
                        activity.supportFragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss()
                    }
                    if (result == null) {
                        listener?.onResult(false)
                        return@ActivityResultCallback
                    }
                    // 处理权限请求结果
                    val persistUri =
                        handleActivityResult(
                            activity,
                            rootPath,
                            result.resultCode,
                            result.data
                        )
                    if (persistUri) {
                        // A saved grant is still checked against the actual requested path, so a
                        // tree that does not reach it reports false.
                        listener?.onResult(hasWritePermission(activity, File(requestPath)))
                    } else if (!isJumpFileManager) {
                        // 如果权限申请失败，改为跳转系统文件管理器申请权限
                        requestAccess(activity, rootPath, requestPath, listener, true)
                    } else {
                        listener?.onResult(false)
                    }
                }

            // 创建并添加权限请求Fragment到Activity
            fragment = PermissionRequestFragment(requestIntent, callback)
            activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            Logger.instance.warn(TAG, "startRequestPermission error $e")
        }
    }

    /**
     * 流式复制文件内容
     *
     * @param inputStream 源文件输入流
     * @param outputStream 目标文件输出流
     * @throws IOException 当发生IO异常时抛出
     */
    @Throws(IOException::class)
    private fun copyStream(inputStream: FileInputStream, outputStream: OutputStream) {
        // The caller closes both streams; this only moves bytes in 4096-byte chunks until read
        // returns -1.
        val buffer = ByteArray(4096) // 定义缓冲区大小
        var bytesRead: Int
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead) // 写入目标
        }
    }

    /**
     * 复制文件内容（目标可直接写入时用 FileChannel.transferTo，否则通过 SAF 流式拷贝）
     *
     * @return true 成功
     */
    private fun copyFileContents(
        context: Context, sourceFile: File, targetFile: File,
        targetDoc: DocumentFile?
    ): Boolean {
        var fis: FileInputStream? = null
        var fos: OutputStream? = null
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null

        try {
            fis = FileInputStream(sourceFile)
            // 目标可直接写入
            if (isWritable(targetFile)) {
                // FileOutputStream truncates or creates targetFile, so any partial content is
                // overwritten.
                fos = FileOutputStream(targetFile)
                inChannel = fis.getChannel()
                outChannel = fos.getChannel()
                // A single transferTo call is made, and a short transfer counts as a failed copy,
                // not as a partial success.
                val transferred = inChannel.transferTo(0, inChannel.size(), outChannel)
                return transferred == inChannel.size()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && targetDoc != null
            ) {
                // 通过 SAF
                val newFile = targetDoc.createFile("", targetFile.name)
                if (newFile != null) {
                    fos = context.getContentResolver().openOutputStream(newFile.getUri())
                    if (fos != null) {
                        copyStream(fis, fos)
                        // If the provider changed the name, it is renamed back, so later lookups
                        // by targetFile.name find the document.
                        return if (newFile.name != targetFile.name) newFile.renameTo(targetFile.name) else true
                    }
                }
            }
        } catch (e: Exception) {
            // 任何异常视为 copy 失败
            Logger.instance.warn(
                TAG,
                "copy file error sourceFile = " + sourceFile + "  targetFile = " + targetFile + " -- " + e
            )
            return false
        } finally {
            // 一定要关闭打开的文件流
            closeQuietly(fis)
            closeQuietly(fos)
            closeQuietly(inChannel)
            closeQuietly(outChannel)
        }
        // Reached when the target is not directly writable and no usable document exists, for
        // example before API 21, without a tree grant, or when createFile or openOutputStream
        // returned null.
        return false
    }

    /**
     * 判断是否拥有文件/文件夹的写权限（原生路径+SAF路径）
     */
    fun hasWritePermission(context: Context, file: File): Boolean {
        val writable = isWritable(file)
        // The SAF check runs only for paths under a known removable volume; otherwise the plain
        // file check decides alone.
        if (!writable && isInStorage(file, context) && Build.VERSION.SDK_INT >= 21 && file.parentFile != null) {
            if (file.isDirectory) {
                // isAutoCreate true means this check can create the directory inside the tree as a
                // side effect.
                val dirDoc = getDocumentFile(file, context, true)
                if (dirDoc != null && dirDoc.canWrite()) {
                    return true
                }
            } else {
                // A file is looked up through its parent directory document, and the parent chain
                // may be created on the way.
                val parentDoc = getDocumentFile(file.parentFile!!, context, true)
                val fileDoc = parentDoc?.findFile(file.name)
                if (fileDoc != null && fileDoc.canWrite()) {
                    return true
                }
            }
            // On a removable volume, once the plain check has failed, only a writable document
            // gives true.
            return false
        }
        return writable
    }

    /**
     * 检查路径的写权限，外部存储上无权限时请求SAF授权
     *
     * @param activity 当前Activity
     * @param path 需要写权限的路径
     * @param listener 结果回调
     */
    fun requestPermissionIfNeeded(activity: FragmentActivity, path: String?, listener: ActionListener?) {
        if (path == null) {
            listener?.onResult(false)
            return
        }
        val file = File(path)
        if (hasWritePermission(activity, file)) {
            listener?.onResult(true)
            return
        }
        // The root is needed as the preference key under which the granted tree Uri will be
        // stored.
        val rootPath = getStorageRoot(file, activity)
        if (rootPath != null && rootPath.isNotEmpty() && Build.VERSION.SDK_INT >= 21) {
            requestAccess(activity, rootPath, path, listener)
        } else {
            // Paths that are not on a removable volume, or devices below API 21, have no SAF
            // route, so the plain check's result is not passed on and true is reported.
            listener?.onResult(true)
        }
    }

    /** [requestPermissionIfNeeded] with a result lambda; the tree picker is opened when needed. */
    fun requestPermission(activity: FragmentActivity, path: String?, callback: (Boolean) -> Unit) {
        requestPermissionIfNeeded(activity, path, object : ActionListener {
            override fun onResult(isSuccess: Boolean) = callback(isSuccess)
            // openTree is started at once, so this wrapper never asks the user before opening the
            // picker.
            override fun onPermissionRequired(openTree: () -> Unit, onCancelled: () -> Unit) = openTree()
        })
    }

    fun clearStoragePathCache() {
        // The next getExternalPaths call rebuilds the cache from the current directories.
        storagePathCache = null
    }

    /**
     * 安静关闭一个可关闭对象，忽略异常
     */
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                // ignore
            }
        }
    }

    /**
     * 删除文件，优先用 File -> 否则用 SAF DocumentFile
     *
     * @param context 应用上下文
     * @param file 要删除的文件
     * @return 是否删除成功
     */
    fun removeFile(context: Context, file: File): Boolean {
        // A file that is already missing counts as removed.
        if (!file.exists()) {
            return true
        }

        // 尝试通过直接 File 删除
        if (file.delete()) {
            // The exists check confirms that delete really took effect before success is reported.
            if (!file.exists()) {
                return true
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // isAutoCreate false makes the last segment resolve as a file; the file exists at this
            // point, so findFile normally locates it.
            val df = getDocumentFile(file, context, false)
            if (df != null) {
                return df.delete()
            }
        }
        return false
    }

    /**
     * 删除文件 兼容SAF文件（通过 File 或 DocumentFile 降级）
     */
    private fun deleteFileWithDocument(context: Context, file: File, doc: DocumentFile?): Boolean {
        // doc is the parent directory document, and the child is found in it by file name.
        if (!file.exists()) return true

        // 直接文件可删除
        if (file.delete()) {
            if (!file.exists()) return true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && doc != null) {
            val targetDoc = doc.findFile(file.name)
            // A name that is missing from the tree counts as deleted, matching the exists check
            // above.
            return if (targetDoc != null) {
                targetDoc.delete()
            } else {
                // 如果SAF中找不到，视为成功（已不存在）
                true
            }
        }

        return false
    }

    /**
     * 查找存储卷的路径
     *
     * @param context 上下文
     * @param extRootPath 要查找的卷路径前缀
     * @return 找到的完整存储路径，未找到则返回null
     */
    fun findStoragePath(context: Context, extRootPath: String): String? {
        // Returns the matching app directory path as listed, not a volume root cut down by
        // getExternalPaths.
        val paths = getExternalDirs(context)
        for (path in paths) {
            if (path.startsWith(extRootPath)) {
                return path
            }
        }
        return null
    }

    /**
     * 获取文件在存储卷树Uri（SAF - Storage Access Framework）下对应的DocumentFile
     *
     * @param file 目标文件/文件夹，用于定位存储卷
     * @param context 上下文
     * @param isAutoCreate 为true时，不存在的末级路径按文件夹创建；为false时按文件创建
     * @return 指定路径的DocumentFile，未找到返回null
     */
    fun getDocumentFile(file: File, context: Context, isAutoCreate: Boolean): DocumentFile? {
        // On API 19 and below, a raw file-backed DocumentFile is returned and no tree Uri is
        // consulted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file)
        } else {
            // 获取存储卷树的Uri（SAF - Storage Access Framework）
            val startTime = System.currentTimeMillis()
            val treeRootPath = getStorageRoot(file, context)
            if (treeRootPath == null) {
                // 不在外部存储上
                return null
            }

            // 存储卷的树Uri（需要请求授权获得）
            val storageVolumeUri = getTreeUri(context, treeRootPath)

            if (storageVolumeUri == null) {
                // 尚未请求授权
                return null
            }

            // 在树Uri路径下查找或创建目标的文件夹/文件
            val targetFile = file.getCanonicalPath()
            var targetDocument: DocumentFile? = DocumentFile.fromTreeUri(context, storageVolumeUri)

            if (targetDocument == null) {
                return null
            }

            // 存储卷路径正好为给定的目标文件的路径
            if (targetFile.equals(treeRootPath)) {
                return targetDocument
            }

            // 相对于存储卷的路径
            val relativePath: String = targetFile.substring(treeRootPath.length + 1)
            // 按 / 分割，避免使用不必要的正则表达式
            val paths: Array<String> =
                relativePath.split("/").dropLastWhile { it.isEmpty() }
                    .toTypedArray()

            // Each segment is looked up with findFile in the current directory, so the cost grows
            // with depth and with the size of each directory.
            for (i in paths.indices) {
                val fileName = paths[i]
                var nextDocumentFile = targetDocument!!.findFile(fileName)
                if (nextDocumentFile == null) {
                    // Only the last segment becomes a file, and only when isAutoCreate is false;
                    // every missing intermediate segment is created as a directory.
                    nextDocumentFile = if (i >= paths.size - 1 && !isAutoCreate) {
                        targetDocument.createFile("", fileName)
                    } else {
                        targetDocument.createDirectory(fileName)
                    }
                }
                targetDocument = nextDocumentFile
                // A failed find or create stops the walk, and the whole lookup returns null.
                if (targetDocument == null) {
                    return null
                }
            }
            val time = System.currentTimeMillis() - startTime
            Logger.instance.debug(TAG, "getDocumentDir time=" + time)

            return targetDocument
        }
    }

    /**
     * 获取文件所在存储卷的根路径
     *
     * @param file 文件夹
     * @param context 上下文
     * @return 该文件夹归属的存储卷，未找到则返回null
     */
    fun getStorageRoot(file: File, context: Context): String? {
        // The roots come from the cache when possible, so paths on a newly mounted volume are only
        // seen after the cache is cleared.
        val storagePathList = getExternalPaths(context)
        try {
            val storagePathCount = storagePathList.size
            for (i in 0..<storagePathCount) {
                val canonicalPath = file.getCanonicalPath()
                // The first root whose string is a prefix of the canonical path is returned.
                if (canonicalPath.startsWith(storagePathList.get(i))) {
                    return storagePathList.get(i)
                }
            }
        } catch (e: IOException) {
            return null
        }
        return null
    }

    /**
     * 获取外部存储路径列表
     *
     * @param context 上下文
     * @return 所有外部存储路径列表（副本）
     */
    fun getExternalPaths(context: Context): List<String> {
        // A copy is returned, so callers cannot change the cached list.
        if (storagePathCache != null) {
            return storagePathCache!!.toList()
        }
        val paths = ArrayList<String>()

        for (path in getExternalDirs(context)) {
            val file = File(path)
            // The app-specific tail is cut off to get the volume root:
            // /storage/X/Android/media/pkg becomes /storage/X.
            val index = if (Build.VERSION.SDK_INT >= 21) {
                file.getAbsolutePath().indexOf("/Android/media")
            } else if (Build.VERSION.SDK_INT >= 19) {
                file.getAbsolutePath().indexOf("/Android/data")
            } else {
                continue
            }

            if (index < 0) {
                // A directory without the expected segment is logged and left out of the roots.
                Logger.instance.warn(
                    TAG,
                    "Unexpected external file dir: " + file.getAbsolutePath()
                )
            } else {
                var childFileName = file.getAbsolutePath().substring(0, index)
                try {
                    val file1 = File(childFileName)
                    // 获取规范路径（考虑符号链接）
                    childFileName = file1.getCanonicalPath()
                } catch (e: IOException) {
                    // If canonicalization fails, the uncanonicalized prefix is kept, so the volume
                    // still appears in the list.
                    Logger.instance.error(
                        TAG,
                        "canonicalPath error: " + file.getAbsolutePath(),
                        e
                    )
                }
                paths.add(childFileName)
            }
        }

        // 缓存列表
        storagePathCache = paths
        return paths.toList()
    }

    /**
     * 获取外部存储根路径
     *
     * @return 外部存储根路径
     */
    val externalStoragePath: String
        get() = Environment.getExternalStorageDirectory().getAbsolutePath()

    /** The call form of [externalStoragePath] that the Kotlin screens use. */
    @JvmName("externalStoragePathOf")
    fun getExternalStoragePath(): String = externalStoragePath

    /**
     * 获取文件前一段数据的Md5哈希值
     *
     * @param file 目标文件
     * @param previewSize 参与计算的大致字节数（默认1MB）
     * @return 十六进制Md5值，不是文件或出错时返回null
     */
    fun computeMd5(file: File, previewSize: Long = 1024 * 1024L): String? {
        if (!file.isFile()) {
            return null
        }

        var fis: FileInputStream? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            fis = FileInputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            // The read stops once more than limit chunks have been read. For previewSize 3000,
            // limit is 2 and the read stops after the third 1024-byte chunk, so about previewSize
            // bytes or slightly more are hashed.
            val limit = (previewSize / buffer.size)
            var currCount: Long = 0
            while ((fis.read(buffer, 0, buffer.size).also { len = it }) != -1) {
                digest.update(buffer, 0, len)
                currCount++
                if (currCount > limit) {
                    break
                }
            }
            // The signum 1 makes the digest bytes read as a non-negative number before the hex
            // conversion.
            val bi = BigInteger(1, digest.digest())
            return bi.toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(fis)
        }
        // Reached only after an exception, which is printed and not rethrown.
        return null
    }

    /**
     * 返回外部的，不同于内部存储的应用目录列表（用于定位sd卡、U盘等存储卷）
     * @return 上下文可用目录列表
     */
    fun getExternalDirs(context: Context): List<String> {
        val dirs: MutableList<String> = ArrayList()
        if (Build.VERSION.SDK_INT >= 21) {
            // 数组元素可能为null
            for (file in context.getExternalMediaDirs()) {
                if (file != null) {
                    // Directories under the primary shared storage are dropped, so only removable
                    // volumes remain.
                    if (!file.getAbsolutePath().startsWith(externalStoragePath)) {
                        dirs.add(file.getAbsolutePath())
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 返回的是应用专属目录，不是存储卷根目录，由调用方截取
            for (x in context.getExternalFilesDirs(null)) {
                // The primary files directory is dropped by comparing it against
                // getExternalFilesDir(null).
                if (x != null && x != context.getExternalFilesDir(null)) {
                    dirs.add(x.getAbsolutePath())
                }
            }
        }
        return dirs
    }

    /**
     * 查询存储卷树的Uri路径（SAF - Storage Access Framework），前提是该存储卷已获取授权（否则返回为null）
     *
     * @param context 上下文
     * @param rootPath 存储卷路径
     * @return 该存储卷的树Uri，未找到则返回null
     */
    fun getTreeUri(context: Context, rootPath: String): Uri? {
        // The value is read from the preference that persistTreeUri wrote, keyed by the same root
        // path string.
        val treeUri =
            PreferenceManager.getDefaultSharedPreferences(context).getString(rootPath, null)

        if (treeUri != null) {
            return Uri.parse(treeUri)
        }
        return null
    }

    //监听U盘的挂载卸载的状态，状态变化后需要重新获取存储路径
    fun initMediaMountedReceiver(context: Context) {
        // A second call throws instead of registering a duplicate receiver.
        if (initialized) {
            throw RuntimeException("Please do not repeat call the init method")
        }
        initialized = true
        val intentFilter = IntentFilter()
        //移除U盘的广播状态
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT)
        //U盘插入的广播状态
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        // Media mount and eject broadcasts carry a file: data Uri, and without this scheme the
        // filter would not match them.
        intentFilter.addDataScheme("file")
        val mediaScanFinishReceive: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                val action = if (intent == null) null else intent.getAction()
                if (action == null) {
                    return
                }
                when (action) {
                    Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_MOUNTED -> {
                        // The cache is cleared before the callbacks run, so a callback that calls
                        // getExternalPaths sees the new set of volumes.
                        clearStoragePathCache()
                        for (callback in changeCallbacks) {
                            callback.invoke()
                        }
                    }
                }
            }
        }
        context.registerReceiver(mediaScanFinishReceive, intentFilter)
    }

    fun hasExternalStorage(context: Context): Boolean {
        //外部存储目录 (外置sd卡 或者是 U盘)
        val files = getExternalPaths(context)
        // True when at least one removable volume root is known, taken from the cache if one is
        // present.
        return files.isNotEmpty()
    }

    /**
     * 判断给定路径的文件/文件夹是否位于某个外部存储卷上
     *
     * @param file 需要判断的文件/文件夹
     * @return true表示位于外部存储卷上
     */
    fun isInStorage(file: File, c: Context): Boolean {
        val root = getStorageRoot(file, c)
        return root != null
    }

    fun isInExternalStorage(file: File): Boolean {
        //file的路径
        val filePath = file.getPath()
        //内置sd卡目录 (/storage/emulated/0)
        val androidSdcardInternalFilePath = Environment.getExternalStorageDirectory().getPath()
        // This is a plain string prefix test on the path as given, with no canonicalization,
        // unlike getStorageRoot.
        return filePath.startsWith(androidSdcardInternalFilePath)
    }

    //通过尝试以追加方式打开文件（目录则为其下的临时文件）判断是否可写
    fun isWritable(file: File?): Boolean {
        if (file == null) return false
        // A writable directory is accepted without opening any file.
        if (file.isDirectory() && file.canWrite()) return true
        // For a directory, writability is probed by opening a child file named ____temp.
        val f2 = if (file.isDirectory()) File(file, "____temp") else file
        val fileExist = f2.exists()
        val rtn: Boolean
        // Opening in append mode does not truncate an existing file, so the probe leaves its
        // contents intact.
        val fs: FileOutputStream = try {
            FileOutputStream(f2, true)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        try {
            fs.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // ignore this exception
        }

        // The answer comes from canWrite on the original file or directory, checked after the open
        // has succeeded.
        rtn = file.canWrite()
        // The probe file is deleted only when the probe created it, so existing files are kept.
        if (!fileExist) {
            f2.delete()
        }
        return rtn
    }

    /**
     * 确保指定目录存在，如果不存在则创建
     * @param context 上下文
     * @param dir 要确保存在的目录
     * @return 目录存在返回true，创建失败返回false
     */
    fun ensureDirectory(context: Context, dir: File): Boolean {
        if (dir.exists()) {
            // An existing path that is a regular file counts as failure, not as a directory.
            return dir.isDirectory()
        }

        if (dir.mkdirs()) {
            return true
        }

        // 如果不是在存储范围内，直接返回失败
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isInStorage(dir, context)) {
            // 在存储范围内且Android版本支持SAF时，尝试使用SAF创建目录
            val targetDoc = getDocumentFile(dir, context, true)
            // getDocumentFile with isAutoCreate true creates every missing segment as a directory,
            // including the last one.
            if (targetDoc != null) {
                // 确保目录不只是存在，而且是可写的
                return targetDoc.canWrite()
            }
        }

        return false
    }

    /**
     * 处理Activity结果，判断权限是否申请成功，若申请成功则持久化保存Uri供后续使用
     *
     * @param context 上下文
     * @param rootPath 存储卷路径
     * @param resultCode Activity返回状态码
     * @param resultData Activity返回数据
     * @return 权限是否成功获取（并已持久化Uri），true表示成功，false表示失败
     */
    private fun handleActivityResult(
        context: Context,
        rootPath: String,
        resultCode: Int, resultData: Intent?
    ): Boolean {
        // The tree Uri is carried as the data of the picker's result intent.
        val uri = if (resultData == null) null else resultData.getData()
        //请求成功
        if (resultCode == Activity.RESULT_OK && uri != null) {
            return persistTreeUri(context, rootPath, uri)
        } else {
            return false
        }
    }

    /**
     * Set once by initMediaMountedReceiver and checked by addChangeCallback.
     */
    private var initialized = false

    /**
     * 外部存储路径缓存
     */
    private var storagePathCache: ArrayList<String>? = null

    /**
     * 监听U盘的回调callback
     */
    val changeCallbacks: MutableList<() -> Unit> by lazy { ArrayList() }

    /**
     * Must run after initMediaMountedReceiver, or it throws. A callback that is already
     * registered, as judged by equals, is not added again.
     */
    fun addChangeCallback(changeCallback: () -> Unit) {
        if (!initialized) {
            throw IllegalStateException("please call initMediaMountedReceiver first!!!")
        }
        if (!changeCallbacks.contains(changeCallback)) {
            changeCallbacks.add(changeCallback)
        }
    }
}
