/*
 * Linkify transform filter that turns every matched URL into an empty string; one shared instance.
 */
package app.ui

import android.text.util.Linkify
import java.util.regex.Matcher

class EmptyUrlFilter: Linkify.TransformFilter {
    companion object{
         val instance = EmptyUrlFilter()
    }
    override fun transformUrl(match: Matcher?, url: String?): String {
        return ""
    }
}
