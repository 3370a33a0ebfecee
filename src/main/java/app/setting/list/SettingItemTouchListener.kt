/*
 * Gives a settings row pressed feedback and runs the row's action on release. On touch down the
 * row turns gray. On touch up it either asks the adapter to open the feedback mail or opens the
 * row's link in a browser, then restores the normal background. A cancelled touch only restores
 * the background. Every event is consumed, so the view's own click handling never runs.
 */
package app.setting.list

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.dorvinia.app.speedramp.R
import timber.log.Timber

class SettingItemTouchListener(
    val adapter: SettingListAdapter,
    val position: Int,
    val holder: SettingListAdapter.SettingViewHolder
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                holder.itemView.setBackgroundColor(
                    adapter.context.resources.getColor(
                        R.color.colorBackgroundSettingGray,
                        null
                    )
                )
                // Consuming the down event is what makes the view deliver the later up or cancel
                // events to this listener.
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Position 3 opens the mail. Every other row looks up its URL in viewModel.links
                // by the title text the row shows, so the map keys have to match the displayed
                // titles.
                if (position == 3) {
                    adapter.openMail(adapter.context)
                } else
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        browserIntent.data = Uri.parse(adapter.viewModel.links[holder.binding.settingTitle.text])
                        val options = ActivityOptions.makeCustomAnimation(
                            adapter.context,
                            R.anim.slide_in_bottom,
                            R.anim.slide_out_bottom
                        )
                        adapter.context.startActivity(browserIntent, options.toBundle())

                    } catch (x: ActivityNotFoundException) {
                        // When no app can handle ACTION_VIEW, this only logs, and the background
                        // is still restored below.
                        Timber.e("No application(Browser) $x")
                    }

                holder.itemView.setBackgroundColor(
                    adapter.context.resources.getColor(
                        R.color.colorBackgroundSetting,
                        null
                    )
                )
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                holder.itemView.setBackgroundColor(
                    adapter.context.resources.getColor(
                        R.color.colorBackgroundSetting,
                        null
                    )
                )
                return true
            }
        }
        return true
    }

}
