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
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.utility.SpeedRampAdDialogViewModel
import l.o.p_2
import timber.log.Timber

class AdPopupDialog : l.m.a.c() {
    private lateinit var binding: ViewDataBinding
    private var activity: l.b.c.e? = null
    private var viewModel: SpeedRampAdDialogViewModel? = null
    companion object {
        /**
         * Activity and view model live only in fields; the argument bundle is empty.
         */
        fun newInstance(activity: l.b.c.e?, viewModel: SpeedRampAdDialogViewModel?): AdPopupDialog {
            val dialog = AdPopupDialog()
            dialog.activity = activity
            dialog.viewModel = viewModel
            val bundle = Bundle()
            dialog.y0(bundle)
            return dialog
        }
    }

    override fun P(savedInstanceState: Bundle?) {
        super.P(savedInstanceState)
    }

    override fun T(inflater: LayoutInflater, container: ViewGroup?,
                   savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.ad_popup_dialog,
            container,
            false
        )
        // 3 is the layout's view model variable id
        binding.setVariable(3, viewModel)
        binding.e()
        // Observed with this fragment as owner; each close event is logged and calls D0.
        viewModel?.closeEvent?.e(this, p_2{
            Timber.d("close dialog event")
            D0()

        })

        val root = binding.root
        // Safe calls make these steps no-ops when e0 is null; outside touches do not cancel.
        e0?.setCanceledOnTouchOutside(false)

        // A transparent window background leaves only the inflated layout drawn.
        e0?.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )

        return root
    }

    override fun V() {
        super.V()
    }

    override fun n0(view: View, savedInstanceState: Bundle?) {
        // Each button gets a listener only when the view model supplies one; otherwise it keeps
        // none.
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
