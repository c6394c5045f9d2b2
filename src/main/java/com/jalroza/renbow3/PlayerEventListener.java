package com.jalroza.renbow3;

import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/**
 * Logs player, renderer and source events.
 */
public class PlayerEventListener implements ExoPlayer.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataRenderer.Output, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener {

    /**
     * The track selector argument is not stored or read.
     */
    public PlayerEventListener(MappingTrackSelector trackSelector) {
    }

    // ExoPlayer.EventListener

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i("Player", "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is ExoPlayer's numeric state constant and is logged as a number.
        Log.i("Player", "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.i("Player", "timelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i("Player", "tracksChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Failures, audio underruns and load and DRM errors log at error level with their
        // throwable; every other event logs at info level.
        Log.e("Player", "playerFailed", error);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.i("Player", "positionDiscontinuity");
    }

    // AudioRendererEventListener

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        Log.i("Player", "audioEnabled");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.i("Player", "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        Log.i("Player", "audioDecoderInitialized [" + decoderName + "]");
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        Log.i("Player", "audioFormatChanged");
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // An underrun means the audio output ran out of data, which is heard as a gap. bufferSize
        // is in bytes and bufferSizeMs in milliseconds.
        Log.e("Player", "audioTrackUnderrun [" + bufferSize + ", " + bufferSizeMs + ", "
                + elapsedSinceLastFeedMs + "]");
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        Log.i("Player", "audioDisabled");
    }

    // VideoRendererEventListener

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        Log.i("Player", "videoEnabled");
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        Log.i("Player", "videoDecoderInitialized [" + decoderName + "]");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.i("Player", "videoFormatChanged");
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // Only count is logged; elapsedMs, the span the count covers, is left out.
        Log.i("Player", "droppedFrames [" + count + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Rotation and pixel aspect ratio are left out; only width and height are logged.
        Log.i("Player", "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        // The surface is printed through its toString.
        Log.i("Player", "renderedFirstFrame [" + surface + "]");
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        Log.i("Player", "videoDisabled");
    }

    // MetadataRenderer.Output

    @Override
    public void onMetadata(Metadata metadata) {
        Log.i("Player", "onMetadata");
    }

    // AdaptiveMediaSourceEventListener

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                              int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                              long mediaEndTimeMs, long elapsedRealtimeMs) {
        // Do nothing.
    }

    /**
     * Chunk loads that start, complete or are cancelled log nothing; only load errors are logged.
     */
    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                                int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                                long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        // Do nothing.
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                               int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                               long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        // Do nothing.
    }

    /**
     * wasCanceled and the timing fields are not logged, only the IOException.
     */
    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                            int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                            long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded,
                            IOException error, boolean wasCanceled) {
        Log.e("Player", "internalError [loadError]", error);
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        // The start and end values are media times in milliseconds.
        Log.i("Player", "upstreamDiscarded [" + trackType + ", " + mediaStartTimeMs + ", " + mediaEndTimeMs + "]");
    }

    /**
     * Downstream format switches log nothing; video and audio input format changes are logged
     * above.
     */
    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason,
                                          Object trackSelectionData, long mediaTimeMs) {
        // Do nothing.
    }

    // ExtractorMediaSource.EventListener

    @Override
    public void onLoadError(IOException error) {
        // Uses the same tag and message as the adaptive onLoadError, so the log does not show
        // which source failed.
        Log.e("Player", "internalError [loadError]", error);
    }

    // DefaultDrmSessionManager.EventListener

    @Override
    public void onDrmKeysLoaded() {
        Log.i("Player", "drmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        // DRM failures use the same internalError prefix as load errors.
        Log.e("Player", "internalError [drmSessionManagerError]", e);
    }
}
