/*
 * Turns a finished result task into a frame capture by arming the editor's fast-option preview
 * task and then starting a fast preview without effects. FrameCaptureListener or
 * FastPreviewFailureListener acts when that task completes or fails, and both share this capture
 * request.
 */
package app.preview.task;

import android.graphics.Rect;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;

public class FastPreviewResultListener implements ResultTask.OnResultAvailableListener {
    public final NexEditor.FrameCaptureRequest editorRef;

    public FastPreviewResultListener(NexEditor.FrameCaptureRequest request) {
        this.editorRef = request;
    }

    @Override // com.dorvinia.module.nextask.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        Rect rect = (Rect) result;
        // Listeners are attached before fastPreview starts, so the task is already wired when the
        // preview reports.
        this.editorRef.editor.getFastOptionPreviewTask().setTimeout(500L).onComplete(new FrameCaptureListener(this)).onFailure(new FastPreviewFailureListener(this));
        this.editorRef.editor.fastPreview(NexEditor.FastPreviewOption.nofx, 1, false);
    }
}
