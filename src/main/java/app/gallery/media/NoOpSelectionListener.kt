/*
 * Implements SelectionListener with empty callbacks, ignoring every selection change.
 */
package app.gallery.media

class NoOpSelectionListener : GalleryGridAdapter.SelectionListener {
    override fun onItemSelected() {}
    override fun onItemDeselected() {}
}
