package com.raldebex.filehelper

/**
 * The kind of storage volume getVolumePaths looks for, as the disk flag bit the system gives it
 * (DiskInfo.FLAG_SD, DiskInfo.FLAG_USB).
 */
enum class AudioCodecMapper(val flag: Int) {
    SD(1 shl 2),
    USB(1 shl 3)
}
