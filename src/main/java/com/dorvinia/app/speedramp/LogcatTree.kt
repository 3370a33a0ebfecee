/*
 * Forwards Timber log calls to Logcat, dropping every DEBUG-priority message and splitting any
 * message of 4000 characters or more into pieces that each stay under that size. ASSERT messages
 * go through Log.wtf; all other priorities go through Log.println with the same tag.
 */
package com.dorvinia.app.speedramp

import android.util.Log
import timber.log.Timber

class LogcatTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.DEBUG) return
        if (message.length < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
            return
        }

        // split long messages by line, in chunks of at most 4000 characters
        var i = 0
        val length = message.length
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            // A line longer than 4000 characters is cut into chunks. For example, a 9000-character
            // line starting at i produces 4000, 4000 and 1000 characters.
            do {
                val end = Math.min(newline, i + 4000)
                val part = message.substring(i, end)
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    Log.println(priority, tag, part)
                }
                i = end
            } while (i < newline)
            // Steps past the newline character itself, so it is never part of any emitted piece.
            i++
        }
    }
}
