/*
 * ThumbnailGenerateTask subclass that carries the MediaInfo and Task that the base onPostExecute
 * casts to reach; the four files go straight to the base constructor in the same order.
 */
package app.mediainfo.thumb;

import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

import java.io.File;

public class ThumbnailWorkTask extends ThumbnailGenerateTask {
    public final Task task;
    public final MediaInfo info;

    public ThumbnailWorkTask(MediaInfo mediaInfo, File rawFile, File mosaicFile, File startFrameFile, File endFrameFile, Task task) {
        super(rawFile, mosaicFile, startFrameFile, endFrameFile);
        this.info = mediaInfo;
        this.task = task;
    }

}
