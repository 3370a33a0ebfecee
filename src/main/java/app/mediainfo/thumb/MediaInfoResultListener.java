/*
 * Receives the result of loading cached audio PCM for one MediaInfo. Non-null data goes straight
 * to its audioPcmTask. Null means the PCM has to be made by the editor, either at once or by
 * queueing the task on the shared pendingAudioPcmTasks list.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class MediaInfoResultListener implements ResultTask.OnResultAvailableListener<PcmData> {
    private final MediaInfo info;

    public MediaInfoResultListener(MediaInfo info) {
        this.info = info;
    }

    @Override
    public void onResultAvailable(ResultTask<PcmData> task, Task.Event event, PcmData result) {
        if (result != null)
            info.audioPcmTask.sendResult(result);
        else {
            NexEditor nexEditor = MediaInfo.getEditor();

            // The editor is asked directly only when one exists and no other PCM request is
            // waiting; otherwise this task joins the queue behind them.
            if (nexEditor != null && MediaInfo.pendingAudioPcmTasks.isEmpty()) {
                MediaInfo mediaInfo = info;
                nexEditor.makeAudioPCM(mediaInfo.mediaPath, mediaInfo.audioPcmPath, 1, info.audioPcmTask.getTaskId());
            } else {
                MediaInfo.pendingAudioPcmTasks.add(info.audioPcmTask);
            }
        }
    }
}
