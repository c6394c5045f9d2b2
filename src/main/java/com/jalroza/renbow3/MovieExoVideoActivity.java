/*
 * Plays one movie URL, given as the "MOVIE_URL" intent extra, with ExoPlayer and resumes it from a
 * position saved in shared preferences under that URL. The player is built in onStart on API 24
 * and above, or in onResume at 23 and below or whenever no player exists. onResume then prepares
 * it with a media source. It is released in onStop or onPause, again by API level, and release
 * writes the current position back. The `initialized` flag makes onResume prepare only after a
 * player was built or an error was reported, and `movieResumed` turns the first play-ready state
 * change after each prepare into one seek to the saved position.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class MovieExoVideoActivity extends Activity implements View.OnClickListener, ExoPlayer.EventListener,
        PlaybackControlView.VisibilityListener {


    /**
     * One meter is shared by adaptive video track selection and by every data source factory built
     * with useBandwidthMeter true, so throughput measured while loading drives the choice of video
     * track.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide default cookie handler in onCreate, so HTTP loads by the
     * player's data sources store and send cookies; ACCEPT_ORIGINAL_SERVER accepts cookies only
     * from the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private FrameLayout rootLayout;
    private SimpleExoPlayerView playerView;
    private LinearLayout controlsLayout;
    private TextView debugTextView;
    private Button controlButton;
    private String userAgent;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private FrameLayout extraLayout;
    private MappingTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugHelper;
    private boolean initialized;
    private Boolean flagBoxed = false;
    /**
     * Resume state written by releasePlayer and applied by the next initializePlayer;
     * playWhenReady starts true in onCreate.
     */
    private boolean playWhenReady;
    /**
     * True only when the released window was not dynamic; onNewIntent clears it so a new movie
     * does not inherit the old window and position.
     */
    private boolean restorePosition;
    private int resumeWindow;
    /**
     * Holds C.TIME_UNSET when the released window was not seekable, which makes initializePlayer
     * seek to the window's default position instead.
     */
    private long resumePosition;

    private Handler handler = new Handler();
    private Handler mainHandler;
    UrlConfig config = new UrlConfig();


    private boolean isPaused = false;
    private int pendingState = 0;
    private boolean isReleased = false;
    private int lastPosition = 0;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int lastFlags = 0;

    /**
     * Built with each new player and passed to every media source and the DRM manager for event
     * reporting; it is null between releasePlayer and the next initializePlayer.
     */
    private PlayerEventListener eventListener;

    /**
     * Below API 18 this returns null without touching DRM, since the framework MediaDrm classes
     * need API 18. Otherwise license requests go over HTTP without the bandwidth meter and carry
     * the given key request properties; FrameworkMediaDrm.newInstance throws
     * UnsupportedDrmException when the device cannot handle the scheme.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(UUID uuid, String licenseUrl,
                                                                            Map<String, String> keyRequestProperties) throws UnsupportedDrmException {
        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
                createHttpDataSourceFactory(false), keyRequestProperties);

        return new DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid),
                drmCallback,
                null,
                mainHandler,
                eventListener);

    }

    /**
     * The type comes from the extension when one is given, otherwise from the URI's last path
     * segment. Example: onResume passes "mp4", so ".mp4" is inferred as C.TYPE_OTHER and an
     * ExtractorMediaSource is returned whatever the URL ends with. A ".mpd", ".m3u8" or ".ism"
     * suffix would select DASH, HLS or SmoothStreaming.
     */
    private MediaSource createMediaSource(Uri uri, String extension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(extension) ? "." + extension
                : uri.getLastPathSegment());
        switch (type) {
            // The manifest is fetched with a fresh factory that has no bandwidth meter, while
            // chunks use the meter-backed dataSourceFactory so that only media loads feed the
            // bitrate estimate.
            case C.TYPE_DASH:
                return new DashMediaSource(uri, createDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
            case C.TYPE_SS:
                return new SsMediaSource(uri, createDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, mainHandler, eventListener);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * DefaultDataSourceFactory serves local URIs itself and hands network URIs to the HTTP
     * factory; the meter goes to both only when the flag is true.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? BANDWIDTH_METER : null,
                createHttpDataSourceFactory(useBandwidthMeter));
    }

    /**
     * This does nothing while a player exists, so the repeated calls from onStart and onResume
     * build at most one player. The work runs in order: the DRM scheme is read, the track selector
     * is built, then the player, the listeners and the view, and finally the saved position and
     * play state are restored.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        if (player == null) {
            UUID drmSchemeUuid = null;
            intent.getBooleanExtra("prefer_extension_decoders", false);
            if (intent.hasExtra("drm_scheme_uuid")) {
                drmSchemeUuid = UUID.fromString(intent.getStringExtra("drm_scheme_uuid"));
            }

            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties");
                Map<String, String> keyRequestProperties = null;
                // Key request properties arrive as a flat key, value, key, value array. Example:
                // ["a","1","b"] gives {a=1}, because the loop stops at length - 1 and drops an odd
                // trailing key.
                if (keyRequestPropertiesArray != null && keyRequestPropertiesArray.length >= 2) {
                    keyRequestProperties = new HashMap<>();
                    for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                        keyRequestProperties.put(keyRequestPropertiesArray[i],
                                keyRequestPropertiesArray[i + 1]);
                    }
                }
                try {
                    createDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                } catch (UnsupportedDrmException e) {
                    // Below API 18 the message says DRM is unsupported; otherwise an unsupported
                    // scheme and any other reason get separate messages. The early return leaves
                    // player null, so onResume will not prepare anything.
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    showToastFromResource(errorStringId);
                    return;
                }
            }


            // The same factory goes to the selector and to TrackSelectionHelper, and both are tied
            // to BANDWIDTH_METER.
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

            eventListener = new PlayerEventListener(trackSelector);

            // Adding this activity as a listener routes state changes and errors to
            // onPlayerStateChanged and onPlayerError below.
            player.addListener(eventListener);
            player.addListener(this);

            player.setAudioDebugListener(eventListener);
            player.setVideoDebugListener(eventListener);
            player.setMetadataOutput(eventListener);
            playerView.setPlayer(player);
            // Restoring happens before setPlayWhenReady, so playback starts at the restored point
            // rather than jumping after it has begun.
            if (restorePosition) {
                if (resumePosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(resumeWindow);
                } else {
                    player.seekTo(resumeWindow, resumePosition);
                }
            }
            player.setPlayWhenReady(playWhenReady);
            debugHelper = new DebugTextViewHelper(player, debugTextView);
            // Tells the following onResume that this new player still needs prepare().
            initialized = true;

        }
    }

    private void showToastFromResource(int resId) {
        showToast(getString(resId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Captures the current userAgent value, so this must run after onCreate sets userAgent.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent,
                useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * The position is read and stored before release(), because the player cannot be queried
     * afterwards. Clearing player and its helpers makes the next initializePlayer build a fresh
     * set.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            getSharedPreferences("pref", MODE_APPEND).edit().putLong(movieUrl, player.getCurrentPosition()).apply();

            restorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                resumeWindow = player.getCurrentWindowIndex();
                Timeline.Window window = timeline.getWindow(resumeWindow, new Timeline.Window());
                // Dynamic (live) windows are never restored; a seekable static window keeps its
                // exact position, and a non-seekable one keeps C.TIME_UNSET.
                if (!window.isDynamic) {
                    restorePosition = true;
                    resumePosition = window.isSeekable ? player.getCurrentPosition() : C.TIME_UNSET;
                }
            }

            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventListener = null;

        }
    }

    private void resetPlaybackState() {
    }


    @Override
    public void onClick(View view) {
        if (view != controlButton && view.getParent() != controlsLayout) {
            FrameLayout layout = extraLayout;
        }
    }

    /**
     * userAgent must be set before createDataSourceFactory(true), since the HTTP factory takes its
     * value when built. mainHandler is created here and is used by later media sources and the DRM
     * manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playWhenReady = true;
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        dataSourceFactory = createDataSourceFactory(true);
        mainHandler = new Handler();

        // The check avoids replacing the default when this manager is already installed, for
        // example when the activity is created again.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.activity_movieexovideo);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        rootLayout.setOnClickListener(this);

        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // Uses the view's built-in playback controller; requesting focus lets key events reach it.
        playerView.setUseController(true);
        playerView.requestFocus();

    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }


    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    /**
     * The old player is released first, so its position is saved under the previous movieUrl. Then
     * the new intent is stored, and the next onResume reads the new "MOVIE_URL" from it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        restorePosition = false;
        setIntent(intent);
    }

    /**
     * At API 23 and below the player is released here and rebuilt in onResume; from API 24 release
     * waits for onStop, so a paused but visible activity keeps playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    /**
     * Only renderer failures caused by decoder initialization produce a message; every other error
     * is silent. Setting initialized lets the next onResume prepare the player again.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null decoder name means no decoder could be picked: either the decoder query
                // failed, or no decoder (secure, if one was required) exists for the MIME type. A
                // non-null name means that decoder was found but failed to start.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        initialized = true;
        resetPlaybackState();
    }

    /**
     * ExoPlayer calls this on each state or play-flag change. The first call with playWhenReady
     * true after a prepare seeks to the saved position, or to 0 when none is stored, and
     * movieResumed blocks any later seek until onResume resets it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == ExoPlayer.STATE_ENDED) {
            resetPlaybackState();
        }
        if (playWhenReady && !movieResumed) {
            movieResumed = true;
            SharedPreferences sharedPreferences = getSharedPreferences("pref",
                    MODE_APPEND);
            long moviePosition = sharedPreferences.getLong(movieUrl, 0);
            player.seekTo(moviePosition);
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        // Do nothing.
    }

    /**
     * Runs in order: ensure a player exists, read the current movie URL, then prepare only when
     * initialized was set. The URL is read on every resume so that releasePlayer saves under the
     * movie that is currently shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }

        movieUrl = getIntent().getStringExtra("MOVIE_URL");
        Log.i("URL", movieUrl);
        if (!initialized) {
            return;
        }
        initialized = false;
        MediaSource mediaSource = createMediaSource(Uri.parse(movieUrl), "mp4");
        // Reset before prepare so that the coming play-ready state change performs the
        // saved-position seek once.
        movieResumed = false;
        player.prepare(mediaSource);
    }

    private String movieUrl;
    private boolean movieResumed;

    /**
     * From API 24 the player is built here, paired with the release in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // releasePlayer saves the position, as onPause's release does
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Do nothing.
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Do nothing.
    }

    @Override
    public void onVisibilityChange(int visibility) {
        controlsLayout.setVisibility(visibility);
    }

}
