/*
 * Captures a frame once the fast preview task completes by pointing the editor at the surface
 * view's surface and capturing the current frame. On either outcome it puts the editor back on its
 * view surface, then hands a bitmap or an error code to the request's result receiver.
 */
package app.preview.task;

import android.graphics.Bitmap;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.Task;

public class FrameCaptureListener implements Task.OnTaskEventListener {
    /**
     * Gives access to the shared capture request, which supplies the editor, the surface view and
     * the result receiver used here.
     */
    public final FastPreviewResultListener resultListener;

    public FrameCaptureListener(FastPreviewResultListener resultListener) {
        this.resultListener = resultListener;
    }

    // Restores the view surface after the capture and forwards the outcome
    class CaptureListener implements NexEditor.OnCaptureListener {
        CaptureListener() {
        }

        @Override // com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor.OnCaptureListener
        public void onCapture(Bitmap bitmap) {
            // The capture callback is removed and the layout size and view surface are restored
            // before reporting, so whoever receives the bitmap finds the editor back in its normal
            // display state.
            FrameCaptureListener.this.resultListener.editorRef.surfaceView.getHolder().removeCallback(FrameCaptureListener.this.resultListener.editorRef.editor.captureSurfaceCallback);
            FrameCaptureListener.this.resultListener.editorRef.surfaceView.getHolder().setSizeFromLayout();
            FrameCaptureListener.this.resultListener.editorRef.editor.prepareSurface(FrameCaptureListener.this.resultListener.editorRef.editor.viewSurface);
            // The in-progress flag is cleared before sendResult, so code triggered by the result
            // sees no capture running.
            FrameCaptureListener.this.resultListener.editorRef.editor.mCaptureFrameInProgress = false;
            FrameCaptureListener.this.resultListener.editorRef.resultReceiver.sendResult(bitmap);
        }

        @Override // com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor.OnCaptureListener
        public void onCaptureFail(NexEditor.ErrorCode errorCode) {
            FrameCaptureListener.this.resultListener.editorRef.surfaceView.getHolder().removeCallback(FrameCaptureListener.this.resultListener.editorRef.editor.captureSurfaceCallback);
            FrameCaptureListener.this.resultListener.editorRef.surfaceView.getHolder().setSizeFromLayout();
            FrameCaptureListener.this.resultListener.editorRef.editor.prepareSurface(FrameCaptureListener.this.resultListener.editorRef.editor.viewSurface);
            FrameCaptureListener.this.resultListener.editorRef.editor.mCaptureFrameInProgress = false;
            FrameCaptureListener.this.resultListener.editorRef.resultReceiver.sendFailure(errorCode);
        }
    }

    @Override // com.dorvinia.module.nextask.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // Switches the editor to the surface view's surface before asking for the frame; the
        // capture callbacks switch it back to viewSurface.
        this.resultListener.editorRef.editor.prepareSurface(this.resultListener.editorRef.surfaceView.getHolder().getSurface());
        this.resultListener.editorRef.editor.captureCurrentFrame(new CaptureListener());
    }
}
