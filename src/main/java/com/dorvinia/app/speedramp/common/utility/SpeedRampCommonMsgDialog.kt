/*
 * Shows a message dialog fragment. Its title, body text, buttons, alignment, cancelability and
 * link patterns all live in a SpeedRampCommonMsgDialogViewModel. A caller gets an instance from
 * createWithText or setVm, chains setters that write into that view model, then calls show. show
 * builds a new fragment around the same view model and adds it under a fixed tag, removing any
 * earlier fragment with that tag. onCreateView inflates the data-bound layout, copies the
 * view-model settings onto the views and dismisses on clickEvent, and onViewCreated attaches the
 * button listeners. Each setter does nothing while viewModel is null.
 */
package com.dorvinia.app.speedramp.common.utility

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.Gravity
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

import app.ui.EmptyUrlFilter

import com.dorvinia.app.speedramp.R

import java.util.HashMap
import java.util.regex.Pattern

import timber.log.Timber

class SpeedRampCommonMsgDialog : DialogFragment() {
    lateinit var binding: ViewDataBinding
    /**
     * The renamed JVM accessors keep this property's getter from clashing with Fragment's own
     * getActivity().
     */
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var activity: AppCompatActivity
    var viewModel: SpeedRampCommonMsgDialogViewModel? = null
    /**
     * This cache is cleared in onDestroyView, so views from a destroyed hierarchy are not returned
     * after the view is recreated.
     */
    var viewCache: HashMap<Int, View>? = null

