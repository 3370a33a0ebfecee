/*
 * Shows a message dialog whose texts, button listeners and visibility all come from a
 * BeatSyncMsgDialogViewModel. Callers build it with createWithTexts or createWithViewModel, can
 * adjust it with setHeaderHidden and setButton1, and then call showDialog. The view-creation
 * override inflates the data-bound layout, binds the model, observes the model's close event and
 * sizes the content container from dimension resources. The override that takes the created view
 * then attaches the model's listeners to the three buttons. showDialog does not add this instance:
 * it commits a fresh dialog built on the same model under a fixed tag.
 */
package com.dorvinia.app.speedramp.common.utility

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.dorvinia.app.speedramp.R
import e.b.k.l
import e.k.g_2
import e.l.a.c
import e.l.a.j_2
import e.n.p
import j.a.a_2

class BeatSyncMsgDialog : c() {

    /**
     * Assigned during view creation; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: ViewDataBinding
    /**
     * Null when createWithViewModel receives null; every use below goes through ?., so a null
     * model skips those steps.
     */
    private var viewModel: BeatSyncMsgDialogViewModel? = null

    /**
     * Only createWithViewModel sets this, and showDialog reads it, so a dialog built with the
     * plain constructor fails in showDialog.
     */
    private lateinit var activity: l

    companion object {
        /**
         * Each text argument may be a string resource id (Int) or a String; any other type is
         * ignored and the model default stays, e.g. a StringBuilder title leaves "Title
         * (default)".
         */
        fun createWithTexts(parent: l, title: Any, contents: Any, buttonText: Any = "OK"): BeatSyncMsgDialog {
            val viewModel = BeatSyncMsgDialogViewModel(parent.application).apply {
                when (title) {
                    is Int -> setTitle(title as Int)
                    is String -> setTitle(title as String)
                }
                when(contents) {
                    is Int -> setContents(contents as Int)
                    is String -> setContents(contents as String)
                }
                when(buttonText) {
                    is Int -> setButton1Text(buttonText as Int)
                    is String -> setButton1Text(buttonText as String)
                }
            }

            return createWithViewModel(parent, viewModel)
        }

        fun createWithViewModel(parent: l, viewModel: BeatSyncMsgDialogViewModel?): BeatSyncMsgDialog {
            val dialog = BeatSyncMsgDialog()
            dialog.activity = parent
            dialog.viewModel = viewModel

            val bundle = Bundle()

            dialog.k(bundle)
            a_2.d.a("make (vm)")
            return dialog
        }
    }

    /**
     * Changes the model's headerVisibility, which the view-creation code reads once to pick the
     * content's minimum height, so call this before the view is created.
     */
    public fun setHeaderHidden(hidden: Boolean): BeatSyncMsgDialog {
        viewModel?.setHeaderHidden(hidden)
        return this
    }

    /**
     * Returns this for chaining; a text that is neither Int nor String keeps the current label,
     * and a null listener still leaves the button visible.
     */
    public fun setButton1(
            text: Any,
            clickListener: View.OnClickListener?,
            dismissAfterClick: Boolean
    ): BeatSyncMsgDialog {
        when(text) {
            is Int -> viewModel?.setButton1Text(text)
            is String -> viewModel?.setButton1Text(text)
        }
        viewModel?.setButton1Listener(clickListener)
        viewModel?.button1Visibility?.set(View.VISIBLE)
        viewModel?.setDismissOnButton1(dismissAfterClick)
        return this
    }

    override fun b(savedInstanceState: Bundle?) {
        super.b(savedInstanceState)
    }

    /**
     * Calls the same a(true, false) as the close-event observer in the view-creation override.
     */
    val defaultClickListener = { view: View ->
        a_2.a("ddd").a("default click listener run on MsgDialog")

        a_2.a("ddd").a("default click listener run on MsgDialog")
        a(true, false)
    }

    override fun a(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = g_2.a(inflater, R.layout.msg_dialog, container, false)
        // binds the view model to the layout's variable
        binding.a(1, viewModel)
        binding.c()

        // register for close event
        viewModel?.getCloseEvent()?.a(this, p<Any> {
            a_2.d.a("close dialog event")
            a(true, false)
        })

        val rootView = binding.f
        f0?.setCanceledOnTouchOutside(false);
        f0?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val contentText = rootView.findViewById<TextView>(R.id.contentText)
        // Lets long contents scroll within the TextView's bounds.
        contentText.movementMethod = ScrollingMovementMethod()

        // calculates content's minimum height according to the full height w/wo title
        val fullHeight = rootView.resources.getDimensionPixelSize(R.dimen.msg_dialog_height)
        val titleHolderHeight =
                rootView.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)
        val headerVisibility = viewModel?.headerVisibility?.get()
        // A hidden header, or a null model, subtracts the title holder height: with a 300px full
        // height and a 60px holder, the minimum is 240px, while a visible header keeps the full
        // 300px.
        if(headerVisibility == null || headerVisibility != View.VISIBLE) {
            val container = rootView.findViewById<ConstraintLayout>(R.id.container)
            val constraintMinHeight = fullHeight - titleHolderHeight
            container.minHeight = constraintMinHeight
        } else {
            val container = rootView.findViewById<ConstraintLayout>(R.id.container)
            val constraintMinHeight = fullHeight
            container.minHeight = constraintMinHeight
        }

        a_2.d.a("onCreateView()")
        return rootView
    }

    override fun a(view: View, savedInstanceState: Bundle?) {
        // register button click listener to each buttons
        viewModel?.getButton1Listener()?.let {
            // Only listeners the model holds are attached, so a button with no stored listener
            // gets none here.
            view.findViewById<Button>(R.id.dialogButton1st).setOnClickListener(it)
        }
        viewModel?.getButton2Listener()?.let {
            view.findViewById<Button>(R.id.dialogButton2nd).setOnClickListener(it)
        }
        viewModel?.getButton3Listener()?.let {
            view.findViewById<Button>(R.id.dialogButton3rd).setOnClickListener(it)
        }

        a_2.d.a("onViewCreated")
    }

    /**
     * The dialog shown is a new instance sharing this instance's model, so later changes through
     * this instance's setters still reach it through the model.
     */
    fun showDialog() {
        val ft = activity.g().a()

        // Looks up a fragment already registered under the same tag the new dialog is added with
        // below.
        val prev: Fragment? = activity.g().a("BeatSyncDialog")
        if(prev != null) {
            ft.a(prev)
        }

        // adds the transaction to the back stack
        if(!ft.i) {
            throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
        }
        ft.h = true
        ft.j = null

        // A null model is replaced with a fresh one holding the defaults, e.g. the title "Title
        // (default)" and one visible "OK" button.
        val dialog = viewModel?.run {
            createWithViewModel(activity, this)
        } ?: run {
            createWithViewModel(activity, BeatSyncMsgDialogViewModel(activity.application))
        }

        // Both branches add the dialog under the same tag with container id 0; they differ only in
        // the calls made on the dialog and the transaction afterwards.
        val hasFragment =
                (activity.g() as j_2).x || activity.g()
                        .c()
        if(hasFragment) {
            ft.a(0, dialog, "BeatSyncDialog", 1)
            ft.b()
        } else {
            dialog.h0 = false
            dialog.i0 = true
            ft.a(0, dialog, "BeatSyncDialog", 1)
            dialog.g0 = false
            dialog.e0 = ft.a()
        }

    }
}
