/*
 * Takes the cached thumbnail load for one MediaInfo and either delivers it as a ThumbnailStrip or
 * queues a fresh extraction. A result counts as usable only with a bitmap, a positive width and
 * height, and frame times.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class ThumbnailResultHandler implements ResultTask.OnResultAvailableListener<MediaInfo.ThumbnailInfo> {
    private final MediaInfo info;

    public ThumbnailResultHandler(MediaInfo info) {
        this.info = info;
    }

    @Override
    public void onResultAvailable(ResultTask<MediaInfo.ThumbnailInfo> task, Task.Event event, MediaInfo.ThumbnailInfo result) {
        if (result == null || result.bitmap == null || result.width <= 0 || result.height <= 0 || result.times == null) {
            // no usable thumbnails yet: queue the request and start it if nothing else is pending
            boolean start = MediaInfo.getEditor() != null && MediaInfo.pendingThumbnailTasks.isEmpty();
            // start is worked out before the add, because the add makes the queue non-empty.
            MediaInfo.pendingThumbnailTasks.add(this.info.thumbnailTask);
            if (start)
                MediaInfo.startNextThumbnailTask();
        } else
            this.info.thumbnailTask.sendResult(
                    new ThumbnailStrip(result.bitmap, result.width, result.height, result.times));
    }

}