    // Looks up views under the fragment's root view, caching them by id
    fun findViewCached(id: Int): View? {
        // The cache is created on first use. When view is null, this returns null without caching, so
        // a later call can still find the view.
        if (viewCache == null) viewCache = HashMap()
        var v: View? = viewCache!![id]
        if (v == null) {
            val view: View? = view
            if (view == null) return null
            // findViewById may return null, and that null is stored; the next lookup reads it as a
            // miss and searches again.
            v = view.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    fun setTextAlign(textAlign: TextAlign): SpeedRampCommonMsgDialog {
        // The vertical centring is always added, so Center gives CENTER_HORIZONTAL |
        // CENTER_VERTICAL. The value is read only in onCreateView, so this must be called before
        // the view is created.
        viewModel?.gravity = textAlign.value or Gravity.CENTER_VERTICAL
        return this
    }

    fun setTitleHidden(hidden: Boolean): SpeedRampCommonMsgDialog {
        // onCreateView reads this value to decide whether the container's minimum height should
        // include the title holder.
        viewModel?.titleVisibility?.set(if (hidden) View.GONE else View.VISIBLE)
        return this
    }

    fun setPositiveButton(
        text: Any,
        clickListener: View.OnClickListener?,
        hidedDialog: Boolean
    ): SpeedRampCommonMsgDialog {
        // An Int is treated as a string resource id and a String is used as is. Any other type
        // leaves the text unchanged, but the listener, visibility and flag below are still set.
        when (text) {
            is Int -> viewModel?.setPositiveText(viewModel?.context?.resources?.getString(text))
            is String -> viewModel?.setPositiveText(text)
        }
        viewModel?.positiveListener = clickListener
        viewModel?.positiveVisibility?.set(View.VISIBLE)
        // This class only stores the flag in the view model and never reads it.
        viewModel?.positiveDismiss?.set(hidedDialog)
        return this
    }

    fun setNegativeButton(
        text: Any,
        clickListener: View.OnClickListener?,
        hidedDialog: Boolean
    ): SpeedRampCommonMsgDialog {
        when (text) {
            is Int -> viewModel?.negativeText?.set(viewModel?.context?.resources?.getString(text))
            is String -> viewModel?.negativeText?.set(text)
        }
        viewModel?.negativeListener = clickListener
        viewModel?.negativeVisibility?.set(View.VISIBLE)
        viewModel?.negativeDismiss?.set(hidedDialog)
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, com.dorvinia.app.speedramp.R.layout.common_msg_dialog, container, false)
        // 4 is the data binding variable id of the view model
        binding.setVariable(4, viewModel)
        binding.executePendingBindings()
        // Every clickEvent emission calls dismiss, observed with this fragment as the owner.
        viewModel?.clickEvent?.observe(this, Observer<Any?> { dismiss() })
        val root = binding.root
        // A tap outside never closes the dialog, and the transparent window background leaves only
        // the inflated layout visible.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val content = root.findViewById<TextView>(R.id.contentText)
        content.movementMethod = ScrollingMovementMethod()
        val minHeight: Int = root.resources.getDimensionPixelSize(R.dimen.common_msg_dialog_min_height)
        val titleHeight: Int = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)
        // Any title visibility other than VISIBLE shrinks the minimum by the title holder's
        // height; for example, a 200px minimum and a 48px title give 152px.
        if (viewModel?.titleVisibility?.get() != View.VISIBLE) {
            root.findViewById<ConstraintLayout>(R.id.container)
                .setMinHeight(minHeight - titleHeight)
        } else {
            root.findViewById<ConstraintLayout>(com.dorvinia.app.speedramp.R.id.container)
                .setMinHeight(minHeight)
        }
        val textView = root.findViewById<TextView>(com.dorvinia.app.speedramp.R.id.contentText)
        // The CENTER_VERTICAL fallback applies only without a view model; the view model itself
        // starts at START | CENTER_VERTICAL.
        textView.gravity = viewModel?.gravity ?: Gravity.CENTER_VERTICAL
        // Cancelability goes to both the fragment and the dialog. Both default to true without a
        // view model.
        isCancelable = viewModel?.cancelable ?: true
        dialog?.setCancelable(viewModel?.cancelable ?: true)
        // Each pattern is linked with its map value as the scheme. The match filter is null, so
        // every match becomes a link, and the link text passes through EmptyUrlFilter.instance.
        // Patterns are applied in HashMap order.
        if (viewModel?.links?.isNotEmpty() == true) {
            for (item in viewModel!!.links.entries) {
                Linkify.addLinks(
                    binding.root.findViewById<TextView>(R.id.contentText),
                    item.key,
                    item.value,
                    null,
                    EmptyUrlFilter.instance
                )
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached only when one was given. This runs after onCreateView has
        // returned the root, so findViewCached can find the buttons.
        viewModel?.positiveListener?.let {
            (findViewCached(com.dorvinia.app.speedramp.R.id.dialogButton1st) as Button).setOnClickListener(it)
        }
        viewModel?.negativeListener?.let {
            (findViewCached(com.dorvinia.app.speedramp.R.id.dialogButton2nd) as Button).setOnClickListener(it)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The cancel is passed to the host activity only when the view model exists and cancelable
        // is true, and only if the activity implements OnCancelListener.
        if (viewModel?.cancelable != true) return
        if (activity is DialogInterface.OnCancelListener) (activity as DialogInterface.OnCancelListener).onCancel(
            dialog
        )
    }

    enum class TextAlign(val value: Int) {
        Left(Gravity.START),
        Center(Gravity.CENTER_HORIZONTAL),
        Right(Gravity.END)
    }

    fun setDialogCancelable(cancelable: Boolean): SpeedRampCommonMsgDialog {
        // This is read once in onCreateView, so it must be set before show.
        viewModel?.cancelable = cancelable
        return this
    }

    fun addLink(pattern: String?, url: String): SpeedRampCommonMsgDialog {
        // Pattern does not override equals, so adding the same regex twice creates two entries and
        // links it twice.
        viewModel?.links?.put(Pattern.compile(pattern), url)
        return this
    }

    /**
     * This instance is not shown itself. A new fragment is built on its view model, or on a fresh
     * default view model when it has none, so any setter calls made while viewModel was null are
     * lost.
     */
    fun show() {
        val ft = activity.supportFragmentManager.beginTransaction()
        val prev = activity.supportFragmentManager.findFragmentByTag("SpeedRampCommonMsgDialog")
        // Replaces an earlier dialog with the same tag rather than stacking a second one, and puts
        // the transaction on the back stack.
        if (prev != null) ft.remove(prev)
        ft.addToBackStack(null)
        val dialog: SpeedRampCommonMsgDialog = viewModel?.let { setVm(activity, it) }
            ?: setVm(activity, SpeedRampCommonMsgDialogViewModel(activity.application))
        // This takes the normal DialogFragment.show path only when the manager is alive and has
        // not saved its state.
        if (!activity.supportFragmentManager.isDestroyed && !activity.supportFragmentManager.isStateSaved) {
            dialog.show(ft, "SpeedRampCommonMsgDialog")
            return
        }
        // Otherwise the dialog is added to the transaction and committed here
        ft.add(dialog, "SpeedRampCommonMsgDialog")
        ft.commit()
    }

    companion object {
        @JvmStatic
        fun createWithText(
            activity: AppCompatActivity,
            title: Any,
            text: Any,
            positiveText: Any
        ): SpeedRampCommonMsgDialog {
            // For each argument, an Int is read as a string resource id and a String is used as
            // is. Any other type keeps the view model's default text.
            val viewModel = SpeedRampCommonMsgDialogViewModel(activity.application)
            when (title) {
                is Int -> viewModel.titleText.set(viewModel.context.resources.getString(title))
                is String -> viewModel.titleText.set(title)
            }
            when (text) {
                is Int -> viewModel.contentsText.set(viewModel.context.resources.getString(text))
                is String -> viewModel.contentsText.set(text)
            }
            when (positiveText) {
                is Int -> viewModel.setPositiveText(viewModel.context.resources.getString(positiveText))
                is String -> viewModel.setPositiveText(positiveText)
            }
            return setVm(activity, viewModel)
        }

        @JvmStatic
        fun setVm(
            activity: AppCompatActivity,
            vm: SpeedRampCommonMsgDialogViewModel
        ): SpeedRampCommonMsgDialog {
            val dialog = SpeedRampCommonMsgDialog()
            // The activity and view model are kept in plain fields; the arguments bundle stays
            // empty.
            dialog.activity = activity
            dialog.viewModel = vm
            dialog.arguments = Bundle()
            Timber.d("make (vm)")
            return dialog
        }
    }
}
