package app.gallery.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaItem(val uri: Uri, val mediaId: Int, val thumbnailUri: Uri, val dateTaken: Int, val rotation: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is uri, mediaId, thumbnailUri, dateTaken, rotation; createFromParcel must read
     * in the same order.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(uri, i)
        parcel.writeInt(mediaId)
        parcel.writeParcelable(thumbnailUri, i)
        parcel.writeInt(dateTaken)
        parcel.writeInt(rotation)
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            // Both Uris must have been written non-null; a null read makes !! throw.
            return MediaItem(parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(i: Int): Array<MediaItem?> {
            return arrayOfNulls(i)
        }
    }
}
