/*
 * Handles the editor's reply to a thumbnail extraction request for one MediaInfo. On an error it
 * puts the request back on the shared pendingThumbnailTasks list until its retries run out, and
 * then fails the MediaInfo's thumbnail task. On success it starts the next queued request and
 * turns the raw frame dump into thumbnail files on the thumbnail executor. It then loads the
 * mosaic file back and delivers it as a ThumbnailStrip.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

import java.io.File;

public class MediaInfoLoadCallback implements MediaInfo.EditorTaskHandler {
    private final MediaInfo info;

    public MediaInfoLoadCallback(MediaInfo mediaInfo) {
        this.info = mediaInfo;
    }

    @Override
    public void onEditorResult(final MediaInfo.EditorTask taskInfo, NexEditor.ErrorCode result) {
        if (result != NexEditor.ErrorCode.NONE) {
            // The decrement comes first, so with retriesLeft at 3 the request is requeued after
            // the first two errors and fails on the third.
            if (--taskInfo.retriesLeft > 0) {
                MediaInfo.pendingThumbnailTasks.add(taskInfo);
                // The queue is restarted only when this request is the only one in it and the
                // error is not the editor still busy getting clip info.
                if (MediaInfo.pendingThumbnailTasks.size() <= 1 && result != NexEditor.ErrorCode.INPROGRESS_GETCLIPINFO)
                    MediaInfo.startNextThumbnailTask();
            } else
                info.thumbnailTask.sendFailure(result);
            return;
        }
        // The next queued request starts before this result is converted, so the editor is not
        // held during the file work.
        MediaInfo.startNextThumbnailTask();
        Task task = new Task();
        // Creates the .km_mediainfo directory under storageRoot before the work task writes
        // anything.
        new File(MediaInfo.storageRoot, ".km_mediainfo").mkdirs();
        new ThumbnailWorkTask(info, info.rawThumbnailFile, info.thumbnailFile, info.startFrameFile, info.endFrameFile, task)
                .executeOnExecutor(MediaInfo.thumbnailExecutor, 0);
        // On completion the thumbnail file written by the work task is read back; a null load
        // result becomes a failure with no error.
        task.onComplete(new Task.OnTaskEventListener() {
            @Override
            public void onTaskEvent(Task task, Task.Event event) {
                info.loadThumbnails(info.thumbnailFile).onResultAvailable(new ResultTask.OnResultAvailableListener<MediaInfo.ThumbnailInfo>() {
                    @Override
                    public void onResultAvailable(ResultTask<MediaInfo.ThumbnailInfo> task, Task.Event event, MediaInfo.ThumbnailInfo result) {
                        if (result != null)
                            MediaInfoLoadCallback.this.info.thumbnailTask.sendResult(
                                    new ThumbnailStrip(result.bitmap, result.width, result.height, result.times));
                        else
                            MediaInfoLoadCallback.this.info.thumbnailTask.sendFailure(null);
                    }
                });
            }
        }).onFailure(new Task.OnFailListener() {
            @Override
            public void onFail(Task task, Task.Event event, Task.TaskError cause) {
                MediaInfoLoadCallback.this.info.thumbnailTask.sendFailure(null);
            }
        });
    }

}
