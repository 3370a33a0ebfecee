/*
 * Moves from the splash screen to home. It starts HomeActivity with the splash activity's
 * animation helper, then finishes the splash activity.
 */
package app.splash

import android.content.Intent
import com.dorvinia.app.speedramp.ui.home.HomeActivity
import com.dorvinia.app.speedramp.ui.splash.SplashActivity

class SplashToHomeTask(val activity: SplashActivity) : Runnable {
    override fun run() {
        activity.startActivityWithAnimation(Intent(activity.applicationContext, HomeActivity::class.java))
        activity.finish()
    }
}
