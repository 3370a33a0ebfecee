/*
 * Adapter for a template strip that can scroll past its end. Positions wrap onto the templates
 * list, so one template appears at many positions. Every position reports the viewType given to
 * the constructor, and rows load the normal and selected icons with Glide. Each row gets the view
 * model and the wrapped index as binding variables. setSelectedIndex moves the selection with
 * payload notifications, which the payload overload handles without a rebind.
 */
package app.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.template.model.TemplateInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel
import timber.log.Timber

class TemplateInfoAdapter(private val viewType: Int, private val viewModel: MainActivityViewModel) : RecyclerView.Adapter<TemplateInfoAdapter.TemplateViewHolder>() {

	/**
	 * A raw adapter position, not wrapped. It changes only through setSelectedIndex.
	 */
	var selectedIndex: Int = 0
		private set

	/**
	 * Assigning a new list doesn't notify the adapter, so a separate notify call is needed to
	 * redraw.
	 */
	var templates: MutableList<TemplateInfo>? = null

	inner class TemplateViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

	/**
	 * A null list counts as empty, so no rows are bound.
	 */
	override fun getItemCount(): Int {
		return templates?.size ?: 0
	}

	override fun getItemViewType(position: Int): Int {
		return viewType
	}

	override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
		Timber.tag("TemplateInfoAdapter").d("onBindViewHolder [$position]")
		holder.run {
			binding.run {
				val itemView: View = holder.itemView
				templates?.let { templates ->
					val index: Int = position % templates.size
					val template: TemplateInfo = templates[index]
					itemView.findViewById<ImageView>(R.id.templateIcon).run {
						Glide.with(itemView.context).load(template.icon)
							.apply(RequestOptions.centerCropTransform())
							.into(this)
					}

					itemView.findViewById<ImageView>(R.id.templateIconSelected).run {
						Glide.with(itemView.context).load(template.selectedIcon)
							.apply(RequestOptions.centerCropTransform())
							.into(this)
					}
					// binding variable ids
					setVariable(2, viewModel)
					setVariable(1, index)
					// Applies the new variables immediately rather than on the next frame, so the
					// row is correct when first drawn.
					executePendingBindings()
				}
			}
		}
	}

	override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, payLoads: MutableList<Any>) {
		Timber.tag("TemplateInfoAdapter").d("onBindViewHolder with Payload [$position]")
		// An empty payload list means a full rebind. Non-empty payloads, such as those from
		// setSelectedIndex, leave the row as it is.
		if (payLoads.isEmpty()) {
			onBindViewHolder(holder, position)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
		// viewType doubles as the layout resource id that is inflated.
		return TemplateViewHolder(
			DataBindingUtil.inflate(
				LayoutInflater.from(parent.context),
				viewType,
				parent,
				false
			)
		).apply {
			Timber.tag("TemplateInfoAdapter").d("onCreateViewHolder [$viewType]")
		}
	}

	fun setSelectedIndex(index: Int) {
		val prevSelectedIndex = selectedIndex
		selectedIndex = index
		// The old row gets payload 2 and the new row gets payload 1. If both indexes are equal,
		// the same row is notified twice.
		notifyItemChanged(prevSelectedIndex, 2)
		notifyItemChanged(selectedIndex, 1)
	}

}
