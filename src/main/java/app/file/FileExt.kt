package app.file

import android.content.Context
import java.io.File
import storage.FileOps

fun File.deleteFile(context: Context): Boolean = FileOps.delete(this, context)
