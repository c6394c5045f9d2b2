/*
 * Runs a full-screen ExoPlayer that plays one of two things, chosen by the "MODE" intent extra: in
 * mode 0, a live channel whose URL is built from the server address, the stored username and
 * password and the channel id; in any other mode, the "MOVIE_URL" extra. The player is built in
 * initPlayer and torn down in releasePlayer at lifecycle points that depend on the SDK level, and
 * releasePlayer saves the window and position so the next initPlayer can seek back. onResume loads
 * the channel list, picks the starting channel and prepares a source through buildMediaSource.
 * Remote key presses in onKeyUp change the volume, switch channels, move through an overlay of
 * category and channel lists, and toggle a channel info dialog. The two inner adapters draw those
 * lists and share the activity's index fields.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity is its own click listener for the retry button and the overlay root, and its own
 * player listener, reacting to the ended state and to errors.
 */
public class ExoVideoActivity extends Activity implements View.OnClickListener, ExoPlayer.EventListener, PlaybackControlView.VisibilityListener {

    /**
     * Static, so every instance of the activity shares one meter. It feeds both adaptive video
     * track selection and the data source factories built with useBandwidthMeter true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide default CookieHandler in onCreate, so HTTP loads through the
     * URL stack share its cookies.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    /**
     * Used only to post delayed focus requests after the lists scroll.
     */
    private Handler handler = new Handler();
    UrlConfig serverConfig = new UrlConfig();
    /**
     * Channel prepared by onResume or playChannelAt in live mode. It stays null until onResume
     * picks one, and the guide key dialog reads it.
     */
    private Channel currentChannel;
    /**
     * Backs the channel RecyclerView and is indexed by playingIndex and selectedIndex. A category
     * click replaces the whole list.
     */
    private List<Channel> channels;
    private List<Category> categories;
    /**
     * Position in channels of the stream being played. Zapping with the list hidden moves it
     * between 0 and channels.size() - 1.
     */
    private int playingIndex;
    private boolean started = false;
    /**
     * Highlighted position in the channel list, moved by the up and down keys and by paging, and
     * clamped to valid positions.
     */
    private int selectedIndex = 0;
    private ChannelAdapter channelAdapter;
    private CategoryAdapter categoryAdapter;
    private FrameLayout categoryListRoot;
    private LinearLayout listHolder;
    private LinearLayoutManager channelLayoutManager, categoryLayoutManager;
    private RecyclerView channelRecycler, categoryRecycler;
    private boolean listVisible = false;
    private FrameLayout rootFrame;
    private FavoritesManager favorites;
    /**
     * Position in categories whose channels are loaded. The left key uses it to return focus to
     * that category row.
     */
    private int channelCategoryIndex = 0;
    /**
     * Highlighted category position. It is moved by up, down and paging, and reset by a category
     * click.
     */
    private int categoryIndex = 0;
    /**
     * 0 when the channel list was last given focus, 1 for the category list. The paging keys use
     * it.
     */
    private int focusedList = 0;

    private BroadcastReceiver osdReceiver;
    ChannelInfoDialog dialog;

    /**
     * 0 plays live channels; any other value plays MOVIE_URL as a progressive mp4.
     */
    private int mode = 0;

    /**
     * The only record of whether the guide key dialog is open; the guide key flips it on each
     * press.
     */
    private boolean dialogShowing = false;


    private Handler mainHandler;
    private SimpleExoPlayer player;

    private LinearLayout controlsRoot;
    private TextView debugTextView;
    private Button retryButton;

    private Boolean flag = false;

    private DataSource.Factory dataSourceFactory;
    private MappingTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugHelper;
    /**
     * Set true when initPlayer builds a new player and when an error arrives. onResume prepares a
     * source only while it is set, then clears it, so a resume that reuses a player does not
     * reload the stream.
     */
    private boolean playerReady;
    private String userAgent;
    private SimpleExoPlayerView playerView;
    private PlayerEventListener playerEventLogger;

