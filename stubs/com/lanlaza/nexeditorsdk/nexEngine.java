/*
 * Stand-in for the video editor SDK's nexEngine (a renderer, not rebuilt here). Playback is
 * simulated on the main looper: play start, a time tick every TICK_MS of project time, play end,
 * seek done. A capture hands back a plain frame of the project's size. An export writes the
 * output file from the first clip's bytes, reporting progress and then done.
 */
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class nexEngine {
    static final int TICK_MS = 40;
    private static final int EXPORT_STEP_MS = 20;
    private static final int EXPORT_STEPS = 10;
    /** onEncodingDone result of an export stopped before its end. */
    public static final int EXPORT_CANCELED = 1;

    public abstract static class OnCaptureListener {
        public abstract void onCapture(Bitmap bitmap);
        public abstract void onCaptureFail(nexErrorCode errorCode);
    }

    public enum nexErrorCode { NONE, INVALID_STATE, CAPTURE_FAILED }

    private static boolean loadListAsync;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private nexEngineListener listener;
    private NexEngineView.NexViewListener viewListener;
    private SurfaceView view;
    private nexProject project;
    private int currentTime;
    private boolean playing;
    private boolean watermark;
    private int exportStep = -1;
    private boolean exportPaused;

    public nexEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setLoadListAsync(boolean async) {
        loadListAsync = async;
    }

    public void setEventHandler(nexEngineListener listener) {
        this.listener = listener;
    }

    public void setProperty(String name, String value) {}

    public void setView(SurfaceView view) {
        this.view = view;
    }

    /** The view counts as available as soon as both the view and this listener are set. */
    public void setSurfaceViewListener(final NexEngineView.NexViewListener listener) {
        viewListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && viewListener == listener) {
                    listener.onEngineViewAvailable(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public void setProject(nexProject project) {
        this.project = project;
        currentTime = 0;
    }

    public nexProject getProject() {
        return project;
    }

    public void updateProject() {
        currentTime = Math.min(currentTime, getDuration());
    }

    public int getDuration() {
        return project == null ? 0 : project.getTotalTime();
    }

    public int getCurrentPlayTimeTime() {
        return currentTime;
    }

    public void resume() {
        if (playing || exportStep >= 0) {
            return;
        }
        if (project == null || project.getTotalClipCount(true) == 0) {
            if (listener != null) listener.onPlayFail(1, 0);
            return;
        }
        playing = true;
        if (currentTime >= getDuration()) {
            currentTime = 0;
        }
        if (listener != null) listener.onPlayStart();
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Stops playback, or an export before its end. */
    public void stop() {
        pause();
        if (exportStep >= 0) {
            handler.removeCallbacks(exportTick);
            exportStep = -1;
            if (listener != null) listener.onEncodingDone(true, EXPORT_CANCELED);
        }
    }

    public void seek(final int time) {
        currentTime = Math.max(0, Math.min(time, getDuration()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSetTimeDone(currentTime);
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int duration = getDuration();
            currentTime = Math.min(duration, currentTime + TICK_MS);
            if (listener != null) listener.onTimeChange(currentTime);
            if (currentTime >= duration) {
                playing = false;
                if (listener != null) listener.onPlayEnd();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void captureCurrentFrame(final OnCaptureListener captureListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nexAspectProfile profile = nexApplicationConfig.getAspectProfile();
                captureListener.onCapture(nexClip.plainFrame(profile.getWidth(), profile.getHeight()));
            }
        });
    }

    public void setWatermark(boolean on) {
        watermark = on;
    }

    public boolean isWatermarkOn() {
        return watermark;
    }

    public void setWatermarkConfiguration(Bitmap bitmap, RectF rect, int alpha) {}

    /**
     * Writes path from the first clip's bytes and returns 0, or a non-zero code when there is
     * nothing to export or the output can't be written. Progress and done follow on the main
     * looper.
     */
    public int export(String path, int width, int height, int bitrate, long maxFileSize, int p6,
                      int samplingRate, int p8, int level, int imageDuration, int profile, int p12) {
        if (project == null || project.getTotalClipCount(true) == 0 || exportStep >= 0) {
            return -1;
        }
        pause();
        try (InputStream in = nexClip.open(project.getClip(0, true).getPath());
             OutputStream out = openOutput(path)) {
            if (in == null || out == null) {
                return -1;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        exportStep = 0;
        exportPaused = false;
        handler.postDelayed(exportTick, EXPORT_STEP_MS);
        return 0;
    }

    private OutputStream openOutput(String path) throws IOException {
        if (path.contains("://")) {
            return context.getContentResolver().openOutputStream(Uri.parse(path));
        }
        return new FileOutputStream(path);
    }

    private final Runnable exportTick = new Runnable() {
        @Override
        public void run() {
            exportStep++;
            if (listener != null) listener.onEncodingProgress(exportStep * 100 / EXPORT_STEPS);
            if (exportStep >= EXPORT_STEPS) {
                exportStep = -1;
                if (listener != null) listener.onEncodingDone(false, 0);
            } else {
                handler.postDelayed(this, EXPORT_STEP_MS);
            }
        }
    };

    public void exportPause() {
        if (exportStep >= 0 && !exportPaused) {
            exportPaused = true;
            handler.removeCallbacks(exportTick);
        }
    }

    public void exportResume() {
        if (exportStep >= 0 && exportPaused) {
            exportPaused = false;
            handler.postDelayed(exportTick, EXPORT_STEP_MS);
        }
    }
}
