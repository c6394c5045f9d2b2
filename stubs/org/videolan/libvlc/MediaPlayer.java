/*
 * Stand-in for org.videolan.libvlc.MediaPlayer from libVLC for Android 2.x.
 * Written for this project; it is not the real library: no native code, no
 * decoding. It keeps its Media (getMedia() is added so tests can read it).
 * play(), pause() and stop() change isPlaying() and send the matching
 * Event (Playing, Paused, Stopped) to the event listener, synchronously,
 * on the calling thread. The event type values are those of libVLC.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public class MediaPlayer {

    public static class Event extends VLCEvent {

        /**
         * Buffering, EndReached and TimeChanged are never sent by this stub, unlike libVLC, which
         * sends them during playback.
         */
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;

        protected Event(int type) {
            super(type);
        }
    }

    public interface EventListener {

        void onEvent(VLCEvent event);
    }

    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private boolean playing = false;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /** Added for tests: the Media last given to setMedia, or null. */
    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = true;
        send(Event.Playing);
    }

    public void pause() {
        playing = false;
        send(Event.Paused);
    }

    public void stop() {
        playing = false;
        send(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void send(int type) {
        EventListener l = listener;
        if (l != null) {
            l.onEvent(new Event(type));
        }
    }

    /** Shows nothing: it keeps neither the view nor the callbacks. */
    private static class Vout implements IVLCVout {

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void detachViews() {
        }
    }
}
