/*
 * Runs transcoding jobs one at a time on the shared editor, using static state. startNext takes
 * the head of pendingTasks and waits for the editor's color format detection task. It then starts
 * transcoding and records the job as currentTask. transcodingListener reports the outcome on that
 * task, clears currentTask and calls startNext again, so the queue drains itself. appContext must
 * be set before the first startNext, which reads the external files directory from it.
 */
package app.transcode;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.dorvinia.module.nexeditormodule.config.EditorGlobal;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.config.NexExportProfile;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranscodeQueue {
    /**
     * FIFO of waiting jobs: startNext takes index 0, and a job refused as busy is re-added at the
     * end. Jobs added here need queued set to true, or startNext throws.
     */
    public static List<TranscodeTask> pendingTasks = new ArrayList<TranscodeTask>();
    public static Context appContext = null;
    /**
     * Set only after a job starts successfully and cleared on every completion; null means no
     * queued job is on the editor.
     */
    public static TranscodeTask currentTask = null;
    public static NexEditor.OnTranscodingListener transcodingListener = new NexEditor.OnTranscodingListener() {


        @Override
        public void onTranscodingDone(final NexEditor.ErrorCode result, int width) {
            // A completion with no current job only tries to start the next one.
            if (currentTask == null){
                startNext();
                return;
            }
            if (result == NexEditor.ErrorCode.THUMBNAIL_BUSY) {
                //현재 테스크를 멈춘다
                currentTask.queued = true;
                currentTask.running = false;
                pendingTasks.add(currentTask);
                currentTask = null;
                // If MediaInfo.D is empty, MediaInfo.C is signalled COMPLETE at once. A fresh Task
                // replaces C when C is null, or when D still has entries and C has already
                // completed. In both cases a DrainListener is attached so startNext runs again
                // once C completes.
                boolean hasTasks = (MediaInfo.D.size() != 0);
                if (MediaInfo.C == null || (hasTasks && MediaInfo.C.isComplete())) {
                    MediaInfo.C = new Task();
                }

                if (!hasTasks) {
                    MediaInfo.C.signalEvent(Task.Event.COMPLETE);
                }
                MediaInfo.C.onComplete(new DrainListener());
            } else if (result == NexEditor.ErrorCode.TRANSCODING_USER_CANCEL){
                // Partial output of a cancelled or failed job is deleted before its listeners run
                // and release it.
                String filename = currentTask.outputPath;
                if (currentTask.outputExists(filename)){
                    currentTask.removeOutput(filename);
                }

                Log.d("Transcoder","onTranscodingDone      result==ErrorCode.TRANSCODING_USER_CANCEL!!!!!!!!!!!!!!!!!!!!!!");
                currentTask.signalEvent(Task.Event.CANCEL);
            } else if (result.isError()) {
                String filename = currentTask.outputPath;
                if (currentTask.outputExists(filename)){
                    currentTask.removeOutput(filename);
                }
                currentTask.sendFailure(result);
            }else {
                currentTask.signalEvent(Task.Event.SUCCESS, Task.Event.COMPLETE);
                Log.d("Transcoder", "onTranscodingDone      Task.Event.SUCCESS,Task.Event.COMPLETE!!!!!!!!!!!!!!!!!!!!!!");
            }
            // Every branch, the busy one included, ends here: the job is cleared and the next one
            // is tried.
            currentTask = null;

            startNext();

        }


        @Override
        public void onTranscodingProgress(int progress, int status, int id) {
            if (currentTask != null){
                // Forwards status and id to the running job; events with no job are dropped.
                currentTask.setProgress(status, id);
            }
        }
    };

    public static Task.OnTaskEventListener successListener = new Task.OnTaskEventListener() {
        @Override
        public void onTaskEvent(Task task, Task.Event event) {
            final TranscodeTask lastTask = (TranscodeTask) task;
            lastTask.release();
        }
    };

    public static Task.OnTaskEventListener cancelListener =  new Task.OnTaskEventListener() {
        @Override
        public void onTaskEvent(Task task, Task.Event event) {
            final TranscodeTask lastTask = (TranscodeTask) task;
            lastTask.release();
        }
    };

    public static Task.OnFailListener failListener = new Task.OnFailListener() {
        @Override
        public void onFail(Task task, Task.Event event, Task.TaskError error) {
            final TranscodeTask lastTask = (TranscodeTask) task;
            lastTask.release();
        }
    };

    /**
     * Maps an output path to its job, held weakly so the job can still be collected;
     * findActiveTask treats a cleared reference as absent.
     */
    public static Map<String, WeakReference<TranscodeTask>> activeTasks = new HashMap<String, WeakReference<TranscodeTask>>();

    /**
     * Returns a running job whatever the state of its file, or a stopped job whose output file
     * still exists. A missing entry, a collected job, or a stopped job with no output gives null.
     */
    public static TranscodeTask findActiveTask(String outputPath) {
        WeakReference<TranscodeTask> weakReferenceTask = activeTasks.get(outputPath);
        if (weakReferenceTask == null) return null;
        TranscodeTask task = weakReferenceTask.get();
        if (task == null) return null;
        if(task.isRunning()) return task;
        if(!task.outputExists(task.outputPath)) return null;
        return task;
    }

    public static void startNext() {
        final NexEditor editor = EditorGlobal.b();
        // Reinstalled on every call, so completions reach this queue whatever listener was set
        // before.
        editor.setOnTranscodingListener(transcodingListener);

        if (editor.isTranscoding()) {
            return;
        }
        if (pendingTasks.isEmpty()) {
            return;
        }

        // The job leaves the queue before the asynchronous start. Example: with [A, B] and an idle
        // editor, A is removed here and B stays; B starts only when A's completion calls
        // startNext.
        final TranscodeTask next = pendingTasks.remove(0);

        File storageDir = TranscodeQueue.appContext.getExternalFilesDir(null);
        // Free space is measured on the parent of the app's external files directory and passed to
        // the editor with the job.
        File sdcard = storageDir.getParentFile();
        final long freeSpace = sdcard.getFreeSpace();

        final NexExportProfile profile = next.profile;
        Task t = editor.detectAndSetEditorColorFormat(TranscodeQueue.appContext);
        t.onComplete(new Task.OnTaskEventListener() {
            @Override
            public void onTaskEvent(Task task, Task.Event event) {
                    next.onSuccess(successListener);
                    next.onCancel(cancelListener);
                    next.onFailure(failListener);

                    final NexEditor.ErrorCode result = editor.transcodingStart_internal(
                            next.inputPath, next.outputPath,
                            profile.width(), profile.height(),
                            profile.width(), profile.height(),
                            profile.bitrate(), freeSpace, 30, 0,
                            EditorGlobal.e("up"));

                    // When the start fails, the job gets a failure event and the next job is tried
                    // at once, without ever becoming currentTask.
                    if (result.isError()) {
                        next.sendFailure(result);
                        TranscodeQueue.startNext();
                        return;
                    }
                    if (!next.queued)
                        throw new IllegalStateException();
                    next.queued = false;
                    SystemClock.uptimeMillis();

                    next.running = true;
                    next.setProgress(0, 100);
                    TranscodeQueue.currentTask = next;
            }
        });
    }
}
