/* Stand-in for the video editor SDK's engine callback interface. */
package com.lanlaza.nexeditorsdk;

public interface nexEngineListener {
    void onStateChange(int oldState, int newState);
    void onTimeChange(int currentTime);
    void onSetTimeDone(int currentTime);
    void onSetTimeFail(int err);
    void onSetTimeIgnored();
    void onEncodingDone(boolean iserror, int result);
    void onPlayEnd();
    void onPlayFail(int err, int iClipID);
    void onPlayStart();
    void onClipInfoDone();
    void onSeekStateChanged(boolean isSeeking);
    void onEncodingProgress(int percent);
    void onCheckDirectExport(int result);
    void onProgressThumbnailCaching(int progress, int maxValue);
    void onFastPreviewStartDone(int err, int startTime, int endTime);
    void onFastPreviewStopDone(int err);
    void onFastPreviewTimeDone(int err);
    void onPreviewPeakMeter(int iCts, int iLeftValue, int iRightValue);
    void onExportingThumbnail(Object thumbnail);
    void onExportingThumbnailFail(int errorCode);
    void onError(int error);
}
