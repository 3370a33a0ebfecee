/*
 * Holds one media entry's content and thumbnail Uris, its media type, dateTaken and duration, and
 * makes it Parcelable. CREATOR reads the fields back in the order writeToParcel writes them.
 */
package app.gallery.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * dateTaken is an Int, and MediaItemComparator sorts on it.
 */
class MediaItem(val uri: Uri, val mediaType: Int, val thumbnailUri: Uri, val dateTaken: Int, val duration: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is uri, mediaType, thumbnailUri, dateTaken, duration; createFromParcel must read
     * in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(mediaType)
        parcel.writeParcelable(thumbnailUri, flags)
        parcel.writeInt(dateTaken)
        parcel.writeInt(duration)
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            // Each Uri read is asserted non-null, so a parcel holding a null Uri throws
            // NullPointerException here.
            return MediaItem(parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
