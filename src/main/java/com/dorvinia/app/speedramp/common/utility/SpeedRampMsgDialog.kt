/*
 * Shows a one-button message dialog whose text and state live in a SpeedRampMsgDialogViewModel
 * bound to the msg_dialog layout. create fills that model from resource ids or strings,
 * newInstance attaches the model and host activity, and setDialogContent can adjust the button
 * afterward. show then displays a fresh fragment sharing the model under a fixed tag, and that
 * fragment dismisses itself whenever the model's closeEvent fires.
 */
package com.dorvinia.app.speedramp.common.utility

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import timber.log.Timber

class SpeedRampMsgDialog : DialogFragment() {
    private lateinit var binding: ViewDataBinding
    private lateinit var activity: AppCompatActivity
    private var viewModel: SpeedRampMsgDialogViewModel? = null

    companion object {
        /**
         * Each text argument may be an Int string resource id or a String; title may also be null,
         * and any other type for title or buttonText throws ClassCastException.
         */
        fun create(parent: AppCompatActivity, title: Any?, contents: Any, buttonText: Any = "OK"): SpeedRampMsgDialog {
            val viewModel = SpeedRampMsgDialogViewModel(parent.application)

            when (title) {
                is Int -> {
                    viewModel.title.set(viewModel.context.resources.getString(title))
                }
                else -> {
                    viewModel.title.set(title as String?)
                }
            }

            // Contents of any other type leaves the model's default text in place.
            when (contents) {
                is Int -> {
                    viewModel.contents.set(viewModel.context.resources.getString(contents))
                }
                is String -> {
                    viewModel.contents.set(contents)
                }
            }

            when (buttonText) {
                is Int -> {
                    viewModel.setButtonText(viewModel.context.resources.getString(buttonText))
                }
                else -> {
                    viewModel.setButtonText(buttonText as String)
                }
            }

            return newInstance(parent, viewModel)
        }

        /**
         * Activity and model are set as plain fields, not in the arguments Bundle, so they exist
         * only on this instance.
         */
        fun newInstance(parent: AppCompatActivity, viewModel: SpeedRampMsgDialogViewModel): SpeedRampMsgDialog {
            val dialog = SpeedRampMsgDialog()
            dialog.activity = parent
            dialog.viewModel = viewModel
            dialog.arguments = Bundle()

            Timber.d("make (vm)")

            return dialog
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view of the fragment's layout by id and caches the result.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so ids that were not found are looked up again on each
        // call.
        var v: View? = viewCache!![id]
        if (v == null) {
            // Before onCreateView has returned a view, this returns null without caching anything.
            v = view ?: return null

            v = v.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    private val defaultClickListener: (View) -> Unit = {
        run {
            Timber.tag("ddd").d("default click listener run on MsgDialog")
            Timber.tag("ddd").d("default click listener run on MsgDialog")
            dismiss()
        }
    }

    /**
     * Returns this so calls can chain after create; it also forces the first button visible and
     * stores the listener that onViewCreated attaches.
     */
    fun setDialogContent(buttonText: Any?, clickListener: View.OnClickListener?, cancelable: Boolean): SpeedRampMsgDialog {

        when (buttonText) {
            is Int -> {
                viewModel?.let { it.setButtonText(it.context.resources.getString(buttonText)) }
            }
            else -> {
                viewModel?.setButtonText(buttonText as String?)
            }
        }

        viewModel?.buttonClickListener = clickListener

        viewModel?.button1Visibility?.set(View.VISIBLE)
        viewModel?.cancelable?.set(cancelable)

        return this
    }

    fun show() {
        val ft = activity.supportFragmentManager.beginTransaction()
        val prev = activity.supportFragmentManager.findFragmentByTag("BeatSyncDialog")

        // Removing any dialog already shown under the tag keeps only one on screen.
        if (null != prev) ft.remove(prev)

        ft.addToBackStack(null)

        // A new fragment sharing this model is shown, not this instance; with no model, a default
        // one is made.
        val dialog = when (val vm = viewModel) {
            null -> newInstance(activity, SpeedRampMsgDialogViewModel(activity.application))
            else -> newInstance(activity, vm)
        }

        when {
            // DialogFragment.show commits normally, which throws once state is saved, so that case
            // adds the fragment with a state-loss commit instead.
            activity.supportFragmentManager.isDestroyed || activity.supportFragmentManager.isStateSaved -> ft.add(dialog, "BeatSyncDialog").commitAllowingStateLoss()
            else -> dialog.show(ft, "BeatSyncDialog")
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.msg_dialog, container, false)
        // 7 is the layout's binding variable id for the view model
        binding.setVariable(7, viewModel)
        binding.executePendingBindings()

        // Any value on closeEvent, including the null set by the model's defaultClickListener,
        // dismisses the dialog.
        viewModel?.closeEvent?.observe(this, Observer {
            Timber.d("close dialog event")
            this.dismiss()
        })

        val root =  binding.root

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        root.findViewById<TextView>(R.id.contentText).movementMethod = ScrollingMovementMethod()

        // With a visible title the container's minimum height is the full dialog height; otherwise
        // the title holder height is subtracted, e.g. 300px minus 48px gives 252px.
        val maxHeight = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_height)
        val cutOffHeight = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)

        if(viewModel?.titleVisibility?.get() == View.VISIBLE) {
            root.findViewById<ConstraintLayout>(R.id.container).minHeight = maxHeight
        }  else {
            root.findViewById<ConstraintLayout>(R.id.container).minHeight = maxHeight - cutOffHeight
        }

        Timber.d("onCreateView()")

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view, so clearing them keeps findCachedView from
        // returning stale references.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only a listener stored in the model is attached here; with none set, the button is left
        // as the binding made it.
        viewModel?.buttonClickListener?.let {
            (findCachedView(R.id.dialogButton1st) as Button).setOnClickListener(it)
        }
        Timber.d("onViewCreated")
    }
}
