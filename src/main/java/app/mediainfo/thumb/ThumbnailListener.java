/*
 * Forwards the loaded audio PCM to its editor request: data becomes the request's result, and null
 * becomes a failure with no error.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class ThumbnailListener implements ResultTask.OnResultAvailableListener<PcmData> {
    private final MediaInfo.EditorTask request;

    public ThumbnailListener(MediaInfo.EditorTask request) {
        this.request = request;
    }

    @Override
    public void onResultAvailable(ResultTask<PcmData> task, Task.Event event, PcmData result) {
        if (result != null)
            this.request.sendResult(result);
        else
            this.request.sendFailure(null);
    }
}
