/*
 * Reads one album's rows for one media type from MediaStore and appends the accepted ones, as
 * MediaItem, to a caller-owned list. Repeated calls for different media types add to the same
 * list, newest first within each call. Errors while reading are swallowed after the cursor is
 * closed.
 */
package com.dorvinia.app.speedramp.ui.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.gallery.media.MediaItem
import java.util.ArrayList

class MediaRetrieverQuery(
        private val id: Long,
        private val context: Context,
        private val exceptGif: Boolean,
        private val mediaItems: ArrayList<MediaItem>
): (Int) -> Unit {
    @SuppressLint("Range")
    override fun invoke(mediaType: Int) {
        val projection =
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.MediaColumns.TITLE,
                        "duration")
        val albumId = id.toString()
        val uri = when (mediaType) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // Album "0" means all media, so no bucket filter
        val cursor = if (albumId != "0") {
            // The album id is bound as a ? argument against BUCKET_ID.
            val selection = MediaStore.Images.Media.BUCKET_ID + " = ?"
            context.contentResolver.query(uri, projection, selection, arrayOf(albumId), "date_added DESC")
        } else {
            context.contentResolver.query(uri, projection, null, null, "date_added DESC")
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val dataPath = cursor.getString(cursor.getColumnIndex("_data"))
                        // A row needs a path. When exceptGif is set, that path must also not match
                        // the .gif pattern.
                        val pathAccepted = dataPath != null && (!exceptGif || !"(.+?)\\.gif$".toRegex().matches(dataPath))
                        val mediaId = cursor.getInt(cursor.getColumnIndex("_id"))
                        val contentUri: Uri = Uri.withAppendedPath(uri, "" + mediaId)
                        val uriAccepted = (contentUri.path != null && mediaId >= 0)
                        val duration = cursor.getInt(cursor.getColumnIndex("duration"))
                        // Video rows need a positive duration. Other types pass this check.
                        val durationAccepted = (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || duration > 0)
                        if (pathAccepted && uriAccepted && durationAccepted) {
                            // date_added is read as an Int and passed to the item as its date.
                            val dateTaken = cursor.getInt(cursor.getColumnIndex("date_added"))
                            val item = MediaItem(contentUri, mediaType, contentUri, dateTaken, duration)
                            mediaItems.add(item)
                        }
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } catch (ex: Exception) {
                // Items appended before the failure stay in the list. The close is needed here
                // because this cursor is not wrapped in use{}.
                if (!cursor.isClosed) cursor.close()
            }
        }
    }
}
