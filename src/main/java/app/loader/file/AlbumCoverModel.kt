/*
 * Wraps an album cover path; equality and hash use only path, which must be set before either is
 * called.
 */
package app.loader.file

class AlbumCoverModel {
    lateinit var path: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return path == (other as AlbumCoverModel).path
    }

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = "AlbumCoverModel(path='$path')"
}
