/*
 * Handles the editor's reply to a PCM level request. Unless the editor reports an invalid state,
 * it starts the next queued level request, reads the PCM file named in the request's params on
 * pcmReadExecutor and forwards the data through PcmLevelsListener.
 */
package app.mediainfo.thumb;

import android.util.Log;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.ResultTask;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class PcmLevelsLoader implements MediaInfo.EditorTaskHandler<PcmData, MediaInfo.PcmLevelsParams> {
    @Override
    public void onEditorResult(MediaInfo.EditorTask<PcmData, MediaInfo.PcmLevelsParams> taskInfo, final NexEditor.ErrorCode result) {

        Log.d("MediaInfo", "getPCMLevels onResultAvailable resultCode=" + result);
        // Only INVALID_STATE puts the request back in the queue, without starting another; every
        // other code, error or not, goes on to read the file.
        if (result == NexEditor.ErrorCode.INVALID_STATE) {
            MediaInfo.pendingPcmLevelsTasks.add(taskInfo);
            return;
        }
        MediaInfo.startNextPcmLevelsTask();
        ResultTask<PcmData> task = new ResultTask<>();
        new PcmFileReadTask(task).executeOnExecutor(
                MediaInfo.pcmReadExecutor,
                taskInfo.params.pcmFile);
        task.onResultAvailable(new PcmLevelsListener(taskInfo));
    }

}
