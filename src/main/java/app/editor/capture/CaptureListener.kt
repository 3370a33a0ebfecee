/*
 * Passes the result of the editor engine's frame capture to the wrapper's playback listener as a
 * thumbnail, when a listener is set.
 */
package app.editor.capture

import android.graphics.Bitmap
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.lanlaza.nexeditorsdk.nexEngine
import timber.log.Timber

class CaptureListener(private val editorWrapper: EditorWrapper) : nexEngine.OnCaptureListener() {
    override fun onCapture(bitmap: Bitmap) {
        editorWrapper.playbackListener?.showThumbnail(bitmap)
    }

    override fun onCaptureFail(nexErrorCode: nexEngine.nexErrorCode) {
        Timber.tag("EditorWrapper").e("captureCurrentFrame fail!=$nexErrorCode")

        // A null thumbnail tells the listener that the capture ended without an image.
        editorWrapper.playbackListener?.showThumbnail(null)
    }
}
