/*
 * Gates app start-up on create and restart. It decides whether to show the privacy and terms
 * agreement dialog, then requests storage permission, hashes the bundled watermark image, and
 * posts SplashToHomeTask after delayMillis. The agreement state lives in default shared
 * preferences under firstPopupPrefKey: saveAgreement writes it and checkAgreementAndPermissions
 * reads it. Dialog callbacks chain back into requestStoragePermission and verifyWatermark.
 * Cancelling a dialog brings up a close-app prompt.
 */
package com.dorvinia.app.speedramp.ui.splash

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.TypedValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.dorvinia.app.speedramp.BuildConfig
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.common.utility.SpeedRampCommonMsgDialog
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import app.databinding.SplashBinding
import app.splash.SplashToHomeTask
import app.common.util.LegalUrls
import unnamed.SplashRetryClickListener
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import timber.log.Timber

class SplashActivity : BaseActivity<SplashViewModel>(SplashViewModel::class.java), DialogInterface.OnCancelListener {

    override val layoutId: Int
        get() = R.layout.activity_splash

    override fun bindViewModel(viewModel: SplashViewModel) {
        with(viewModel) {
            (binding as SplashBinding).apply {
                this.viewModel = viewModel
            }
        }
    }

    /**
     * Shows one of two agreement dialogs, chosen by build flavor. Agreeing stores false so the
     * dialog is skipped next time, then continues to the permission request and watermark check.
     * The China variant cannot be cancelled and also has a disagree button, which stores true and
     * finishes.
     */
    fun showPrivacyDialog() {

        val tos = resources.getString(R.string.terms_of_service)
        val pp = resources.getString(R.string.privacy_policy)

        if (BuildConfig.FLAVOR == "China") {
            val tosCn: String
            val ppCn: String
            // Korean and Chinese locales use the localized link labels. Any other locale, such as
            // de_DE, gets fixed English labels.
            if (Locale.getDefault().toString().contains("ko_KR") ||
                Locale.getDefault().toString().contains("zh_CN") ||
                Locale.getDefault().toString().contains("zh_TW")) {
                tosCn = resources.getString(R.string.terms_of_service)
                ppCn = resources.getString(R.string.privacy_policy)
            } else {
                tosCn = "Terms of Service"
                ppCn = "Privacy Policy"
            }
            //Popup msg
            SpeedRampCommonMsgDialog.createWithText(
                this@SplashActivity,
                R.string.china_privacypolic_serviceterms_popup_title,
                R.string.china_privacypolic_serviceterms_popup_msg,
                R.string.ok
            ).apply {
                // The positive button carries the disagree text and the negative button carries
                // the agree text.
                setPositiveButton(
                    R.string.china_privacypolic_serviceterms_popup_disagree,
                    {
                        this@SplashActivity.supportFragmentManager.popBackStack()
                        saveAgreement(this@SplashActivity, true)
                        finish()
                    },
                    false
                )
                setNegativeButton(
                    R.string.china_privacypolic_serviceterms_popup_agree,
                    {
                        this@SplashActivity.supportFragmentManager.popBackStack()
                        saveAgreement(this@SplashActivity, false)
                        requestStoragePermission(false)
                        verifyWatermark()
                    },
                    true
                )

                setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Left)
                setDialogCancelable(false)
                addLink(tosCn, LegalUrls.termsOfServiceUrl())
                addLink(ppCn, LegalUrls.privacyPolicyUrl())
            }.show()
        } else {
            SpeedRampCommonMsgDialog.createWithText(
                this@SplashActivity,
                R.string.information_title,
                R.string.privacypolicy_termsofservice_popup_msg,
                R.string.ok
            ).apply {
                // Outside the China flavor there is only an agree button, and setDialogCancelable
                // is not called.
                setPositiveButton(
                    R.string.china_privacypolic_serviceterms_popup_agree,
                    {
                        this@SplashActivity.supportFragmentManager.popBackStack()
                        saveAgreement(this@SplashActivity, false)
                        requestStoragePermission(false)
                        verifyWatermark()
                    },
                    true
                )

                setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
                addLink(tos, LegalUrls.termsOfServiceUrl())
                addLink(pp, LegalUrls.privacyPolicyUrl())
            }.show()
        }
    }

    /**
     * Posts SplashToHomeTask only when read and write storage are both already granted. Otherwise,
     * true opens this app's system details screen, and false shows the runtime prompt. The
     * prompt's answer arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    fun requestStoragePermission(forceToSetupScreen: Boolean) {
        if (ContextCompat.checkSelfPermission(this@SplashActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this@SplashActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            Handler().postDelayed(SplashToHomeTask(this), delayMillis)
        } else {
            if (forceToSetupScreen) {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            }
        }
    }

    fun checkAgreementAndPermissions() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // The popup is due on first launch, or when the stored version string does not contain
        // "2.0.54".
        val showPopup = pref.getBoolean(BeatSyncDefine.firstAppPrefKey, true) ||
                !pref.getString(BeatSyncDefine.versionPrefKey, "")!!.contains("2.0.54")

        // Both conditions must hold. For example, if firstApp is true but firstPopup was stored
        // false, the code goes straight to the permission check.
        if (showPopup && pref.getBoolean(BeatSyncDefine.firstPopupPrefKey, true)) {
            // Looks up the dialog by its tag so that onRestart does not stack a second copy while
            // one is showing.
            val isShowingDialog = supportFragmentManager.findFragmentByTag("SpeedRampCommonMsgDialog")
            if (isShowingDialog == null) {
                showPrivacyDialog()
            }
        } else {
            requestStoragePermission(false)
            verifyWatermark()
        }
    }

    /**
     * Hashes the raw watermark resource with SHA-256 in 4 KB chunks, Base64-encodes the digest and
     * compares it with the allowed list. A mismatch, a read error or a missing algorithm all leave
     * isValidWatermark false. In that case it logs WATERMARK_MANIPULATED with this activity's
     * class name, finishes and kills the process.
     */
    fun verifyWatermark() {
        // Base64 SHA-256 hashes of the accepted watermark image
        val allowedSignatures = listOf(
            "wRbLqW2EFPVRcp6sZxvBlyOdWz3/FVoYp0duTejKGI0=\n",
            "6WfhXbkiLbygjOh16tcQxFKNghNg3bre1v5ac88bMU4=\n"
        )

        var isValidWatermark = false
        try {
            val resources = this.resources
            val digest = MessageDigest.getInstance("SHA-256")
            val buffer = ByteArray(4096)
            val typedValue = TypedValue()
            val `is` = resources.openRawResource(R.raw.img_bi_watermark, typedValue)
            var length: Int
            // read returns -1 at end of stream. Feeding only length bytes means a short last read
            // adds no stale bytes from the buffer.
            while (`is`.read(buffer).also { length = it } != -1) {
                digest.update(buffer, 0, length)
            }
            `is`.close()
            // Base64.DEFAULT appends a line break, which is why the allowed entries end in "\n".
            val hash = Base64.encodeToString(digest.digest(), Base64.DEFAULT)
            if (allowedSignatures.contains(hash)) {
                isValidWatermark = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        if (!isValidWatermark) {
            val params = HashMap<String, String>()
            params["found"] = localClassName
            SpeedRampEvent.WATERMARK_MANIPULATED.logEvent(params)
            finish()
            // This ends the whole app process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * Pops the top back stack entry, logging any failure instead of throwing. It then asks whether
     * to close the app, and its two buttons pass 0 and 1 to SplashRetryClickListener.
     */
    override fun onCancel(dialog: DialogInterface?) {
        try {
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
            Timber.e(e.message)
        }

        Timber.d("showCloseAppPopup")
        val msg = SpeedRampCommonMsgDialog.createWithText(this, "NoTitle", R.string.close_app_popup_msg, R.string.ok).apply {
            setPositiveButton(R.string.button_no, SplashRetryClickListener(0, this@SplashActivity), false)
            setNegativeButton(R.string.button_yes, SplashRetryClickListener(1, this@SplashActivity), true)

            setDialogCancelable(false)
            setTitleHidden(true)
            setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
        }
        msg.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideSystemUi()
        hideActionBar()

        checkAgreementAndPermissions()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Handles only the request made by requestStoragePermission. Only the first result, read
        // storage, decides success.
        if (requestCode == permissionRequestCode) {
            when {
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    Handler().postDelayed(SplashToHomeTask(this@SplashActivity), delayMillis)
                }
                else -> {
                    // Read before the dialog shows. Once rationale is no longer offered, the allow
                    // button opens app settings instead of prompting again.
                    val showRevalidationPermissionSetting = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    SpeedRampCommonMsgDialog.createWithText(
                        this@SplashActivity, R.string.service_permission_required, R.string.permission_storage_rationale, R.string.ok
                    ).apply {
                        setPositiveButton(R.string.reverse_dialog_close, {
                            this@SplashActivity.supportFragmentManager.popBackStack()
                            // Stores true, so the agreement dialog comes back on the next launch.
                            saveAgreement(this@SplashActivity, true)
                            finish()
                        }, false)

                        setNegativeButton(R.string.permission_storage_allow, {
                            this@SplashActivity.supportFragmentManager.popBackStack()
                            requestStoragePermission(showRevalidationPermissionSetting)
                            verifyWatermark()
                        }, true)
                        setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
                        setDialogCancelable(false)
                    }.show()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        // Re-checks when returning, for example from the system settings screen opened for
        // permissions.
        checkAgreementAndPermissions()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun saveAgreement(activity: SplashActivity, value: Boolean) {
            // Save Agreement Result
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(BeatSyncDefine.firstPopupPrefKey, value).apply()
        }
    }

    /**
     * Delay before SplashToHomeTask runs, in milliseconds.
     */
    val delayMillis: Long = 700
    /**
     * Ties requestPermissions to its result callback.
     */
    val permissionRequestCode = 1000
}
