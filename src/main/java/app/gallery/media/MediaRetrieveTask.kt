package app.gallery.media

import android.content.Context
import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.speedramp.ui.gallery.MediaRetrieverQuery
import java.util.ArrayList
import java.util.Collections

class MediaRetrieveTask(val context: Context, val bucketId: Long,
        val mediaTypes: ArrayList<Int>,
        val showHidden: Boolean, val callback: (ArrayList<MediaItem>) -> Unit) : AsyncTask<Void, Void, ArrayList<MediaItem>>() {

    var galleryItems = MutableLiveData<ArrayList<MediaItem>>()

    init {
        galleryItems.value = ArrayList()
    }

    override fun doInBackground(vararg voids: Void): ArrayList<MediaItem>? {
        // This one list is handed to MediaRetrieverQuery and returned after every media
        // type has been queried.
        val items = ArrayList<MediaItem>(0)
        val queryMedia = MediaRetrieverQuery(bucketId, context, showHidden, items)

        mediaTypes.forEach {
            queryMedia(it)
        }

        // Results merged from several media types are sorted by dateTaken, descending
        if (mediaTypes.size > 1 && items.size > 1) {
            // Collections.sort is stable, so items with equal dateTaken keep the order the
            // queries added them in.
            Collections.sort(items, MediaItemComparator<MediaItem>())
        }
        return items
    }

    override fun onPostExecute(mediaItems: ArrayList<MediaItem>) {
        super.onPostExecute(mediaItems)
        galleryItems.value = mediaItems
        // The callback gets the value read back from galleryItems; !! throws if that is null.
        callback(galleryItems.value!!)
    }
}
