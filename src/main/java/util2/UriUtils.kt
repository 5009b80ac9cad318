package util2

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.constants.AppConstants
import java.io.File

/** Content URIs, through the app's file provider, for files handed to other apps. */
object UriUtils {
    @JvmStatic
    fun getUri(context: Context, filePath: String): Uri =
        FileProvider.getUriForFile(context, AppConstants.INSTANCE.providerAuthority, File(filePath))

    /** The file's content URI; [type] is the MIME type the share names for it. */
    @JvmStatic
    fun getUriWithType(context: Context, type: String, file: File): Uri =
        FileProvider.getUriForFile(context, AppConstants.INSTANCE.providerAuthority, file)
}
