/*
 * Carries one album's id, name, thumbnail path, media count and selection flag across Parcel
 * boundaries. The Parcel constructor must read fields in the order writeToParcel writes them,
 * which is not the main constructor's argument order. CREATOR rebuilds instances through that
 * constructor.
 */
package app.gallery.media

import android.os.Parcel
import android.os.Parcelable

class AlbumInfo : Parcelable {

    val albumId: Long

    val name: String?

    var thumbnailPath: String? = null

    var mediaCount: Int = 0

    var isSelected: Boolean = false

    constructor(albumId: Long, name: String?, thumbnailPath: String?, mediaCount: Int, isSelected: Boolean) {
        this.albumId = albumId
        this.name = name
        this.thumbnailPath = thumbnailPath
        this.mediaCount = mediaCount
        this.isSelected = isSelected
    }

    /**
     * Reads in writeToParcel's order: albumId, name, mediaCount, thumbnailPath, then the selection
     * flag stored as an int.
     */
    constructor(parcel: Parcel) {
        albumId = parcel.readLong()
        name = parcel.readString()
        mediaCount = parcel.readInt()
        thumbnailPath = parcel.readString()
        isSelected = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(albumId)
        dest.writeString(name)
        dest.writeInt(mediaCount)
        dest.writeString(thumbnailPath)
        // Booleans are written as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumInfo> {
        override fun createFromParcel(parcel: Parcel): AlbumInfo {
            return AlbumInfo(parcel)
        }

        override fun newArray(size: Int): Array<AlbumInfo?> {
            return arrayOfNulls(size)
        }
    }
}
