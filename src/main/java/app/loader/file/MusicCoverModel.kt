/*
 * Holds a music cover path; two models are equal, and hash alike, exactly when their paths match.
 */
package app.loader.file

class MusicCoverModel(val path: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return path == (other as MusicCoverModel).path
    }

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = "MusicCoverModel(path='$path')"
}
