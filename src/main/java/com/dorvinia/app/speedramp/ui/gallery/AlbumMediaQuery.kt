/*
 * Scans MediaStore for one media type and folds each accepted row into a caller-owned map of
 * albums keyed by bucket id, plus a running total. The caller supplies the map and an IntRef
 * counter and invokes this once per media type, so album counts and the total build up across
 * calls. Entry 0 is the aggregate album. Its count is set from the running total after each scan,
 * and its thumbnail comes from the first new album found. Exceptions are caught and sent to
 * analytics rather than thrown.
 */
package com.dorvinia.app.speedramp.ui.gallery

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.analytics.AnalyticsManager
import app.gallery.media.AlbumInfo
import app.gallery.media.AlbumListLoader
import com.dorvinia.app.speedramp.R
import kotlin.jvm.internal.Ref

class AlbumMediaQuery(
        private val albumQueryTask: AlbumListLoader.AlbumQueryTask,
        private val albumHashMap: HashMap<Long, AlbumInfo>,
        private val totalCounter: Ref.IntRef
) : (Int) -> Unit {
    @SuppressLint("Range")
    override fun invoke(mediaType: Int) {
        var cursor: Cursor? = null
        val projection = arrayOf("_data", "_id", "duration", "bucket_display_name", "bucket_id")
        val cr = albumQueryTask.loader.context.contentResolver
        val uri = when (mediaType) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        var e: Exception? = null
        try {
            // Rows come newest first, so the first accepted row of a bucket supplies that album's
            // thumbnail.
            cursor = cr.query(uri, projection, null, null, "date_added DESC")
            // A null cursor returns silently, with nothing logged and the aggregate entry
            // untouched.
            if (cursor == null) {
                return
            }
            cursor.use {
                it.run {
                    val pathColumn = getColumnIndex("_data")
                    val nameColumn = getColumnIndex("bucket_display_name")
                    val albumColumn = getColumnIndex("bucket_id")
                    // The aggregate entry is recreated on each call, so its thumbnail starts again
                    // as null, while its count is later taken from a counter that may already hold
                    // earlier calls' totals.
                    val albumName: String = albumQueryTask.loader.context.getString(R.string.all_video)
                    // Album 0 collects all media
                    albumHashMap[0] = AlbumInfo(0, albumName, null, 0, false)
                    while (moveToNext()) {
                        if (getString(pathColumn) != null) {
                            // With isShowAll set, paths matching the .gif pattern are skipped
                            // before they are counted.
                            if (albumQueryTask.isShowAll) {
                                val path = getString(pathColumn)
                                val regex = "(.+?)\\.gif$".toRegex()
                                val isGif = regex.matches(path)
                                if (isGif) continue
                            }
                            val albumId = getInt(albumColumn).toLong()
                            val mediaId = getInt(getColumnIndex("_id"))
                            val contentUri: Uri = Uri.withAppendedPath(uri, "" + mediaId)
                            val duration = getInt(getColumnIndex("duration"))
                            // Videos with zero or negative duration are dropped. Image rows get no
                            // duration check.
                            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                if (duration <= 0) continue
                            }
                            if (mediaId < 0) continue
                            // The counter goes up before the album lookup, so every accepted row
                            // adds one to the total whether or not its album is new.
                            totalCounter.element++
                            val album = albumHashMap[albumId]
                            // Example: rows A and B in bucket 5, then C in bucket 7, starting from
                            // an empty map and a zero counter. Bucket 5 gets a count of 2 and
                            // bucket 7 a count of 1. Entry 0 gets a count of 3, with A's URI as
                            // its thumbnail.
                            if (album == null) {
                                val newAlbum = AlbumInfo(albumId, getString(nameColumn), contentUri.toString(), 1, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                                albumHashMap[albumId] = newAlbum
                                if (albumHashMap[0L]?.thumbnailPath == null) {
                                    albumHashMap[0]?.thumbnailPath = contentUri.toString()
                                }
                            } else {
                                album.mediaCount++
                                if (album.isSelected) {
                                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                                        album.thumbnailPath = contentUri.toString()
                                    }

                                }
                            }
                        }
                    }
                    albumHashMap[0]?.mediaCount = totalCounter.element
                }
            }
        } catch (ex: Exception) {
            e = ex
        }

        // Any exception, including one from a column read, is logged once here after the try. The
        // scan stops at the failing row.
        if (e != null) {
            AnalyticsManager.getInstance().logException(albumQueryTask.loader.context, e)
        }
    }
}
