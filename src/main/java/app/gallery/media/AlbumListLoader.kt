/*
 * Builds the album list off the main thread. AlbumQueryTask hands one HashMap and an IntRef
 * counter to AlbumMediaQuery and invokes it once per bucket id. It then turns the map into a list
 * and, on the main thread, passes that list to the loader's callback.
 */
package app.gallery.media

import android.content.Context
import android.os.AsyncTask
import com.dorvinia.app.speedramp.ui.gallery.AlbumMediaQuery
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref

class AlbumListLoader(val context: Context, val callback: (ArrayList<AlbumInfo>) -> Unit) {

    inner class AlbumQueryTask(val isShowAll: Boolean, val bucketIds: ArrayList<Int>) : AsyncTask<Void, Void, ArrayList<AlbumInfo>>() {
        val loader = this@AlbumListLoader

        override fun doInBackground(vararg voids: Void): ArrayList<AlbumInfo>? {
            val albumInfoMap = HashMap<Long, AlbumInfo>()
            val hiddenAlbumCount = Ref.IntRef()
            // albumInfoMap and hiddenAlbumCount are shared with AlbumMediaQuery and are read here
            // only after every bucket id has been queried.
            val queryMedia = AlbumMediaQuery(this, albumInfoMap, hiddenAlbumCount)
            for (bucketId in bucketIds) {
                queryMedia(bucketId)
            }

            // When the shared counter is still 0 after all queries, the map is emptied, so the
            // callback receives an empty list.
            if (hiddenAlbumCount.element == 0) {
                albumInfoMap.clear()
            }
            val albumInfos = ArrayList<AlbumInfo>()
            // HashMap iteration order is unspecified, so only the id-0 album has a fixed place and
            // the rest follow map order.
            for (albumInfo in albumInfoMap.values) {
                // The album with id 0 is put at the front of the list
                if (albumInfo.albumId == 0L) {
                    albumInfos.add(0, albumInfo)
                } else {
                    albumInfos.add(albumInfo)
                }
            }

            return albumInfos
        }

        override fun onPostExecute(albumInfos: ArrayList<AlbumInfo>?) {
            super.onPostExecute(albumInfos)
            this@AlbumListLoader.callback(albumInfos!!)
        }
    }
}
