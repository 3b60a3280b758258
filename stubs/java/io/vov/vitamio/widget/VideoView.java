/*
 * Stand-in for Vitamio's VideoView (not served by a package registry). A player renders video,
 * which this plain SurfaceView does not: it keeps the path it was given and whether it
 * plays, so that the app's player screen runs; no listener is ever called back.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private String path;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    }

    /** Opens the path and plays it. */
    public void setVideoPath(String path) {
        this.path = path;
        playing = true;
    }

    public void start() {
        playing = path != null;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        path = null;
        playing = false;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }
}
