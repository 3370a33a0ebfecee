/*
 * Reads a PCM file on a background thread and posts the bytes, or null, to a ResultTask on the UI
 * thread. A file that is missing or empty yields null without being touched. Once opened, the file
 * is deleted after the read.
 */
package app.mediainfo.thumb;

import android.os.AsyncTask;

import com.dorvinia.module.nextask.task.ResultTask;
import com.dorvinia.module.nextask.task.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PcmFileReadTask extends AsyncTask<File, Integer, PcmData> {
    private final ResultTask<PcmData> resultTask;

    public PcmFileReadTask(ResultTask<PcmData> task) {
        this.resultTask = task;
    }

    @Override
    protected PcmData doInBackground(File ... params) {
        final File file = params[0];
        if (!file.exists() || file.length() == 0)
            return null;
        // The read is capped at 204800 bytes (320 * 640); a longer file is cut to that size.
        byte[] buf = new byte[(int)Math.min(file.length(), 320 * 640)];
        try {
            InputStream is = new FileInputStream(file);
            int rd;
            try {
                rd = is.read(buf);
            } finally {
                is.close();
                // Runs in finally, so the file is removed whether the read succeeds or throws.
                file.delete();
            }
            // One read call must fill the buffer; a shorter read returns null rather than partial
            // data.
            if (rd >= buf.length) {
                return new PcmData(buf);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PcmData pcmData) {
        // Null is set as the result too, and the same success events follow it, so listeners must
        // check for null.
        resultTask.setResult(pcmData);
        resultTask.signalEvent(Task.Event.RESULT_AVAILABLE, Task.Event.SUCCESS, Task.Event.COMPLETE);
    }
}
