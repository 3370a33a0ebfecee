/*
 * Adds nothing to TemplateScrollListener beyond holding the activity.
 */
package app.main.bottompanel

import app.template.snap.TemplateScrollListener
import com.dorvinia.app.speedramp.ui.main.MainActivity

class MainGestureHandler(
    val activity: MainActivity
) : TemplateScrollListener() {

}
