package app.storage2

import android.net.Uri
import android.os.Build
import android.provider.MediaStore

/** The MediaStore collections and columns for each MediaType. */
class MediaStoreUris {
    companion object {
        /** The collection a file at this path is listed in. */
        fun getUri(path: String, mediaType: MediaType): Uri = when (mediaType) {
            MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaType.DOWNLOADS -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Downloads.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Files.getContentUri("external")
            }
        }

        fun contentUriFor(path: String, mediaType: MediaType): Uri = getUri(path, mediaType)

        fun uriFor(path: String, mediaType: MediaType): Uri = getUri(path, mediaType)

        fun pathColumn(mediaType: MediaType): String = MediaStore.MediaColumns.DATA

        fun displayNameColumn(mediaType: MediaType): String = MediaStore.MediaColumns.DISPLAY_NAME

        fun pendingColumn(mediaType: MediaType): String = MediaStore.MediaColumns.IS_PENDING
    }
}
