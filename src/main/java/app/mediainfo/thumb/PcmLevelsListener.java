/*
 * Forwards the PCM read result to its level request: data becomes the request's result, while null
 * is logged under the MediaInfo tag and sent as a failure with no error.
 */
package app.mediainfo.thumb;

import android.util.Log;

import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class PcmLevelsListener implements ResultTask.OnResultAvailableListener<PcmData> {
    private final MediaInfo.EditorTask request;
    public PcmLevelsListener(MediaInfo.EditorTask request) {
        this.request = request;
    }
    @Override
    public void onResultAvailable(ResultTask<PcmData> task, Task.Event event, PcmData result) {
        if (result != null)
            this.request.sendResult(result);
        else {
            Log.d("MediaInfo", "getPCMLevels onResultAvailable sendFailure!");
            this.request.sendFailure(null);
        }
    }
}
