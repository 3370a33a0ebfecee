/*
 * Shows an ad prompt as a dialog fragment whose content and button actions all come from a
 * SpeedRampAdDialogViewModel. Create it through newInstance, which sets the host activity and view
 * model as plain fields. The framework cannot restore those fields, which is why a recreated
 * instance dismisses itself. onCreateView inflates and binds the layout, subscribes to the close
 * event and styles the window. onViewCreated then attaches the view model's three click listeners.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.utility.SpeedRampAdDialogViewModel
import timber.log.Timber

class AdPopupDialog : DialogFragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, reading it earlier throws.
     */
    private lateinit var binding: ViewDataBinding
    /**
     * The JvmName accessors keep this property from clashing with Fragment's own getActivity
     * method.
     */
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var activity: AppCompatActivity
    var viewModel: SpeedRampAdDialogViewModel? = null
    companion object {
        fun newInstance(activity: AppCompatActivity, viewModel: SpeedRampAdDialogViewModel?): AdPopupDialog {
            val dialog = AdPopupDialog()
            dialog.activity = activity
            dialog.viewModel = viewModel
            // An empty bundle; nothing in this class reads from it.
            dialog.arguments = Bundle()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the dialog has lost its view model and listeners, so it closes.
        if (viewModel == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                   savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.ad_popup_dialog,
            container,
            false
        )
        // 3 is the layout's view model variable id
        binding.setVariable(3, viewModel)
        // Applies the binding now, so the returned root already shows the view model's data.
        binding.executePendingBindings()
        // Observed with this fragment as owner; each close event is logged and calls dismiss.
        viewModel?.closeEvent?.observe(this, Observer {
            Timber.d("close dialog event")
            dismiss()

        })

        // Safe calls make these steps no-ops when dialog is null; outside touches do not cancel.
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each listener is attached only when the view model supplies it; a missing one leaves
        // that view without a click handler.
        viewModel?.onSkipClickListener?.also {
            view.findViewById<LinearLayout>(R.id.adPopupButton1).setOnClickListener(it)
        }
        viewModel?.onRemoveClickListener?.also {
            view.findViewById<ConstraintLayout>(R.id.adPopupButton2).setOnClickListener(it)
        }
        viewModel?.onWatchAdClickListener?.also {
            view.findViewById<ImageView>(R.id.popupClose).setOnClickListener(it)
        }

    }


}
