/*
 * Produces a clip's seek table as an int array on a background thread and publishes it through the
 * MediaInfo's seekTableTask. It first reads the cached table file. When that throws, it asks the
 * editor for clip info synchronously, writes the returned table to the cache file and returns it.
 * A null table from both paths is signalled as FAIL.
 */
package app.mediainfo.thumb;

import android.os.AsyncTask;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexClipInfo;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.MediaInfo;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SeekTableTask extends AsyncTask<String, Integer, int[]> {
    private final MediaInfo info;

    public SeekTableTask(MediaInfo mediaInfo) {
        this.info = mediaInfo;
    }

    @Override
    protected int[] doInBackground(String ... params) {
        int seekTable[] = null;
        try {
            final File dataFile = info.seekTableFile;
            DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
            try {
                // One big-endian int for every four bytes, capped at 200 KiB: a 1002-byte file
                // gives 250 entries and its last two bytes are ignored.
                seekTable = new int[(int) Math.min(dataFile.length(), 200 * 1024) / 4];
                for (int i = 0; i < seekTable.length; i++) {
                    seekTable[i] = dis.readInt();
                }
                return seekTable;

            } finally {
                dis.close();
            }


        } catch (IOException ex) {
            // A missing cache file, or one that ends partway through an int, lands here and falls
            // back to the editor.
            seekTable = null;
            NexEditor nexEditor = MediaInfo.getEditor();
            if (nexEditor != null) {
                NexClipInfo clipInfo = new NexClipInfo();
                // params[0] is passed to the editor as the clip to query.
                if (!nexEditor.getClipInfoSync(params[0], clipInfo, true, 0).isError()) {
                    seekTable = clipInfo.mSeekTable;
                    if (seekTable != null) {
                        try {
                            final File seekTableFile = info.seekTableFile;
                            // The table is cached in the same big-endian int layout that the read
                            // path above expects.
                            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(seekTableFile)));
                            try {
                                for (int i = 0; i < seekTable.length; i++)
                                    dos.writeInt(seekTable[i]);
                            } finally {
                                dos.close();
                                seekTableFile.setReadable(true);
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        // A failed cache write does not lose the table; the editor's array is
                        // still returned.
                        seekTable = clipInfo.mSeekTable;
                    }
                }
            }
        }

        return seekTable;
    }

    @Override
    protected void onPostExecute(int[] seekTable) {
        // Null signals FAIL with no result set; otherwise the table is set before the success
        // events reach listeners.
        if (seekTable == null)
            info.seekTableTask.signalEvent(Task.Event.FAIL);
        else {
            info.seekTableTask.setResult(seekTable);
            info.seekTableTask.signalEvent(Task.Event.RESULT_AVAILABLE, Task.Event.SUCCESS, Task.Event.COMPLETE);
        }
    }
}