    /**
     * Saved by releasePlayer from the old player so the rebuilt one starts in the same play or
     * pause state.
     */
    private boolean playWhenReady;
    /**
     * Window and position recorded by releasePlayer. They are applied by initPlayer only when
     * restorePosition is true.
     */
    private int resumeWindow;
    private long resumePosition;
    private boolean restorePosition;
    /**
     * URL most recently prepared; the retry button prepares it again.
     */
    private String currentUrl;

    // Activity lifecycle

    static{
        // Runs once per class load. ACCEPT_ORIGINAL_SERVER keeps a cookie only when it comes from
        // the host that set it.
        DEFAULT_COOKIE_MANAGER=new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Keeps the display on while this window is shown, so long playback does not dim the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The first player starts playing as soon as it is ready; releasePlayer later overwrites
        // this with the old player's own state.
        playWhenReady=true;
        // The user agent must be set before any factory is built, because
        // buildHttpDataSourceFactory passes it to every HTTP data source.
        userAgent= MyApplication.getAppContext().getResources().getText(R.string.exo_player_user_agent).toString();
        // This factory reports to the bandwidth meter; DASH and SmoothStreaming manifests use a
        // separate factory built without it.
        dataSourceFactory=buildDataSourceFactory(true);
        mainHandler=new Handler();
        // Installs the shared manager only when it is not already the default, so recreating the
        // activity leaves the same instance in place.
        if(CookieHandler.getDefault()!=DEFAULT_COOKIE_MANAGER){
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.activity_exovideo);
        rootFrame = (FrameLayout) findViewById(R.id.root);
        rootFrame.setOnClickListener(this);
        controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
        debugTextView = (TextView) findViewById(R.id.debug_text_view);

        retryButton=(Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        playerView=(SimpleExoPlayerView)findViewById(R.id.player_view);
        // The built-in controller is off; playback is driven by key handling and the retry button
        // in controlsRoot.
        playerView.setUseController(false);
        playerView.requestFocus();

        channels = new ArrayList<Channel>();
        categories = new ArrayList<Category>();

        // Categories are loaded only in live mode. In movie mode the list stays empty, so the
        // category list shows no rows.
        mode = getIntent().getIntExtra("MODE", 0);
        if(mode == 0){
            categories = MyApplication.prefs.getCategories();
        }

        channelLayoutManager = new LinearLayoutManager(this);
        channelRecycler = (RecyclerView) findViewById(R.id.rv_channels);
        channelRecycler.setLayoutManager(channelLayoutManager);
        channelAdapter = new ChannelAdapter();
        channelRecycler.setAdapter(channelAdapter);

        categoryRecycler = (RecyclerView) findViewById(R.id.rv_categories);
        categoryLayoutManager = new LinearLayoutManager(this);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        categoryListRoot = (FrameLayout) findViewById(R.id.root_view);
        categoryListRoot.setOnClickListener(this);
        listHolder = (LinearLayout) findViewById(R.id.list_holder);

        favorites = new FavoritesManager(this);

        // Shows a new OsdMessageDialog with the "message" extra for each OSD_MESSAGE broadcast. It
        // is registered in onResume and unregistered in onPause.
        osdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("OSD_MESSAGE".equals(intent.getAction())){
                    OsdMessageDialog osdDialog = new OsdMessageDialog();
                    osdDialog.message = intent.getStringExtra("message");
                    osdDialog.show(getFragmentManager(), "OSD");
                }
            }
        };

        // One dialog instance is reused for every guide key press, and only its arguments change.
        dialog = new ChannelInfoDialog();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releases the current player and clears restorePosition, so the next initPlayer starts
        // the new content at its default position instead of seeking to the old window. setIntent
        // makes onResume read the new extras.
        releasePlayer();
        restorePosition = false;
        setIntent(intent);
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop; at or below it, onResume and
        // onPause create and release it.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onResume(){
        // The OSD service and the receiver run only while the activity is resumed; onPause undoes
        // both.
        startService(new Intent(ExoVideoActivity.this, OSDMessageService.class));
        IntentFilter filter = new IntentFilter("OSD_MESSAGE");
        registerReceiver(osdReceiver, filter);
        super.onResume();
        // Also covers newer APIs when no player exists yet, for example after initPlayer returned
        // early on a DRM error in onStart.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }

