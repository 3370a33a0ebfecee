/*
 * Base for screens backed by a view model of type VM. On first use it creates the view model and a
 * data-binding layout, and it links them during onCreate. It also records the real screen size and
 * keeps a network callback registered from onCreate until onDestroy. It offers full-screen mode
 * that is reapplied when focus returns, and an action bar toolbar with back, title and next items.
 * Forward and back navigation use matching slide transitions. Subclasses supply layoutId and
 * bindViewModel, and may override the empty network hooks.
 */
package com.dorvinia.app.speedramp.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import app.common.util.NetworkMonitor
import app.toolbar.ToolbarItemView
import app.toolbar.ToolbarView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.editor.EditorWrapper

abstract class BaseActivity<VM : BaseViewModel>(
    private val viewModelClass: Class<VM>,
) :
    AppCompatActivity(),
    NetworkMonitor.Listener {

    abstract val layoutId: Int
    /**
     * Receives the view model in onCreate before super.onCreate runs.
     */
    abstract fun bindViewModel(viewModel: VM)

    private var bindLifecycle = true
    @JvmField var transitionAnimationEnabled = true

    /**
     * The first read calls setContentView, so this also sets the activity's layout. A screen that
     * uses its binding's own fields overrides this with the binding class generated for layoutId.
     */
    open val binding: ViewDataBinding by lazy {
        DataBindingUtil.setContentView<ViewDataBinding>(this, layoutId)
    }

    /**
     * Created on first read and scoped to this activity through the ViewModel provider, so it is
     * kept across configuration changes. The first read happens in onCreate.
     */
    val viewModel: VM by lazy {
        ViewModelProviders.of(this).get(viewModelClass)
    }

    fun hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars, and a swipe shows them only
        // for a moment before they hide again.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
    }

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Real display size in pixels, including areas taken by system bars, set in onCreate. Reading
     * it earlier throws because it is lateinit.
     */
    lateinit var screenSize: Point

    private lateinit var networkConnectionStateMonitor: NetworkMonitor

    open fun setupToolbar(title: String?): ToolbarView {
        val toolbar = ToolbarView(this)

        val backItem = ToolbarItemView(
            this,
            icon = getDrawable(R.drawable.ic_back_w),
            onClickListener = View.OnClickListener { onBackPressed() }
        ).apply {
            this.viewModel.showBack = true
        }

        val titleItem = ToolbarItemView(
            this,
            title = title
        ).apply {
            this.viewModel.showTitle = true
        }

        val nextItem = ToolbarItemView(
            this,
            title = getString(R.string.button_next)
        ).apply {
            this.viewModel.showNext = true
        }

        // Each holder is emptied before its item is added, so after this call each of the three
        // holders contains only the item built here.
        if (toolbar.findViewCached<LinearLayout>(R.id.left_item_holder).childCount > 0) {
            toolbar.findViewCached<LinearLayout>(R.id.left_item_holder).removeAllViews()
        }
        toolbar.findViewCached<LinearLayout>(R.id.left_item_holder).addView(backItem)

        if (toolbar.findViewCached<LinearLayout>(R.id.title_item_holder).childCount > 0) {
            toolbar.findViewCached<LinearLayout>(R.id.title_item_holder).removeAllViews()
        }
        toolbar.findViewCached<LinearLayout>(R.id.title_item_holder).addView(titleItem)

        if (toolbar.findViewCached<LinearLayout>(R.id.right_item_holder).childCount > 0) {
            toolbar.findViewCached<LinearLayout>(R.id.right_item_holder).removeAllViews()
        }
        toolbar.findViewCached<LinearLayout>(R.id.right_item_holder).addView(nextItem)

        // If there is no support action bar, the toolbar is still built and returned but is not
        // shown.
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            customView = toolbar
        }

        return toolbar
    }

    companion object {
        @JvmStatic
        var activityStack = ArrayList<Activity>()
    }

    override fun onBackPressed() {
        // This only logs that back was pressed during an export; back navigation goes ahead either
        // way.
        if (EditorWrapper.getInstance(this).isExporting()) {
            SpeedRampEvent.SAVE_BACK_WHILE_SAVING.logEvent()
        }
        onBackPressedDispatcher.onBackPressed()
        if (transitionAnimationEnabled) {
            // Plays in the reverse direction of the animation in startActivityWithAnimation.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading viewModel here creates it, so bindViewModel always receives an instance, and
        // does so before super.onCreate.
        bindViewModel(viewModel)
        super.onCreate(savedInstanceState)
        if (bindLifecycle) {
            // This first read of binding also calls setContentView with layoutId.
            binding.lifecycleOwner = this
        }
        val size = Point()
        // getRealSize counts the areas under the system bars, which fits the full-screen mode set
        // by hideSystemUi.
        windowManager.defaultDisplay.getRealSize(size)
        screenSize = size
        // The callback registered here stays active until onDestroy unregisters it through the
        // same ConnectivityManager. The !! calls throw if the monitor has no context or network
        // request.
        networkConnectionStateMonitor = NetworkMonitor(this, this)
        networkConnectionStateMonitor.also {
            val connectivityManager =
                it.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            it.connectivityManager = connectivityManager
            connectivityManager.registerNetworkCallback(it.networkRequest!!, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        networkConnectionStateMonitor.also { it.connectivityManager!!.unregisterNetworkCallback(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied whenever focus returns, since losing focus, for example to a dialog, can bring
        // the system bars back.
        if (hasFocus) hideSystemUi()
    }

    /**
     * Uses the counterpart animations of those in onBackPressed, so going forward and going back
     * slide in opposite directions.
     */
    open fun startActivityWithAnimation(intent: Intent?) {
        startActivity(intent)
        if (transitionAnimationEnabled) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * No-op defaults that subclasses override to react to changes reported by the monitor
     * registered in onCreate.
     */
    override fun onNetworkAvailable(network: Network?) {}

    override fun onNetworkLost(network: Network?) {}
}
