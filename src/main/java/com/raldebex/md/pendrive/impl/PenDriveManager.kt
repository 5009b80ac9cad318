/*
 * Tracks removable USB storage volumes and publishes them as a live list of documents. A broadcast
 * receiver hears USB attach and detach events, starts a fresh scan through `restartQuery`, waits
 * for it to finish, and then notifies each registered listener on the main thread. The scan reads
 * the platform's volume list by reflection, retrying with growing delays until the number of
 * volumes found matches the number of attached USB devices. Results are merged into a shared map
 * keyed by device name. The list is posted only when the set of names changes. `init` must run
 * first, because the managers and the receiver are set up there.
 */
package com.raldebex.md.pendrive.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.storage.StorageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.ServiceLocator
import app.context.AppContext
import app.log.PLog
import app.storage.PenDriveDevice
import scope.IoScopeHolder
import storage.document.DeviceListener
import storage.document.DocumentInfo
import java.io.File
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PenDriveManager {

    private var initialized = false
    /**
     * Device count from the previous USB broadcast; an attach is reported to analytics only when
     * the current count differs from it.
     */
    private var lastDeviceCount = 0

    private var supportedFsTypes = listOf("fat","fat12","fat16","fat32","vfat",
        "ffs", "hfs", "hpfs", "jfs", "ltfs", "lustre",
        "lustre", "ocfs", "ocfs2", "pramfs")

    private lateinit var usbManager: UsbManager
    private lateinit var storageManager: StorageManager
    /**
     * Replaced as a whole by each scan that finds a different set of names, never edited in place.
     */
    private var deviceMap: Map<String, PenDriveDevice> = mutableMapOf()
    private var queryJob: Job? = null

    private val listeners: MutableList<DeviceListener> = mutableListOf()

    private val deviceListLiveData: MutableLiveData<List<DocumentInfo>> = MutableLiveData()
    val deviceList: LiveData<List<DocumentInfo>> = deviceListLiveData


    fun refresh() {
        restartQuery()
    }

    // The names the screens use for the device list and its refresh.
    val driveListLiveData: LiveData<List<DocumentInfo>> get() = deviceList

    fun getPenDriveList(): LiveData<List<DocumentInfo>> = deviceList

    fun refreshDevices() = refresh()

    /**
     * Orders ascending by `size`; equal sizes compare as 0, so the stable sort keeps their map
     * order.
     */
    private class DeviceTimeComparator : Comparator<DocumentInfo> {
        override fun compare(left: DocumentInfo, right: DocumentInfo): Int {
            val t1 = left.size
            val t2 = right.size
            return when {
                t1 < t2 -> {
                    -1
                }
                t1 == t2 -> {
                    0
                }
                else -> {
                    1
                }
            }
        }
    }

    // reactive
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs off the main thread because the scan can wait for more than two minutes in
            // total.
            IoScopeHolder.ioScope.launch {
                when (intent.action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        PLog.debug("xmedia", "action_usb_device_attached")
                        if (lastDeviceCount != usbManager.deviceList.size) {
                            //reportEvent
                            ServiceLocator.getService("external_storage").param("act", "attached").report()
                        }
                        // Restarting and then joining means listeners are told only after the
                        // fresh scan has updated or cancelled.
                        restartQuery()
                        queryJob?.join()
                        withContext(Dispatchers.Main){
                            for (l in listeners) {
                                l.onAttached()
                            }
                        }
                    }
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        PLog.debug("xmedia", "action_usb_device_detached")
                        restartQuery()
                        queryJob?.join()
                        withContext(Dispatchers.Main) {
                            for (l in listeners) {
                                l.onDetached()
                            }
                        }
                    }
                }
                // Updated after either action, so the next attach compares against the count seen
                // here.
                lastDeviceCount = usbManager.deviceList.size
            }
        }
    }

    /**
     * Rebuilt and re-sorted on every read, from whatever map is current at that moment.
     */
    val sortedDevices: List<PenDriveDevice>
        get() = deviceMap.values.toList().sortedWith(DeviceTimeComparator())

    fun init(context: Context, fsTypes: List<String>?) {
        // Only the first call does anything; later calls ignore their context and `fsTypes`.
        if (!initialized) {
            initialized = true
            storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val filter = IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            }
            context.registerReceiver(usbReceiver, filter)

            restartQuery()
            // A null `fsTypes` keeps the built-in list.
            if (fsTypes != null) {
                supportedFsTypes = fsTypes
            }
        }
    }

    fun isSupportedFsType(fsType: String): Boolean {
        // Lowercases with an English locale before matching, so "VFAT" matches "vfat".
        return supportedFsTypes.contains(fsType.lowercase(Locale.ENGLISH))
    }

    fun restartQuery() {
        // Any running scan is cancelled first, so at most one scan job is held here.
        queryJob?.cancel()
        queryJob = IoScopeHolder.ioScope.launch {
            scanUsbDeviceList { usbIdList ->
                if (isActive) {
                    val map = mutableMapOf<String, PenDriveDevice>()
                    for (item in usbIdList) {
                        // A name seen before keeps its existing device object; only new names use
                        // the freshly scanned one.
                        map[item.name] = deviceMap[item.name] ?: item
                    }

                    val keySet = deviceMap.keys
                    val itemKeySet = map.keys
                    // Compares names only. For example, {A} to {A, B} posts a new list, but the
                    // same names with a changed label or path post nothing.
                    if (!keySet.containsAll(itemKeySet)
                        || !itemKeySet.containsAll(keySet)
                    ) {
                        deviceMap = map
                        deviceListLiveData.postValue(sortedDevices)
                    }
                }
            }
        }
    }

    /**
     * `onUpdate` gets the same growing list after each accepted device, and once more at the end.
     * After an exception it gets whatever was gathered before the failure.
     */
    suspend fun scanUsbDeviceList(onUpdate: (List<PenDriveDevice>) -> Unit) = withContext(Dispatchers.IO) {
        val devices = mutableListOf<PenDriveDevice>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var count = 0
            val skippedCount = 0
            try {
                // retry with exponential back-off until every attached USB device has been found
                while ((devices.size + skippedCount) != usbManager.deviceList.size) {
                    // Caps the work at seven passes. The waits before passes two to seven are 2,
                    // 4, 8, 16, 32 and 64 seconds, which is 126 seconds at most.
                    if (count >= 7 || !isActive) {
                        break
                    }
                    if (count > 0) {
                        // When count is 3, for example, 2^3 gives 8, so the wait is 8000 ms.
                        delay(2.0.pow(count).toLong() * 1000)
                    }
                    count++
                    devices.clear()
                    // Each of these reflective lookups throws if the member is absent, and that
                    // falls through to the catch below.
                    val getVolumes = StorageManager::class.java.getDeclaredMethod("getVolumes")
                    val cls = Class.forName("android.os.storage.VolumeInfo")

                    val getDisk = cls.getDeclaredMethod("getDisk")
                    val fsUuidField = cls.getDeclaredField("fsUuid")
                    val fsLabelField = cls.getField("fsLabel")
                    val fsTypeField = cls.getDeclaredField("fsType")
                    val pathField = cls.getDeclaredField("path")

                    val diskClass = Class.forName("android.os.storage.DiskInfo")
                    val flagField = diskClass.getField("flags")
                    val volumes = getVolumes.invoke(storageManager) as List<*>
                    for (volume in volumes) {
                        // Volumes with no disk are skipped.
                        val disk = getDisk.invoke(volume) ?: continue
                        val flag = flagField.get(disk)
                        if (flag is Int) {
                            // The disk counts as USB when bit value 8 is set in its flags.
                            val isUsb = (flag and 8) != 0
                            if (isUsb) {
                                val uuId = fsUuidField.get(volume)
                                val label = fsLabelField.get(volume)
                                val filePath = pathField.get(volume)
                                val file = if (filePath is String) {
                                    File(filePath)
                                } else {
                                    null
                                }
                                val fsType = fsTypeField.get(volume)

                                // A readable, existing directory means the volume is already
                                // usable, whatever its file-system type.
                                val can = (file != null && file.exists()
                                        && file.isDirectory && file.canRead())
                                // The reason is picked in this order: "read" if usable, "format"
                                // if the type is on the list, "no_type" if the type is null,
                                // otherwise "other".
                                val format = if (can) {
                                    "read"
                                } else if (fsType is String && isSupportedFsType(fsType)) {
                                    "format"
                                } else {
                                    if (fsType == null) "no_type" else "other"
                                }
                                ServiceLocator.getService("usb_scan")
                                    .param("state", if (fsType is String) fsType else "")
                                    .param("reason", format)
                                    .report()
                                // Accepts a volume with no type, a listed type or a readable
                                // directory. A volume of another known type that cannot be read is
                                // left out.
                                val isSupport = fsType == null
                                        || fsType is String && isSupportedFsType(fsType) || can
                                if (isSupport) {
                                    // A volume without a string UUID is dropped even when
                                    // supported.
                                    if (uuId is String) {
                                        // An empty or missing label becomes "USB drive".
                                        val name = if (label is String && label.isNotEmpty()) label else "USB drive"
                                        val device = PenDriveDevice(AppContext.context,
                                            uuId, name, System.currentTimeMillis(),
                                            file,
                                            if (fsType is String) fsType else null)
                                        devices.add(device)
                                        onUpdate(devices)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                PLog.warnThrowable("xmedia", "reflection pen drive path error!!!!", e)
            }
        }
        // Also reached when the API level is below M, in which case the list is always empty.
        onUpdate(devices)
    }
}