        if (mode == 0) {
            // The channel list is loaded once, while it is empty. The CATEGORY_ID extra selects
            // the list: -1 for all channels, -2 for favorites, any other value for one category.
            // The loop finds that category's position so both category indexes point at it; when
            // nothing matches they keep their values.
            if(channels.size() == 0){
                int catId = getIntent().getIntExtra("CATEGORY_ID", -1);
                if(catId!=-1){
                    for(int i = 0; i<categories.size(); i++){
                        if(categories.get(i).categoryId == catId){
                            channelCategoryIndex = i;
                            categoryIndex = i;
                            break;
                        }
                    }
                }
                switch (catId){
                    case -1:
                        channels = MyApplication.prefs.getAllChannels();
                        break;

                    case -2:
                        channels = MyApplication.prefs.getFavoriteChannels();
                        break;
                    default:
                        channels = MyApplication.prefs.getChannelsByCategory(catId);
                }



                // CHANNEL_ID is used as a position in the loaded list, not as an id, and defaults
                // to 0. For example, CATEGORY_ID 5 and CHANNEL_ID 3 play the fourth channel of
                // category 5. channels.get throws if the list is shorter than that.
                int channelIndex = getIntent().getIntExtra("CHANNEL_ID", 0);
                currentChannel = channels.get(channelIndex);
                Toast.makeText(this, currentChannel.name, Toast.LENGTH_SHORT).show();
                selectedIndex = channelIndex;

                playingIndex = channelIndex;
                channelLayoutManager.scrollToPosition(selectedIndex);
            }
            // Prepares only when initPlayer just built a player. With channelId 42 the URL ends in
            // "/live/" + username + "/" + password + "/42.ts", and the "ts" override makes
            // buildMediaSource use the extractor source.
            if (currentChannel != null && playerReady) {
                String streamUrl =  serverConfig.getServerUrl() + "/live/" + ActivationInfo.getInstance().username + "/" + ActivationInfo.getInstance().password + "/" + currentChannel.channelId + ".ts";
                currentUrl = streamUrl;
                player.prepare(buildMediaSource(Uri.parse(streamUrl), "ts"));
            }
        }else if (playerReady) {
            // In movie mode the URL comes straight from the intent and goes through playUrl with
            // an mp4 override.
            String movieUrl = getIntent().getStringExtra("MOVIE_URL");
            Log.i("URL MOVIE", movieUrl);
            playUrl(movieUrl);
        }
        // Cleared so a later resume that keeps this player does not prepare the stream again.
        playerReady = false;
    }

    @Override
    public void onPause(){
        super.onPause();
        // unregisterReceiver requires the receiver to be registered, which the matching onResume
        // ensures.
        stopService(new Intent(ExoVideoActivity.this, OSDMessageService.class));
        unregisterReceiver(osdReceiver);
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    private void initPlayer(){

        // Builds a player only when none exists; otherwise it leaves the current player and
        // playerReady alone.
        Intent intent=getIntent();
        if(player == null){
            boolean preferExtensionDecoders=intent.getBooleanExtra("prefer_extension_decoders",false);
            // The "drm_scheme_uuid" extra must be a UUID string, or UUID.fromString throws.
            UUID drmSchemeUuid=intent.hasExtra("drm_scheme_uuid")?UUID.fromString(intent.getStringExtra("drm_scheme_uuid")):null;
            if(drmSchemeUuid!=null){
                String drmLicenseUrl=intent.getStringExtra("drm_license_url");
                // Key request headers arrive as a flat key, value array read in pairs. With three
                // elements the loop runs once (i = 0), so a trailing unpaired element is ignored.
                // Fewer than two elements gives null.
                String[] keyRequestPropertiesArray=intent.getStringArrayExtra("drm_key_request_properties");
                Map<String,String> keyRequestProperties;
                if(keyRequestPropertiesArray!=null && keyRequestPropertiesArray.length>=2){
                    keyRequestProperties=new HashMap<>();
                    for(int i=0;i<keyRequestPropertiesArray.length-1;i+=2){
                        keyRequestProperties.put(keyRequestPropertiesArray[i],keyRequestPropertiesArray[i+1]);
                    }
                }else{
                    keyRequestProperties=null;
                }
                // Building the session manager checks that the scheme is supported. On failure a
                // toast explains why and the method returns with player still null and playerReady
                // unchanged.
                try{
                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager=createDrmSessionManager(drmSchemeUuid,drmLicenseUrl,keyRequestProperties);
                }catch(UnsupportedDrmException e){
                    // Below API 18 DRM is reported as unsupported. Above it, an unsupported scheme
                    // gets its own message and every other reason gets the generic one.
                    @StringRes int errorStringId=Util.SDK_INT<18? R.string.error_drm_not_supported:(e.reason==UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME?R.string.error_drm_unsupported_scheme:R.string.error_drm_unknown);
                    showMessageRes(errorStringId);
                    return;
                }
            }

            // The track selector and the helper share one adaptive factory, so both rely on the
            // shared bandwidth meter.
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory=new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
            trackSelectionHelper=new TrackSelectionHelper(trackSelector,videoTrackSelectionFactory);
            LoadControl loadControl=new DefaultLoadControl();
            player= ExoPlayerFactory.newSimpleInstance(this,trackSelector,loadControl);
            playerEventLogger=new PlayerEventListener(trackSelector);
            // The logger receives the general, audio, video and metadata events, while the
            // activity itself listens for state changes and errors.
            player.addListener(playerEventLogger);
            player.addListener(this);
            player.setAudioDebugListener(playerEventLogger);
            player.setVideoDebugListener(playerEventLogger);
            player.setMetadataOutput(playerEventLogger);
            playerView.setPlayer(player);

            // restorePosition is true only for a non-dynamic window. TIME_UNSET marks a window
            // that was not seekable, so the player seeks to the window's default position instead.
            if(restorePosition){
                if(resumePosition==C.TIME_UNSET){
                    player.seekToDefaultPosition(resumeWindow);
                }else{
                    player.seekTo(resumeWindow,resumePosition);
                }
            }
            player.setPlayWhenReady(playWhenReady);

            // The helper refreshes debugTextView from the player until releasePlayer stops it.
            debugHelper=new DebugTextViewHelper(player,debugTextView);
            debugHelper.start();
            playerReady=true;
        }

    }

    /**
     * index must be a valid position in channels; this also updates currentChannel before playing.
     */
    private void playChannelAt(int index){
        currentChannel = channels.get(index);
        playChannel(currentChannel);
    }
    /**
     * A null channel is ignored. The caller must ensure a player exists, since player is used
     * without a check. stop() comes before prepare() so the old stream stops before the new one
     * loads.
     */
    private void playChannel(Channel channel){
        if (channel != null) {
            Toast.makeText(this, channel.name, Toast.LENGTH_LONG).show();
            String streamUrl =  serverConfig.getServerUrl() + "/live/" + ActivationInfo.getInstance().username + "/" + ActivationInfo.getInstance().password + "/" + channel.channelId + ".ts";
            currentUrl = streamUrl;

            Uri videoUri = Uri.parse(streamUrl);
            player.stop();
            player.prepare(buildMediaSource(videoUri, "ts"));
        }
    }
    /**
     * The "mp4" override sends the URL to the extractor source no matter what its path ends with.
     */
    private void playUrl(String url){

        currentUrl = url;
        Uri videoUri = Uri.parse(url);

        player.stop();
        player.prepare(buildMediaSource(videoUri, "mp4"));
    }
    /**
     * A non-empty override replaces the URL's last path segment when the type is inferred. For
     * example, ".m3u8" maps to HLS and ".ts" or ".mp4" to TYPE_OTHER. Every caller in this class
     * passes "ts" or "mp4", so they all get an ExtractorMediaSource.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                // Manifests load through a factory without the meter, while chunks use the metered
                // dataSourceFactory.
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, playerEventLogger);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, playerEventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, mainHandler, playerEventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, playerEventLogger);
            default: {
                // inferContentType returns only the four handled types, so this branch is reached
                // only if that changes.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(
            UUID uuid, String licenseUrl, Map<String, String> keyRequestProperties) throws UnsupportedDrmException {
        // Returns null below API 18 without throwing; initPlayer treats that as success.
        if (Util.SDK_INT < 18) {
            return null;
        }
        // License requests go over HTTP without the bandwidth meter and carry keyRequestProperties
        // as extra headers. FrameworkMediaDrm.newInstance throws UnsupportedDrmException for a
        // scheme the device cannot handle.
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false), keyRequestProperties);
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null,
                mainHandler, playerEventLogger);
    }
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // DefaultDataSourceFactory serves local file, asset and content URIs itself and hands
        // network URIs to the HTTP factory.
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? BANDWIDTH_METER : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        // Each HTTP request sends userAgent, which onCreate sets before the first call.
        return new DefaultHttpDataSourceFactory(userAgent, useBandwidthMeter ? BANDWIDTH_METER : null);
    }
    private void releasePlayer() {
        // Does nothing when no player exists, so repeated lifecycle calls are harmless.
        if (player != null) {
            debugHelper.stop();
            debugHelper = null;
            // Saves the play or pause state so the next initPlayer applies it.
            playWhenReady = player.getPlayWhenReady();
            restorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                resumeWindow = player.getCurrentWindowIndex();
                Timeline.Window window = timeline.getWindow(resumeWindow, new Timeline.Window());
                // Dynamic windows, such as live streams, are not restored and restart at their
                // default position. Non-seekable static windows store TIME_UNSET so initPlayer
                // seeks to the default position.
                if (!window.isDynamic) {
                    restorePosition = true;
                    resumePosition = window.isSeekable ? player.getCurrentPosition() : C.TIME_UNSET;
                }
            }

            player.release();
            // Clearing player is what lets the next initPlayer build a new instance.
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            playerEventLogger = null;
        }
    }
    private void showMessageRes(int id){
        showToast(getString(id));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows the retry controls; it runs when playback ends or fails.
     */
    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
    }

    // Activity input

    @Override
    public void onClick(View view) {
        // Retry prepares currentUrl again with the extension for the current mode, then clears
        // playerReady so a following resume does not prepare it a second time.
        if (view == retryButton) {
            player.prepare(buildMediaSource(Uri.parse(currentUrl), mode == 0 ? "ts" : "mp4"));
            playerReady = false;
        }
        // Only a click on the list overlay root opens or closes the lists.
        if (view != retryButton && view.getParent() != controlsRoot && categoryListRoot == view) {
            toggleList();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Logs every key release before dispatching on the code.
        Log.e("Key", "Key down, code " + event.getKeyCode());
        if(event.getKeyCode() == KeyEvent.KEYCODE_GUIDE){
            // guide key toggles the channel info dialog
            if(dialogShowing){
                // Closing relies only on dialogShowing. With no currentChannel the key opens
                // nothing.
                dialog.dismiss();
                dialogShowing = false;
            }else if(currentChannel != null){
                dialogShowing = true;
                Bundle channelBundle = new Bundle();
                channelBundle.putInt("CH_ID", currentChannel.channelId);
                channelBundle.putString("CH_NAME", currentChannel.name);
                // The dialog receives the channel id as CH_ID and the channel name as CH_NAME.
                dialog.setArguments(channelBundle);
                dialog.show(getFragmentManager(), "fragment");
            }
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // With the lists hidden, right raises the music stream volume by one step and shows
            // the system volume UI; left lowers it.
            if (!listVisible) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i("VOLUME", "" + volume);
                volume++;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);

            } else {
                // With the lists shown, right gives focus to the channel list. It scrolls to the
                // playing channel, then focuses that row 400 ms later so the row has been laid
                // out, since findViewByPosition returns null for a position that has no view.
                categoryRecycler.clearFocus();
                channelRecycler.requestFocus();
                focusedList = 0;

                channelLayoutManager.scrollToPosition(playingIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelLayoutManager.findViewByPosition(playingIndex).requestFocus();
                    }
                }, 400);
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP){
            // While the lists are shown, PAGE_UP moves the focused list's highlight a page toward
            // its end, and PAGE_DOWN below moves it toward the start.
            if(listVisible) {
                if (focusedList == 0)
                    pageDownChannels();
                if(focusedList==1)
                    pageDownCategories();
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN){
            if(listVisible) {

                if (focusedList == 0)
                    pageUpChannels();

                if(focusedList == 1)
                    pageUpCategories();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!listVisible) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i("VOLUME", "" + volume);
                volume--;

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            } else {

                // With the lists shown, left gives focus to the category list at the category
                // whose channels are loaded, using the same 400 ms delayed focus.
                channelRecycler.clearFocus();
                categoryRecycler.requestFocus();
                focusedList = 1;

                categoryLayoutManager.scrollToPosition(channelCategoryIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoryLayoutManager.findViewByPosition(channelCategoryIndex).requestFocus();
                    }
                }, 400);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

            // isFocused is true only while the RecyclerView itself holds focus, so each list moves
            // its own highlight. With the lists hidden, down switches to the previous channel and
            // up to the next.
            if (listVisible) {
                if (channelRecycler.isFocused()) {
                    nextChannel();
                }
                if (categoryRecycler.isFocused()) {
                    nextCategory();
                }
            } else {
                previousChannel();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (listVisible) {
                if (channelRecycler.isFocused()) {
                    previousChannel();
                }
                if (categoryRecycler.isFocused()) {
                    previousCategory();
                }
            } else {
                nextChannel();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

            // With the lists shown and the channel list focused, center plays the highlighted
            // channel and makes it the playing position. With the lists hidden, center opens them
            // with the playing row focused.
            if (listVisible) {
                if (channelRecycler.isFocused()) {
                    playingIndex = selectedIndex;
                    playChannel(channels.get(selectedIndex));
                }
            } else {
                channelLayoutManager.scrollToPosition(playingIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelLayoutManager.findViewByPosition(playingIndex).requestFocus();
                    }
                }, 400);
                toggleList();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back while it closes the lists, so the activity is not
            // finished. With the lists hidden, back goes to the default handling.
            if (listVisible) {
                toggleList();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A page is the gap between the first and last fully visible positions. For example, first 10
     * and last 17 give a count of 7, so selectedIndex 5 would reach -2 and is clamped to 0. When
     * no row is fully visible both positions are -1, the count is 0 and nothing moves.
     */
    private void pageUpChannels(){
        int first = channelLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = channelLayoutManager.findLastCompletelyVisibleItemPosition();
        int count = last - first;
        int nextSelected = selectedIndex-count;
        if(nextSelected >=0){
            selectedIndex = nextSelected;
        }else {
            selectedIndex = 0;
        }
        channelRecycler.smoothScrollToPosition(selectedIndex);
        Log.i("CurrentSelected", ""+nextSelected);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedIndex < 0){
                    selectedIndex = 0;
                }
                channelLayoutManager.findViewByPosition(selectedIndex).requestFocus();
            }
        }, 400);
    }
    private void pageDownChannels(){
        // Returns early on an empty list, where the clamp to size - 1 would give -1.
        if(channels.size() == 0){
            return;
        }
        int first = channelLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = channelLayoutManager.findLastCompletelyVisibleItemPosition();
        int count = last - first;
        // For example, selectedIndex 15, a count of 7 and 20 channels give 22, which is clamped to
        // 19. The focus request waits 400 ms for the smooth scroll.
        int nextSelected = selectedIndex+count;
        if(nextSelected < channels.size()){
            selectedIndex = nextSelected;
        }else {
            selectedIndex = channels.size()-1;
        }
        channelRecycler.smoothScrollToPosition(selectedIndex);
        Log.i("CurrentSelected", ""+nextSelected);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedIndex >channels.size()-1){
                    selectedIndex = channels.size()-1;
                }
                channelLayoutManager.findViewByPosition(selectedIndex).requestFocus();
            }
        }, 400);
    }
    /**
     * The highlight always advances while there is room. Only with the lists hidden does the
     * playing channel also advance and play; at the last channel nothing plays.
     */
    private void nextChannel() {
        if (selectedIndex < channels.size() - 1) {
            selectedIndex++;
        }
        if (!listVisible) {
            if (playingIndex < channels.size() - 1) {
                playingIndex++;
                playChannel(channels.get(playingIndex));
            }

        }

    }
    /**
     * Mirrors nextChannel toward position 0; at the first channel nothing plays.
     */
    private void previousChannel() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
        if (!listVisible) {
            if (playingIndex > 0) {
                playingIndex--;
                playChannel(channels.get(playingIndex));
            }
        }
    }

    /**
     * Uses the same page arithmetic as pageUpChannels on the category list, with a 300 ms focus
     * delay.
     */
    private void pageUpCategories(){
        int first = categoryLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = categoryLayoutManager.findLastCompletelyVisibleItemPosition();
        int count = last - first;
        int nextSelected = categoryIndex-count;
        if(nextSelected >=0){
            categoryIndex = nextSelected;
        }else {
            categoryIndex = 0;
        }
        categoryRecycler.smoothScrollToPosition(categoryIndex);
        Log.i("CurrentSelected", ""+nextSelected);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryLayoutManager.findViewByPosition(categoryIndex).requestFocus();
            }
        }, 300);
    }
    private void pageDownCategories(){
        int first = categoryLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = categoryLayoutManager.findLastCompletelyVisibleItemPosition();
        int count = last - first;
        // Clamps to the last category when a full page would run past the end.
        int nextSelected = categoryIndex+count;
        if(nextSelected < categories.size()){
            categoryIndex = nextSelected;
        }else {
            categoryIndex = categories.size()-1;
        }
        categoryRecycler.smoothScrollToPosition(categoryIndex);
        Log.i("CurrentSelected", ""+nextSelected);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryLayoutManager.findViewByPosition(categoryIndex).requestFocus();
            }
        }, 300);
    }
    /**
     * Moves only the category highlight. Channels load when a category row is clicked.
     */
    private void nextCategory() {
        if (categoryIndex < categories.size() - 1) {
            categoryIndex++;
        }

    }
    private void previousCategory() {
        if (categoryIndex > 0) {
            categoryIndex--;
        }

    }
    /**
     * GONE takes the lists out of the layout. listVisible decides what the arrow, center and back
     * keys do.
     */
    private void toggleList() {
        if (listVisible) {
            listHolder.setVisibility(View.GONE);
            listVisible = false;
        } else {
            listHolder.setVisibility(View.VISIBLE);
            listVisible = true;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // At the end of the stream the retry controls appear so the user can start it again.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
    }
    @Override
    public void onPositionDiscontinuity() {

    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }
    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A message is built only for decoder setup failures in a renderer; other error types just
        // show the controls.
        String errorString = null;
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = error.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null decoderName means no decoder was chosen. The cause is then a failed
                // decoder query, a missing secure decoder, or no decoder at all for the MIME type.
                // A named decoder means it was found but failed to start.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            getString(
                                    R.string.error_instantiating_decoder,
                                    decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Setting playerReady lets the next onResume prepare the stream again on the same player.
        playerReady = true;
        showControls();

    }
    @Override
    public void onVisibilityChange(int visibility) {
        // Applies the controller's visibility to controlsRoot.
        controlsRoot.setVisibility(visibility);
    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }


    // Switching lists
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


        /**
         * Reads the activity's categories field when each row is bound instead of keeping a copy,
         * so the list has to be notified when that field is replaced.
         */
        public CategoryAdapter() {
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_side_list_item, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
            bindItem(categoryViewHolder, position);
        }

        public void bindItem(CategoryViewHolder categoryViewHolder, int position) {
            // The position indexes categories directly, so it must be below getItemCount().
            categoryViewHolder.bind(categories.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if (categories == null)
                return 0;
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            public Category category;
            public int position = 0;


            public CategoryViewHolder(View itemView) {
                super(itemView);

                // Category rows reuse the channel row's name view id.
                nameView = (TextView) itemView.findViewById(R.id.txt_channel_name);
                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.root);
                // Clicks come from the row's root layout, not from itemView.
                root.setOnClickListener(this);
            }

            public void bind(Category category, int position) {
                // bind keeps the category and its position so onClick can use them after the
                // holder is recycled.
                this.position = position;
                this.category = category;
                nameView.setText("" + category.name);
            }


            @Override
            public void onClick(View v) {
                // Loads the category's channels and resets both channel indexes to 0, then
                // refreshes the channel list. Nothing new plays, so the old stream keeps going
                // while the next zap counts from the new list's first channel. The category id is
                // also recorded on MyApplication.
                channels = MyApplication.prefs.getChannelsByCategory(category.categoryId);
                playingIndex = 0;
                selectedIndex = 0;
                channelAdapter.notifyDataSetChanged();
                channelCategoryIndex = position;
                categoryIndex = position;
                MyApplication.selectedCategoryId = category.categoryId;
            }
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {


        /**
         * Like CategoryAdapter, it reads the activity's channels field each time it binds or
         * counts rows.
         */
        public ChannelAdapter() {
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_side_list_item, parent, false);
            return new ChannelViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder channelViewHolder, int position) {
            bindItem(channelViewHolder, position);
        }

        public void bindItem(ChannelViewHolder channelViewHolder, int position) {
            // The position indexes channels directly, so it must be a valid index.
            channelViewHolder.bind(channels.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if (channels == null)
                return 0;
            return channels.size();
        }

        public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            private ImageView favoriteIcon;
            public Channel channel;
            public int position = 0;


            public ChannelViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.txt_channel_name);
                favoriteIcon = (ImageView) itemView.findViewById(R.id.img_favorite);
                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.root);
                root.setOnClickListener(this);
                // A long press asks the user to confirm adding or removing the bound channel as a
                // favorite, then updates the star icon directly. Returning true consumes the
                // press, so no click follows.
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (favorites.isFavorite(channel.channelId) == false) {
                            UiUtils.showDialog(ExoVideoActivity.this, "Add To Favorites", "Add this channel to favorites?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    favorites.addFavorite(channel.channelId);
                                    favoriteIcon.setVisibility(View.VISIBLE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Do nothing
                                }
                            });
                        } else {
                            UiUtils.showDialog(ExoVideoActivity.this, "Delete From Favorites", "Delete this channel from favorites?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    favorites.removeFavorite(channel.channelId);
                                    favoriteIcon.setVisibility(View.GONE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Do nothing

                                }
                            });
                        }
                        return true;
                    }
                });
            }

            /**
             * Because holders are recycled, each bind reads the favorite state again and sets the
             * icon.
             */
            public void bind(Channel channel, int position) {
                this.position = position;
                this.channel = channel;
                nameView.setText("" + channel.name);
                favoriteIcon.setVisibility(favorites.isFavorite(channel.channelId) ? View.VISIBLE : View.GONE);
            }


            @Override
            public void onClick(View v) {
                // A tap plays this row and makes it the playing position; selectedIndex is left
                // unchanged.
                playingIndex = position;
                playChannelAt(position);

            }
        }
    }
}
