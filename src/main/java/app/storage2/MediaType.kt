package app.storage2

/** The MediaStore collection a file belongs to. */
enum class MediaType {
    VIDEO,
    AUDIO,
    IMAGE,
    DOWNLOADS
}
