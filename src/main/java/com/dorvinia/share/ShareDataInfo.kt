/*
 * A value object that can cross component boundaries inside an Intent or Bundle. writeToParcel and
 * the Parcel constructor must keep the same field order, and the companion's name CREATOR is what
 * Android looks up to rebuild it.
 */
package com.dorvinia.share

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Size

/**
 * A clip another app hands over for editing: the source and its trim, pitch setting, and where
 * and how to write the result.
 */
class ShareDataInfo(
    val sourceUri: Uri,
    val startTime: Int,
    val endTime: Int,
    val keepPitch: Int,
    val targetResolution: Size,
    val frameRate: Int,
    val bitrateFactor: Int,
    val outputUri: Uri
) : Parcelable {

    /**
     * Reads in write order, source Uri first and output Uri last; a null Uri in the parcel throws
     * NullPointerException at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        Size(parcel.readInt(), parcel.readInt()),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeInt(startTime)
        parcel.writeInt(endTime)
        parcel.writeInt(keepPitch)
        // Size is not Parcelable, so it travels as width then height and the constructor rejoins
        // the two ints.
        parcel.writeInt(targetResolution.width)
        parcel.writeInt(targetResolution.height)
        parcel.writeInt(frameRate)
        parcel.writeInt(bitrateFactor)
        parcel.writeParcelable(outputUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareDataInfo> {
        override fun createFromParcel(parcel: Parcel): ShareDataInfo {
            return ShareDataInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShareDataInfo?> {
            return arrayOfNulls(size)
        }
    }
}
