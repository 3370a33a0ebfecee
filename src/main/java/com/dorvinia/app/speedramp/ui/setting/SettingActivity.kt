/*
 * Hosts the settings screen. It binds SettingViewModel into the data-binding layout and reacts
 * when the view model fires its close event. It also moves the toolbar below the status bar and
 * fills the settings list through SettingListAdapter.
 */
package com.dorvinia.app.speedramp.ui.setting

import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import app.databinding.SettingBaseBinding
import app.setting.list.BackPressListener
import app.setting.list.SettingListAdapter
import app.ui.CutoutHelper

class SettingActivity : BaseActivity<SettingViewModel>(SettingViewModel::class.java) {
    override val layoutId: Int
        get() = R.layout.activity_setting

    override fun bindViewModel(viewModel: SettingViewModel) {
        with(viewModel) {
            (binding as SettingBaseBinding).apply {
                this.viewModel = viewModel
            }
            // Each value emitted by closeEvent goes to a BackPressListener bound to this activity.
            closeEvent.observe(this@SettingActivity, BackPressListener(this@SettingActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        CutoutHelper.getInstance((binding as SettingBaseBinding).root.context).apply {
            (binding as SettingBaseBinding).root.findViewById<ConstraintLayout>(R.id.Setting_toolbar).let { view ->
                if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    // Looks up the platform status bar height dimension by name. An id of 0 means
                    // it was not found, so no margin is added.
                    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                    val statusBarHeight = if (resourceId > 0) {
                        context.resources.getDimensionPixelSize(resourceId)
                    } else {
                        0
                    }
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    // Adds the height to the existing top margin: an 8px margin with a 63px status
                    // bar becomes 71px. requestLayout applies the change.
                    params.setMargins(params.leftMargin, params.topMargin + statusBarHeight, params.rightMargin, params.bottomMargin)
                    view.requestLayout()
                }
            }
        }
        with((binding as SettingBaseBinding).settingList){
            // The adapter gets both this activity and its view model.
            adapter = SettingListAdapter(this@SettingActivity, viewModel)
        }
        hideSystemUi()
    }

    override fun onRestart() {
        super.onRestart()
        //Disable Activity transition
        overridePendingTransition(0, 0)
    }
}
