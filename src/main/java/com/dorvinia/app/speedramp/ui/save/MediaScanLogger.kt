/*
 * Receives media-scan completion callbacks and writes the scanned path to the debug log. The
 * returned uri is ignored.
 */
package com.dorvinia.app.speedramp.ui.save

import android.media.MediaScannerConnection
import android.net.Uri
import timber.log.Timber

object MediaScanLogger : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(
            path: String?,
            uri: Uri?
    ) {
        Timber.d("MediaScannerConnection.OnScanCompletedListener:" + path)
    }
}
