/*
 * Empty marker type that both frame sink interfaces extend.
 */
package app.mediainfo.thumb;

public interface FrameCallback {

}
