/*
 * Binds the albums in GalleryAlbumViewModel to RecyclerView rows. Both the item count and each
 * bind read viewModel.albums, so the rows show whatever that LiveData holds at that moment. A
 * click goes through AlbumItemClickListener, which selects the album in the view model and then
 * calls itemClickListener.
 */
package app.gallery.media.album

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ImageLoader
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumViewModel

class AlbumAdapter(val context: Context, val viewModel: GalleryAlbumViewModel) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    var itemClickListener: View.OnClickListener? = null
    var imageLoader = ImageLoader()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AlbumViewHolder {
        // The album_thumb_size dimension is read in pixels, truncated to Int, and used as both the
        // thumbnail's width and height.
        return AlbumViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.album_item, viewGroup, false), context.resources.getDimension(R.dimen.album_thumb_size).toInt())
    }

    override fun onBindViewHolder(albumViewHolder: AlbumViewHolder, i: Int) {
        // Clearing first keeps a recycled row from showing its previous album's image while the
        // new one loads, or when the new album has no thumbnail path.
        albumViewHolder.thumbnail.setImageDrawable(null)
        val albums = viewModel.albums.value
        if (albums != null) {
            if (albums[i].thumbnailPath != null) {
                val pathUri = Uri.parse(albums[i].thumbnailPath)
                if (pathUri != null) {
                    imageLoader.loadImage(albumViewHolder.thumbnail, pathUri, R.drawable.gallery_loading_image_1_img)
                }
            }
            // The row's tag holds the bound AlbumInfo itself.
            albumViewHolder.container.tag = albums[i]
            albumViewHolder.titleView.text = albums[i].name
            albumViewHolder.countView.text = albums[i].mediaCount.toString()
        }
        // A new listener is made on each bind so it carries this row's current position.
        albumViewHolder.container.setOnClickListener(AlbumItemClickListener(this@AlbumAdapter, i))
    }

    override fun getItemCount(): Int {
        val albums = viewModel.albums.value
        return if (albums == null) 0 else albums.size
    }

    class AlbumViewHolder(val root: View, size: Int) : RecyclerView.ViewHolder(root) {

        val container: View
        val thumbnail: ImageView
        val titleView: TextView
        val countView: TextView

        init {
            container = root
            thumbnail = root.findViewById(R.id.img_album_thumb)
            thumbnail.layoutParams = LinearLayout.LayoutParams(size, size)
            titleView = root.findViewById(R.id.txt_album_name)
            countView = root.findViewById(R.id.txt_album_count)
        }
    }
}
