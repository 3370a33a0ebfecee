/*
 * Holds a three-part version packed into one Int, and that Int alone drives ordering, equality and
 * hashing.
 */
package stdlib

 class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    companion object {
        val DEFAULT = Version(1, 3, 72)
    }

    /**
     * Each part must fit 0..255; e.g. 1.3.72 packs to 65536 + 768 + 72 = 66376.
     */
    private val packed: Int =
        if (major < 0 || major > 0xFF || minor < 0 || minor > 0xFF || patch < 0 || patch > 0xFF) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
        else ((major shl 16) + (minor shl 8) + patch)

    /**
     * Packed values stay below 2^24, so the subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int = this.packed - other.packed

    override fun equals(other: Any?): Boolean = (other as? Version)?.packed == packed

    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"
}
