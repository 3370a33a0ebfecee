/*
 * Handles a click on one album row: it selects that position in the view model first, then
 * forwards the click to the adapter's listener.
 */
package app.gallery.media.album

import android.view.View

class AlbumItemClickListener(val adapter: AlbumAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.viewModel.selectAlbum(position)
        adapter.itemClickListener?.onClick(view)
    }
}
