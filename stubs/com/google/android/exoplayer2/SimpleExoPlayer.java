// Stand-in for ExoPlayer r2's SimpleExoPlayer: no rendering, decoding or network;
// it keeps what it is given and answers from it.
// Written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    /** Keeps the source, resets the position and reports STATE_READY to the listeners. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        windowIndex = 0;
        positionMs = 0;
        // Ready at once, on the caller's thread; ExoPlayer buffers first and reports later.
        setPlaybackState(STATE_READY);
    }

    /** The source last given to prepare, or null when stopped or released (for tests). */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    /**
     * Unlike ExoPlayer, does not advance during playback.
     */
    public long getCurrentPosition() {
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** A one-window timeline while a source is prepared, otherwise null. */
    public Timeline getCurrentTimeline() {
        return mediaSource == null ? null : new Timeline();
    }

    public void stop() {
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
