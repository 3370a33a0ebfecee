/*
 * Keeps a RecyclerView grid in sync with the media list of a GalleryViewModel. Setting the view
 * model, or a change in its allMedia LiveData, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and refills the grid adapter. The view model is
 * observed at local field id 1 and allMedia at id 0, and onFieldChange relies on that numbering.
 */
package app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.gallery.media.GalleryGridAdapter
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel

class GalleryListBinding : ContentGalleryBinding {
  /**
   * The bits are 0x1 for an allMedia change, 0x2 for a view model change and 0x4 for full
   * invalidation; starting at all ones forces the first pass.
   */
  private var mDirtyFlags: Long = -0x1L


  constructor(bindingComponent: DataBindingComponent?, root: View): this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null))

  /**
   * bindings[0] is the root ConstraintLayout and bindings[1] the RecyclerView, out of the two
   * views mapped above.
   */
  private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<out Any?>): super(bindingComponent, root, 2,
        bindings[1] as RecyclerView)  {
    this.mboundView0 = bindings.get(0) as ConstraintLayout
    this.mboundView0?.setTag(null)
    this.recyclerPickerList.setTag(null)
    root.setTag(R.id.dataBinding, this)
    invalidateAll()
  }
  override fun invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L
    }
    requestRebind()
  }
  override fun hasPendingBindings(): Boolean {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true
        }
    }
    return false
  }

  override fun setVariable(variableId: Int, variable: Any?): Boolean  {
    var variableSet = true
    when (variableId) {
        // Variable id 2 is the view model, and any other id is rejected with false.
        2 -> {
            setViewModel(variable as GalleryViewModel?)
        }
        else -> variableSet = false
    }
    return variableSet
  }

  override fun setViewModel(viewModel: GalleryViewModel?) {
    updateRegistration(1, viewModel)
    this.viewModel = viewModel
    synchronized(this) {
        mDirtyFlags = mDirtyFlags or 0x2L
    }
    notifyPropertyChanged(2)
    super.requestRebind()
  }

  /**
   * Local id 0 is the allMedia LiveData and id 1 the view model; for both, only fieldId 0 sets a
   * dirty bit, and other ids return false.
   */
  override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean  {
    when (localFieldId) {
        0 -> {
            return onChangeViewModelAllMedia(`object` as MutableLiveData<*>?, fieldId)
        }
        1 -> {
            return onChangeViewModel(`object` as GalleryViewModel?, fieldId)
        }
    }
    return false
  }
  private fun onChangeViewModelAllMedia(allMedia: MutableLiveData<*>?, fieldId: Int): Boolean  {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
    }
    return false
  }
  private fun onChangeViewModel(viewModel: GalleryViewModel?, fieldId: Int): Boolean  {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
    }
    return false
  }

  override fun executeBindings() {
    var dirtyFlags: Long = 0
    synchronized(this) {
        // The flags are read and cleared under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass.
        dirtyFlags = mDirtyFlags
        mDirtyFlags = 0
    }
    var allMediaValue: kotlin.collections.ArrayList<app.gallery.media.MediaItem>? = null
    val viewModelAllMedia = viewModel?.allMedia

    // Any of the three bits triggers a full refill; e.g. after setViewModel only 0x2 is set, and
    // 0x2 and 0x7 is nonzero.
    if ((dirtyFlags and 0x7L) != 0L) {
        // Registering again on each pass points the observer at whatever allMedia the current view
        // model holds.
        updateLiveDataRegistration(0, viewModelAllMedia)
        if (viewModelAllMedia != null) {
            allMediaValue = viewModelAllMedia.value
        }
        // replace the grid adapter's items with the current media list
        val adapter = recyclerPickerList.adapter as GalleryGridAdapter
        adapter.itemList.clear()
        // With no viewModel, allMedia or value yet the grid stays empty. The adapter must already
        // be a GalleryGridAdapter on recyclerView before the first pass.
        allMediaValue?.let { adapter.itemList.addAll(it) }
        adapter.notifyDataSetChanged()
    }
  }
  private var mboundView0: ConstraintLayout? = null
}
