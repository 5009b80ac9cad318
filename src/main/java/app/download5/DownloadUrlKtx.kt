package app.download5

// DownloadUrl in the named-argument forms the Kotlin callers use.

fun DownloadUrl(url: String, headers: Map<String, String>?, attachmentUrl: List<AttachmentUrl>?) =
    DownloadUrl(url, null, headers, attachmentUrl)

fun DownloadUrl(url: String, header: Map<String, String>?) = DownloadUrl(url, null, header, null)
