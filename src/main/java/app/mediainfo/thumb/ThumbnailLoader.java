/*
 * Handles the editor's reply to an audio PCM request. An invalid state puts the request back on
 * pendingAudioPcmTasks. Otherwise the next queued request starts, and this MediaInfo's PCM is
 * loaded and forwarded through ThumbnailListener.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

public class ThumbnailLoader implements MediaInfo.EditorTaskHandler<PcmData, Void> {
    @Override
    public void onEditorResult(MediaInfo.EditorTask<PcmData, Void> taskInfo, NexEditor.ErrorCode result) {
        if (result == NexEditor.ErrorCode.INVALID_STATE) {
            MediaInfo.pendingAudioPcmTasks.add(taskInfo);
            return;
        }
        MediaInfo.startNextAudioPcmTask();
        taskInfo.mediaInfo.loadAudioPcm().onResultAvailable(new ThumbnailListener(taskInfo));
    }

}
