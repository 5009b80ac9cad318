package com.raldebex.filehelper

import android.content.Context
import java.io.File
import java.io.RandomAccessFile

/**
 * Random access to a media or download file. The context is kept for the storage helpers that
 * need it; reads and writes go to the file itself.
 */
class EncryptedRandomAccessFile(val context: Context, file: File, mode: String) : RandomAccessFile(file, mode)
