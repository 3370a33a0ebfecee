/*
 * Shows one settings row for each entry in the view model's links and gives each bound row a touch
 * listener that calls back into this adapter. Rows are filled through data binding with the view
 * model and their position. openMail is the action that listener runs for the mail row. It builds
 * a support mail whose body is prefilled with details about the device.
 */
package app.setting.list

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SettingItemBinding
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.setting.SettingViewModel
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor
import java.util.Locale

class SettingListAdapter(val context: Context, val viewModel: SettingViewModel) :
    RecyclerView.Adapter<SettingListAdapter.SettingViewHolder>() {

    override fun getItemCount(): Int = viewModel.links.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position is its own view type, so a holder is never recycled into a different row.
     */
    override fun getItemViewType(position: Int): Int = position

    init {
        // Ids equal positions, which fits a fixed list. setHasStableIds has to run before any
        // observer registers, which is why it is called in the init block.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val binding = SettingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SettingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val vdBinding = holder.binding

        // binding variables: 2 = view model, 1 = item position
        vdBinding.setVariable(2, viewModel)
        vdBinding.setVariable(1, position)
        // A new listener is set on every bind so that it captures this holder's current position.
        holder.itemView.setOnTouchListener(SettingItemTouchListener(this, position, holder))
    }

    class SettingViewHolder(val binding: SettingItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun openMail(context: Context) {
        val mailIntent = Intent(Intent.ACTION_SEND)
        val to = arrayOf("support@company.example")
        mailIntent.type = "plain/text"
        mailIntent.putExtra(Intent.EXTRA_EMAIL, to)
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[SRCZ][2.0.54]")

        /**
         * Reports the label of the installing app, or "Preinstalled" when the system returns no
         * installer package. It gives "Unknown" when a lookup throws and leaves the builder empty,
         * and "N/A" below the SDK check.
         */
        val installer: () -> String = {
            val stringBuilder = StringBuilder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                try {
                    val packageManager = context.applicationContext.packageManager
                    val className = packageManager.getInstallerPackageName(context.packageName)
                    stringBuilder.append(if (className != null) packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                            className, PackageManager.GET_META_DATA
                        )
                    ) else "Preinstalled")
                } catch (ignored: IllegalArgumentException) {
                } catch (ignored: PackageManager.NameNotFoundException) {
                }

                if (stringBuilder.toString().isEmpty()) stringBuilder.append("Unknown")
            } else {
                stringBuilder.append("N/A")
            }
            stringBuilder.toString()
        }

        /**
         * The body starts with five blank lines so the user writes above a block of device
         * details, for example "Model: <Build.MODEL> (<Build.MANUFACTURER>)", and it ends with the
         * default locale.
         */
        val feedback = java.lang.StringBuilder()
            .append("\n\n\n\n\n")
            .append("Version: Android ").append(Build.VERSION.RELEASE).append(" (").append("SRCZ").append(" 2.0.54)\n")
            .append("Model: ").append(Build.MODEL).append(" (").append(Build.MANUFACTURER).append(")\n")
            .append("Chipset: ").append(Build.BOARD).append(" (").append(NexEditor.getSysProperty("ro.board.platform")).append(")\n")
            .append("Installer: ").append(installer()).append('\n')
            .append("Locale: ").append(Locale.getDefault()).toString()
        mailIntent.putExtra(Intent.EXTRA_TEXT, feedback)
        val options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        context.startActivity(mailIntent, options.toBundle())
    }
}
