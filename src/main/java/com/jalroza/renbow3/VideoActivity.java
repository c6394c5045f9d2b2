/*
 * Plays live channels and single movie streams full screen with LibVLC, and lets a TV remote,
 * mouse or touch drive zapping, volume, side lists of categories and channels, numeric channel
 * entry, recording and aspect-ratio choice. onResume chooses the channel list from the launching
 * intent and calls playChannel. playChannel calls releasePlayer to tear down the old LibVLC
 * instance, then builds a new one on the SurfaceView; onPause releases it again. The handlers
 * share the channels list with channelPosition (the playing index), channelSelection (the
 * highlighted row) and previousPosition (the channel the 0 key returns to). Video sizing runs from
 * onNewLayout through setVideoSize, using a per-channel ratio that parseAspectRatio loads.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

/**
 * Acts as its own click and long-click listener for the root layout and menu button, and as the
 * IVLCVout callback whose onNewLayout reports the decoded video size.
 */
public class VideoActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, IVLCVout.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ProgressBar progressBar;

    private LibVLC libVlc;
    /**
     * Last video size reported through onNewLayout; releasePlayer resets both to 0, so
     * setVideoSize does nothing until the next stream reports a layout.
     */
    private int videoWidth;
    private int videoHeight;
    private VolleyManager volleyManager;

    private ImageLoader imageLoader;

    private ImageView menuButton;

    // Advances the recording timer once per second while recording
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows h:m:s with no zero padding; for example, 3725 seconds gives minutes 62 and
            // hours 1, and prints "1:2:5".
            elapsedSeconds++;
            int seconds = elapsedSeconds;
            int minutes = seconds / 60;
            int hours = minutes / 60;
            recordTimerText.setText(hours + ":" + (minutes - hours * 60) + ":" + (seconds - minutes * 60));
            // Re-posts itself each second only while recordHandler exists; stopRecording nulls it
            // and removes the pending post, which ends the chain.
            if (recordHandler != null) {
                recordHandler.postDelayed(this, 1000);
            }
        }
    };
    private TextView recordTimerText;

    private FrameLayout recordTimer;

    private TextView pressText;

    private LinearLayout pressHolder;

    /**
     * Delays focus requests until after a scroll, since findViewByPosition only finds rows the
     * RecyclerView has already laid out.
     */
    private Handler focusHandler = new Handler();

    /**
     * Clears the title text 2 seconds after playChannel sets it.
     */
    private Handler clearHandler = new Handler();

    private Boolean isOnline = false;

    private ImageView controlButton;

    private ImageView reloadButton;

    UrlConfig urlConfig = new UrlConfig();

    private boolean pending = false;

    /**
     * Row highlighted in the channel list; the up and down keys move it and DPAD_CENTER plays it,
     * while channelPosition stays on the playing channel.
     */
    private int channelSelection = 0;

    private Channel currentChannel;

    private String currentUrl;

    private MediaPlayer.EventListener eventListener = new PlayerListener(VideoActivity.this);

    private boolean listVisible = false;

    /**
     * Category whose channels are loaded; DPAD_LEFT scrolls back to it and focuses it.
     */
    private int categoryIndex = 0;

    /**
     * Category row moved by the up, down and page keys; it changes no channels until a row is
     * clicked.
     */
    private int categoryFocus = 0;

    private TextView titleText;

    /**
     * Digits typed for a direct channel jump, at most 5; pressRunnable consumes and clears them.
     */
    private String channelNumberInput = "";

    private List<Channel> channels;

    private List<Category> categories;

    private int focusedList = 0;//0 for channels and 1 for categories

    private TextView channelName;

    private TextView channelNumber;

    private LinearLayout infoBar;

    private NetworkImageView channelImage;

    private ImageView favoriteButton;

    private FavoritesManager favoritesManager;

    private ChannelAdapter channelAdapter;

    private RecyclerView categoryList;

    private Runnable pressRunnable;

    private Handler pressHandler;

    private LinearLayoutManager channelLayoutManager;

    private LinearLayoutManager categoryLayoutManager;

    private RecyclerView channelList;

    private LinearLayout listHolder;

    private CategoryAdapter categoryAdapter;

    private FrameLayout rootLayout;

    /**
     * Index into channels of the playing channel; channels.get uses it directly, so it has to stay
     * inside the current list.
     */
    private int channelPosition;

    /**
     * Position the 0 key returns to; every zap path sets it to channelPosition before changing
     * channelPosition.
     */
    private int previousPosition;

    private Handler recordHandler;

    private boolean isRecording = false;

    private int elapsedSeconds = 0;

    /**
     * Global ratio read from the "ar" preference in onResume, replaced with "16:9" when it is
     * blank or the text "null".
     */
    private String aspectRatioSetting = "";

    /**
     * Per-channel width/height override from parseAspectRatio; null means setVideoSize uses the
     * stream's own ratio.
     */
    private Float aspectRatioValue;

    /**
     * The override as typed, such as "4:3", which onPrepareOptionsMenu uses to pick the checked
     * menu item.
     */
    private String aspectRatioText;

    /**
     * Launch mode from the MODE extra: 0 browses channels, and any other value plays the single
     * MOVIE_URL stream.
     */
    int mode = 0;

    private MediaPlayer mediaPlayer = null;

    ChannelInfoDialog channelInfoDialog;

    PowerManager.WakeLock wakeLock;

    /**
     * Tracks whether channelInfoDialog is up, so GUIDE toggles it and BACK dismisses it.
     */
    boolean dialogShowing = false;

    /**
     * Binds the views and wires the two lists and the adapters; playback itself starts in
     * onResume, after the intent extras are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_video);
        super.onCreate(savedInstanceState);
        // Keeps the display on through the window flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        channels = new ArrayList<>();
        isOnline = MyApplication.isNetworkConnected();

        // Also takes a screen-dim wake lock as soon as the activity is created.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK),
                "My Tag");
        wakeLock.acquire();


        surfaceView = (SurfaceView) findViewById(R.id.surface);

        surfaceHolder = surfaceView.getHolder();

        progressBar = (ProgressBar) findViewById(R.id.videoProgressBar);

        titleText = (TextView) findViewById(R.id.txt_channel_name);

        categoryLayoutManager = new LinearLayoutManager(this);

        channelList = (RecyclerView) findViewById(R.id.rv_channels);

        channelLayoutManager = new LinearLayoutManager(this);

        // Scroll-wheel support: a negative vertical axis scrolls the list down by 50 px and a
        // positive one scrolls it up by 50 px.
        channelList.setOnGenericMotionListener(
                new View.OnGenericMotionListener() {
                    @Override
                    public boolean onGenericMotion(View v, MotionEvent ev) {
                        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                            if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
                                if (ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                    channelList.scrollBy(0, 50);
                                } else {
                                    channelList.scrollBy(0, -50);
                                }
                                return true;
                            }
                        }
                        // Returns true on every path, so the list consumes all generic motion
                        // events, not only scroll events.
                        return true;
                    }
                }
        );

        channelAdapter = new ChannelAdapter();

        channelList.setLayoutManager(channelLayoutManager);

        channelList.setAdapter(channelAdapter);

        categories = new ArrayList<>();

        // Categories load only in mode 0; in movie mode the list stays empty and the category
        // adapter shows no rows.
        mode = getIntent().getIntExtra("MODE", 0);

        if (mode == 0) {
            categories = MyApplication.prefs.getCategories();
        }

        categoryList = (RecyclerView) findViewById(R.id.rv_categories);

        categoryList.setLayoutManager(categoryLayoutManager);

        categoryAdapter = new CategoryAdapter();

        categoryList.setAdapter(categoryAdapter);

        listHolder = (LinearLayout) findViewById(R.id.list_holder);
        // Links the lists so focus search moves between them with left and right.
        channelList.setNextFocusLeftId(R.id.rv_categories);
        categoryList.setNextFocusRightId(R.id.rv_channels);

        categoryList.setOnGenericMotionListener(
                new View.OnGenericMotionListener() {
                    @Override
                    public boolean onGenericMotion(View v, MotionEvent ev) {
                        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                            if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
                                if (ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                    categoryList.scrollBy(0, 50);
                                } else {
                                    categoryList.scrollBy(0, -50);
                                }
                                return true;
                            }
                        }
                        return true;
                    }
                }
        );

        rootLayout = (FrameLayout) findViewById(R.id.root);

        // A tap on the video toggles the side lists and a long press opens the options menu.
        rootLayout.setOnClickListener(this);
        rootLayout.setOnLongClickListener(this);

        favoritesManager = new FavoritesManager(this);

        infoBar = (LinearLayout) findViewById(R.id.info_bar);

        channelImage = (NetworkImageView) findViewById(R.id.img_channel);

        channelName = (TextView) findViewById(R.id.txt_channel);

        channelNumber = (TextView) findViewById(R.id.txt_channel_num);

        pressHolder = (LinearLayout) findViewById(R.id.press_holder);

        pressText = (TextView) findViewById(R.id.txt_press_holder);

        pressHandler = new Handler();

        // Runs 2 seconds after the last digit. For "12" with at least 12 channels it plays index
        // 11; 0 or a number past the end plays nothing.
        pressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int position = Integer.parseInt(channelNumberInput);
                    if (position > 0) {
                        if (position <= channels.size()) {
                            previousPosition = channelPosition;
                            channelPosition = position - 1;
                            playChannel(channels.get(position - 1));
                        }
                    }
                    // Clears the input and hides the overlay whether or not a channel was played.
                    channelNumberInput = "";
                    pressHolder.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Press Exception", e.getMessage());
                }
            }
        };

        recordTimer = (FrameLayout) findViewById(R.id.record_timer);

        recordTimerText = (TextView) findViewById(R.id.txt_record_timer);

        menuButton = (ImageView) findViewById(R.id.info_bar_btn_menu);
        menuButton.setOnClickListener(this);

        channelInfoDialog = new ChannelInfoDialog();

        volleyManager = VolleyManager.getInstance();

        imageLoader = VolleyManager.getInstance().getImageLoader();
    }

    /**
     * Records the channel as current and shows its logo, name and number on the info bar, then
     * hides the bar after 5 seconds.
     */
    private void showChannelInfo(Channel currentChannel) {
        this.currentChannel = currentChannel;
        infoBar.setVisibility(View.VISIBLE);
        channelImage.setImageUrl(

                currentChannel.logoUrl,

                VolleyManager.getInstance().getImageLoader());

        channelName.setText(currentChannel.name);
        // The number is indexOf plus 1 and depends on equals; for a channel that is not in the
        // list, such as a movie, indexOf gives -1 and the bar shows 0.
        channelNumber.setText(channels.indexOf(currentChannel) + 1 + "");
        // Each call posts its own hide timer and none is cancelled, so after fast zapping the bar
        // hides 5 seconds after the earliest pending call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                infoBar.setVisibility(View.GONE);
                channelImage.setImageResource(android.R.color.transparent);
                channelName.setText("");
                rootLayout.requestFocus();
            }
        }, 5000);

    }

    /**
     * Passes the current channel's id to RecordService, so currentChannel must be set; the first
     * timer tick comes 1 second later.
     */
    private void startRecording() {

        Intent intent = new Intent(this, RecordService.class);
        intent.putExtra("CHANNEL_ID", currentChannel.channelId);
        startService(intent);
        isRecording = true;
        recordTimer.setVisibility(View.VISIBLE);
        recordHandler = new Handler();
        // A new Handler for each recording is what timerRunnable checks to keep ticking.
        recordHandler.postDelayed(timerRunnable, 1000);
    }

    /**
     * onStop also calls this whether or not recording is on; it stops the service, ends the tick
     * chain and resets the display and the counter.
     */
    private void stopRecording() {
        isRecording = false;
        Intent intent = new Intent(this, RecordService.class);
        stopService(intent);
        if (recordHandler != null) {
            recordHandler.removeCallbacks(timerRunnable);
            recordHandler = null;
        }
        recordTimer.setVisibility(View.GONE);
        recordTimerText.setText("");
        elapsedSeconds = 0;
    }

    /**
     * listVisible, not the view's visibility, decides how the arrow, center, page and back keys
     * behave.
     */
    private void toggleChannelList() {
        if (listVisible) {


            listHolder.setVisibility(View.GONE);
            listVisible = false;

        } else {
            listHolder.setVisibility(View.VISIBLE);
            listVisible = true;

        }
    }

    /**
     * The highlight and the playing channel both stop at the last index, with no wrap; for
     * example, 10 channels at position 9 stay at 9.
     */
    private void nextChannel() {
        if (channelSelection < channels.size() - 1) {
            channelSelection = channelSelection + 1;
        }
        // The channel changes only while the lists are hidden; with the list open, only the
        // highlight moves.
        if (!listVisible) {
            if (channelPosition < channels.size() - 1) {
                previousPosition = channelPosition;
                channelPosition = channelPosition + 1;
                playChannel(channels.get(channelPosition));
            }
        }
    }

    /**
     * Mirror of nextChannel, stopping at index 0.
     */
    private void previousChannel() {
        if (channelSelection > 0) {
            channelSelection = channelSelection - 1;
        }
        if (!listVisible) {
            if (channelPosition > 0) {
                previousPosition = channelPosition;
                channelPosition = channelPosition - 1;
                playChannel(channels.get(channelPosition));
            }
        }
    }

    /**
     * Moves only the category highlight index; channels change when a category row is clicked.
     */
    private void nextCategory() {
        if (categoryFocus < categories.size() - 1) {
            categoryFocus = categoryFocus + 1;

        }
    }

    private void previousCategory() {
        if (categoryFocus > 0) {
            categoryFocus = categoryFocus - 1;
        }
    }

    /**
     * Pages back by one screen of fully visible rows.
     */
    private void scrollChannelsUp() {
        // The page size is the last fully visible index minus the first; with rows 4 to 11
        // visible, gap is 7, and from selection 5 the target -2 is clamped to 0.
        int gap = channelLayoutManager.findLastCompletelyVisibleItemPosition() - channelLayoutManager.findFirstCompletelyVisibleItemPosition();
        int target = channelSelection - gap;
        if (target >= 0) {
            channelSelection = channelSelection - gap;
        } else {
            channelSelection = 0;
        }
        channelList.smoothScrollToPosition(channelSelection);
        Log.i("CurrentSelected", "" + target);
        // The 300 ms delay lets the smooth scroll bring the target row into layout before it is
        // focused.
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channelLayoutManager.findViewByPosition(channelSelection).requestFocus();
            }
        }, 300);
    }

    /**
     * Returns early on an empty list, where clamping would give -1. With 20 channels, selection 15
     * and gap 7, the target 22 is clamped to 19.
     */
    private void scrollChannelsDown() {
        if (channels.size() == 0) {
            return;
        }
        int gap = channelLayoutManager.findLastCompletelyVisibleItemPosition() - channelLayoutManager.findFirstCompletelyVisibleItemPosition();
        int target = channelSelection + gap;
        if (target < channels.size()) {
            channelSelection = channelSelection + gap;
        } else {
            channelSelection = channels.size() - 1;
        }
        channelList.smoothScrollToPosition(channelSelection);
        Log.i("CurrentSelected", "" + target);
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channelLayoutManager.findViewByPosition(channelSelection).requestFocus();
            }
        }, 300);
    }

    /**
     * Same paging as scrollChannelsUp, for categories, with a 400 ms focus delay.
     */
    private void scrollCategoriesUp() {
        int gap = categoryLayoutManager.findLastCompletelyVisibleItemPosition() - categoryLayoutManager.findFirstCompletelyVisibleItemPosition();
        int target = categoryFocus - gap;
        if (target >= 0) {
            categoryFocus = categoryFocus - gap;
        } else {
            categoryFocus = 0;
        }
        categoryList.smoothScrollToPosition(categoryFocus);
        Log.i("CurrentSelected", "" + target);
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryLayoutManager.findViewByPosition(categoryFocus).requestFocus();
            }
        }, 400);
    }

    /**
     * Example: with 12 categories, focus 8 and gap 5, the target 13 is clamped to 11.
     */
    private void scrollCategoriesDown() {
        int gap = categoryLayoutManager.findLastCompletelyVisibleItemPosition() - categoryLayoutManager.findFirstCompletelyVisibleItemPosition();
        int target = categoryFocus + gap;
        if (target < categories.size()) {
            categoryFocus = categoryFocus + gap;
        } else {
            categoryFocus = categories.size() - 1;
        }
        categoryList.smoothScrollToPosition(categoryFocus);
        Log.i("CurrentSelected", "" + target);
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryLayoutManager.findViewByPosition(categoryFocus).requestFocus();
            }
        }, 400);
    }

    /**
     * Turns "a:b" into a/b, so "16:9" gives about 1.778 and "4:3" about 1.333; null clears the
     * override.
     */
    private void parseAspectRatio(String ar) {

        aspectRatioValue = ar == null ? null : Float.valueOf(ar.split(":")[0]) / Float.valueOf(ar.split(":")[1]);
        aspectRatioText = ar;
    }

    /**
     * The ratio is stored per channel name under "resolution"+name in the VideoResolution
     * preferences, so it is applied again when that channel is next played.
     */
    private void saveAspectRatio(String ar) {
        if (currentChannel != null) {
            SharedPreferences.Editor editor = getSharedPreferences("VideoResolution", MODE_PRIVATE).edit();
            // putString with null deletes the key, so choosing Default makes later reads return
            // the null default.
            editor.putString("resolution" + currentChannel.name, ar);
            editor.apply();
        }
        parseAspectRatio(ar);
        // Refits with the last reported video size; before any layout, that size is 0 and nothing
        // changes.
        setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Fits the SurfaceView inside the window at the chosen ratio, centring the picture with bars
     * where needed.
     */
    private void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // A product of 0 or 1 means no real size is known yet, as after releasePlayer.
        if (videoWidth * videoHeight <= 1)
            return;

        if (surfaceHolder == null || surfaceView == null)
            return;

        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the dimensions when the decor view's shape disagrees with the reported
        // orientation, so w is the long side in landscape.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // A saved per-channel ratio replaces the ratio taken from the stream's pixel size.
        float videoAR = aspectRatioValue != null ? aspectRatioValue : (float) videoWidth / (float) videoHeight;

        // On a 1920x1080 window (1.778) with 4:3 video, the window is wider, so w becomes
        // 1080*1.333 = 1440. With a ratio of 2.0, h becomes 1920/2 = 960.
        if ((float) w / (float) h < videoAR)
            h = (int) ((float) w / videoAR);
        else
            w = (int) ((float) h * videoAR);

        // The buffer keeps the native video size while the layout params scale the view on screen.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }

    /**
     * On success, replaces any running player with a new LibVLC player for the channel and shows
     * its info bar and title.
     */
    private void playChannel(final Channel channel) {
        Log.i("------------2", channelPosition + "");
        // When offline, only a 2-second message appears; no player is released or started.
        if (!MyApplication.isNetworkConnected()) {
            titleText.setText("You are offline");
            clearHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleText.setText("");
                }
            }, 2000);
        } else {
            showChannelInfo(channel);
            currentUrl = channel.buildStreamUrl();
            setTitle(channel.name);

            titleText.setText(channel.name);

            clearHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleText.setText("");
                }
            }, 2000);

            String streamUrl = currentUrl;
            // Releases the old instance before building a new one, so only one LibVLC player is
            // attached to the surface at a time.
            releasePlayer();
            // releasePlayer nulls surfaceHolder, so it is fetched again here.
            surfaceHolder = surfaceView.getHolder();
            // Loads this channel's saved ratio before the stream reports its first layout, so
            // onNewLayout sizes with it.
            parseAspectRatio(getSharedPreferences("VideoResolution", MODE_PRIVATE).getString("resolution" + channel.name, null));
            try {
                //  Create LibVLC
                ArrayList<String> args = new ArrayList<>();
                // Options: OpenSL ES audio output, audio time-stretching and verbose logging.
                args.add("--aout=opensles");
                args.add("--audio-time-stretch");
                args.add("-vvv");
                libVlc = new LibVLC(VideoActivity.this, args);
                libVlc.setUserAgent(
                        MyApplication.getAppContext().getResources().getString(R.string.lib_vlc_user_agent),
                        MyApplication.getAppContext().getResources().getString(R.string.lib_vlc_user_agent_http));

                // Events go to the PlayerListener created with the activity, which toggles the
                // buffering spinner and finishes the activity when the stream ends.
                mediaPlayer = new MediaPlayer(libVlc);
                mediaPlayer.setEventListener(eventListener);

                IVLCVout vout = mediaPlayer.getVLCVout();
                vout.setVideoView(surfaceView);
                // Registers this activity for onNewLayout, then attaches the surface before the
                // media starts.
                vout.addCallback(VideoActivity.this);
                vout.attachViews();
                Media media = new Media(libVlc, Uri.parse(streamUrl));
                mediaPlayer.setMedia(media);
                mediaPlayer.play();
            } catch (Exception e) {
                Log.i("Error", e.getMessage());
                Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ignores zero sizes so the current sizing stays; otherwise it stores the size and refits.
     */
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if (width * height == 0)
            return;
        // store video size
        setVideoSize(width, height);
    }

    /**
     * Sizes the view from display metrics for a global "a:b" ratio, with "0:0" meaning stretch to
     * fill; a later setVideoSize from onNewLayout replaces these layout params.
     */
    private void applyAspectRatio(String ar) {

        if (surfaceHolder == null || surfaceView == null)
            return;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // "0:0" sets both the buffer and the view to the full display.
        if (ar.equals("0:0")) {
            surfaceHolder.setFixedSize(width, height);
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
            surfaceView.invalidate();
            Log.i("AspectRatio", "Fill Screen");
        } else {
            Log.i("Dimension", width + ":" + height);
            // Integer math with a floor unit: on 1920x1080 with "4:3", h=360 and w=480, so
            // dw=1440, which fits, and the view is 1440x1080.
            int rw = Integer.parseInt(ar.split(":")[0]);
            int rh = Integer.parseInt(ar.split(":")[1]);
            int h = height / rh;
            int w = width / rw;
            int dw = h * rw;
            int dh;
            // When the height-based width overflows, the view is width-bound instead: on 1280x1024
            // with "16:9", dw=113*16=1808 > 1280, so the view becomes 1280x(80*9=720).
            if (dw > width) {
                dw = width;
                dh = w * rh;
            } else {
                dh = height;
            }
            Log.i("AspectRatioM", rw + ":" + rh);
            Log.i("AspectRatio", dw + ":" + dh);
            // Only the view's layout size changes for a chosen ratio; the buffer stays
            // display-sized.
            surfaceHolder.setFixedSize(width, height);
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = dw;
            lp.height = dh;
            surfaceView.setLayoutParams(lp);
            Log.i("Sizz","Sizz");
            surfaceView.invalidate();

        }
    }

    /**
     * The surface lifecycle and hardware-acceleration callbacks are required by IVLCVout.Callback
     * and have no effect here.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vlcVout) {

    }

    /**
     * Shows the activity's categories list and reads the field at bind time, so changes show only
     * after a notify call.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.categories_side_list_item, parent, false);

            return new CategoryViewHolder(view);

        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bind(categories.get(position), position);
        }

        /**
         * A null list shows as zero rows.
         */
        @Override
        public int getItemCount() {
            if (categories == null)
                return 0;
            return categories.size();
        }

        /**
         * Keeps the bound category and its position for the click handler, because holders are
         * reused for other rows.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nameText;
            public ImageView iconView;
            public Category category;
            public int position = 0;
            public ImageLoader.ImageContainer imageRequest;

            public CategoryViewHolder(View itemView) {

                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.txt_channel_name);

                iconView = (ImageView) itemView.findViewById(R.id.img_item);

                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.root);

                root.setOnClickListener(CategoryViewHolder.this);

            }

            public void bind(Category category, int position) {
                this.position = position;
                this.category = category;
                nameText.setText(category.name + "");
                // A reused holder cancels its previous image request, so a late response cannot
                // paint the old row's icon into this row.
                if (imageRequest != null) imageRequest.cancelRequest();
                imageRequest = imageLoader.get(category.imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        // Volley's ImageLoader can call onResponse at once with a null bitmap
                        // while loading, which blanks the icon until the real bitmap arrives.
                        iconView.setImageBitmap(response.getBitmap());

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }

            /**
             * Switches the channel list to this category and resets the highlight and the playing
             * index to 0 without starting playback; the current stream keeps running.
             */
            @Override
            public void onClick(View v) {

                channels = MyApplication.prefs.getChannelsByCategory(category.categoryId);
                channelPosition = 0;
                channelSelection = 0;
                channelAdapter.notifyDataSetChanged();
                categoryIndex = position;
                MyApplication.selectedCategoryId = category.categoryId;
                categoryFocus = position;

            }
        }
    }

    /**
     * Same pattern as CategoryAdapter, over the channels field, with a favorite marker on each
     * row.
     */
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.channels_side_list_item, parent, false);

            return new ChannelViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bind(channels.get(position), position);
        }

        @Override
        public int getItemCount() {
            if (channels == null)
                return 0;
            return channels.size();
        }

        /**
         * Its click plays the row's channel; a long press asks to add it to or remove it from
         * favorites.
         */
        public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nameText;
            public ImageView iconView;
            public Channel channel;
            public int position = 0;
            public ImageLoader.ImageContainer imageRequest;

            public ImageView favoriteIcon;

            public ChannelViewHolder(View itemView) {

                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.img_item);

                favoriteIcon = (ImageView) itemView.findViewById(R.id.img_favorite);

                nameText = (TextView) itemView.findViewById(R.id.txt_channel_name);

                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.root);
                root.setOnClickListener(ChannelViewHolder.this);
                // Favorites here go through favoritesManager, while the favorite menu action uses
                // MyApplication.prefs. The negative dialog button does nothing, and returning true
                // stops the click from firing as well.
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!favoritesManager.isFavorite(channel.channelId)) {
                            UiUtils.showDialog(VideoActivity.this, "Add To Favorites", "Add this channel to favorites?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    favoritesManager.addFavorite(channel.channelId);
                                    favoriteIcon.setVisibility(View.VISIBLE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                        } else {
                            UiUtils.showDialog(VideoActivity.this, "Delete From Favorites", "Delete this channel from favorites?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    favoritesManager.removeFavorite(channel.channelId);
                                    favoriteIcon.setVisibility(View.GONE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                        }
                        return true;
                    }
                });
            }

            public void bind(Channel channel, int position) {
                this.position = position;
                this.channel = channel;
                nameText.setText(channel.name + "");
                if (imageRequest != null) imageRequest.cancelRequest();
                imageRequest = imageLoader.get(channel.logoUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        iconView.setImageBitmap(response.getBitmap());

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // Both branches are needed because a reused row may still show the previous
                // channel's marker.
                if (favoritesManager.isFavorite(channel.channelId) == true) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    favoriteIcon.setVisibility(View.GONE);
                }
            }

            /**
             * Plays the tapped row and keeps the selection and previousPosition in step, so the 0
             * key and paging continue from here.
             */
            @Override
            public void onClick(View v) {
                previousPosition = channelPosition;
                channelPosition = position;
                channelSelection = position;
                Log.i("------------1", channelPosition + "");
                playChannel(channel);
            }
        }
    }

    /**
     * Dispatches on view identity; only views assigned to these fields can match.
     */
    @Override
    public void onClick(View v) {
        if (v == controlButton) {
            // the play button has no click action
        } else if (v == reloadButton) {
            // Reload restarts the stream at channelPosition by building a new player.
            playChannel(channels.get(channelPosition));
        } else if (v == favoriteButton) {
            if (currentChannel != null) {
                if (MyApplication.prefs.isFavorite(currentChannel.channelId) == false) {
                    Log.i("insert favorite", MyApplication.prefs.addFavorite(currentChannel.channelId) + "");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_2);
                    Toast.makeText(VideoActivity.this, R.string.added_to_favorites, Toast.LENGTH_LONG).show();
                } else {
                    MyApplication.prefs.removeFavorite(currentChannel.channelId);
                    favoriteButton.setImageResource(R.drawable.ic_favorites);
                    Toast.makeText(VideoActivity.this, R.string.removed_to_favorites, Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == rootLayout) {
            toggleChannelList();
        } else if (v == menuButton) {
            openOptionsMenu();
        }
    }

    /**
     * Refits the video to the rotated window using the stored video size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Holds the activity through a WeakReference and maps player events to the spinner or to
     * finishing the activity.
     */
    private class PlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VideoActivity> mOwner;

        public PlayerListener(VideoActivity owner) {
            mOwner = new WeakReference<VideoActivity>(owner);
        }


        /**
         * Playing, Paused, Stopped and TimeChanged all hide the spinner; only Buffering shows it,
         * and it then falls into default's break.
         */
        public void handleEvent(MediaPlayer.Event event) {
            VideoActivity activity = mOwner.get();

            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d("VideoActivity", "MediaPlayerEndReached");
                    activity.finish();
                    break;
                case MediaPlayer.Event.Playing:
                case MediaPlayer.Event.Paused:
                case MediaPlayer.Event.Stopped:
                case MediaPlayer.Event.TimeChanged:
                    progressBar.setVisibility(View.GONE);
                    break;

                case MediaPlayer.Event.Buffering:
                    progressBar.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }

        /**
         * The listener is registered on a MediaPlayer, so each incoming event is cast to
         * MediaPlayer.Event.
         */
        @Override
        public void onEvent(VLCEvent event) {
            handleEvent((MediaPlayer.Event) event);
        }
    }

    /**
     * Handles the remote on key release and ends in super.onKeyUp, except for BACK with the lists
     * open, which returns true so the activity stays.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.e("Key", "Key down, code " + event.getKeyCode());
        // GUIDE toggles the channel info dialog with the current channel's id and name as
        // arguments.
        if (event.getKeyCode() == KeyEvent.KEYCODE_GUIDE) {

            if (dialogShowing) {
                channelInfoDialog.dismiss();
                dialogShowing = false;
            } else {
                dialogShowing = true;
                Bundle extras = new Bundle();
                extras.putInt("CH_ID", currentChannel.channelId);
                extras.putString("CH_NAME", currentChannel.name);
                channelInfoDialog.setArguments(extras);
                channelInfoDialog.show(getFragmentManager(), "fragment");


            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {//MEDIA PLY/PAUSE BUTTON
            // Toggles play and pause on the current player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.play();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // With the lists hidden, right raises the music-stream volume one step and shows the
            // system volume UI.
            if (!listVisible) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i("VOLUME", currentVolume + "");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume + 1,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                // With the lists open, right moves focus to the channel list, scrolls to the
                // playing channel and focuses its row after 400 ms.
                categoryList.clearFocus();
                channelList.requestFocus();
                focusedList = 0;
                channelLayoutManager.scrollToPosition(channelPosition);
                focusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        channelLayoutManager.findViewByPosition(channelPosition).requestFocus();

                    }
                }, 400);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            // PAGE_UP moves the highlight a page toward higher indexes, in whichever list
            // focusedList names.
            if (listVisible) {
                if (focusedList == 0) {
                    scrollChannelsDown();
                } else if (focusedList == 1) {
                    scrollCategoriesDown();
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            if (listVisible) {
                if (focusedList == 0) {
                    scrollChannelsUp();
                }
                if (focusedList == 1) {
                    scrollCategoriesUp();
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // With the lists hidden, left lowers the volume one step.
            if (!listVisible) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i("VOLUME", currentVolume + "");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume - 1,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                // With the lists open, left moves focus to the categories and restores the row of
                // the loaded category.
                channelList.clearFocus();
                categoryList.requestFocus();
                focusedList = 1;
                categoryLayoutManager.scrollToPosition(categoryIndex);
                focusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        categoryLayoutManager.findViewByPosition(categoryIndex).requestFocus();

                    }
                }, 400);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // isFocused is true only when the RecyclerView itself holds focus, not one of its
            // rows, and only then does the matching highlight move.
            if (listVisible) {
                if (channelList.isFocused()) {
                    previousChannel();
                }
                if (categoryList.isFocused()) {
                    previousCategory();
                }
            } else {
                // With the lists hidden, up zaps to the next index and down to the previous one.
                nextChannel();

            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (listVisible) {
                if (channelList.isFocused()) {
                    nextChannel();
                }
                if (categoryList.isFocused()) {
                    nextCategory();
                }
            } else {
                previousChannel();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Opens the list with the playing channel's row focused.
            if (!listVisible) {
                channelLayoutManager.scrollToPosition(channelPosition);
                focusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        channelLayoutManager.findViewByPosition(channelPosition).requestFocus();

                    }
                }, 400);
                toggleChannelList();
            } else {
                // With the lists open and the channel list focused, center plays the highlighted
                // row.
                if (channelList.isFocused()) {
                    previousPosition = channelPosition;
                    channelPosition = channelSelection;
                    playChannel(channels.get(channelPosition));
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // BACK first dismisses the info dialog, then closes the lists if they are open and
            // consumes the key.
            if (dialogShowing) {
                channelInfoDialog.dismiss();
                dialogShowing = false;
            }
            if (listVisible) {
                toggleChannelList();
                return true;
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_INFO) {

            // INFO toggles the info bar only while the lists are hidden.
            if (!listVisible) {
                if (infoBar.getVisibility() == View.GONE) {
                    infoBar.setVisibility(View.VISIBLE);
                } else {
                    infoBar.setVisibility(View.GONE);
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_TV_SATELLITE_CS) {
            // remote record key
            if (!isRecording) {
                startRecording();
            } else {
                stopRecording();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_TV_INPUT_HDMI_1) {
            // second remote record key
            if (!isRecording) {
                startRecording();
            } else {
                stopRecording();
            }
        }  else if (event.getKeyCode() == KeyEvent.KEYCODE_SEMICOLON) {
            // Semicolon opens the recordings screen.
            startActivity(new Intent(VideoActivity.this, RecordingsActivity.class));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
            // without pending digits, 0 jumps back to the previous channel
            if (pressHolder.getVisibility() == View.GONE) {
                // previousPosition is left unchanged, so a second 0 replays the same channel
                // instead of swapping back.
                channelPosition = previousPosition;
                playChannel(channels.get(previousPosition));
            } else {
                appendChannelDigit(0);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
            // Digits 1 to 9 always go into channel entry; only 0 has the return-to-previous
            // meaning.
            appendChannelDigit(1);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
            appendChannelDigit(2);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
            appendChannelDigit(3);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
            appendChannelDigit(4);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
            appendChannelDigit(5);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
            appendChannelDigit(6);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
            appendChannelDigit(7);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
            appendChannelDigit(8);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
            appendChannelDigit(9);
        }


        // Unhandled keys, and handled ones other than BACK with the lists open, also reach the
        // default handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adds a digit to the pending channel number and shows it in the overlay.
     */
    private void appendChannelDigit(int number) {
        // Input is capped at 5 digits, and further presses are ignored until pressRunnable clears
        // it.
        if (channelNumberInput.length() == 5) {
            return;
        }
        pressHolder.setVisibility(View.VISIBLE);
        channelNumberInput += number;
        pressText.setText(channelNumberInput);
        // Restarting the timer on each digit commits the number 2 seconds after the last press;
        // pressing 1 then 2 within 2 seconds gives 12.
        pressHandler.removeCallbacks(pressRunnable);
        pressHandler.postDelayed(pressRunnable, 2000);
    }

    /**
     * Long press returns true even for other views, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == rootLayout) {
            openOptionsMenu();
        }
        return true;
    }

    /**
     * Does nothing when no LibVLC instance exists, such as before the first play or after a pause.
     */
    private void releasePlayer() {
        if (libVlc == null)
            return;
        // Stops playback and detaches the views and the callback before releasing LibVLC, so no
        // layout callbacks arrive for the old instance.
        mediaPlayer.stop();
        final IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        // The holder is nulled here and fetched again by playChannel.
        surfaceHolder = null;

        libVlc.release();
        libVlc = null;
        // Zeroing the size makes setVideoSize ignore refits until the new stream reports its size.
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Updates the menu before it opens: ratio check mark, play or pause title, recording title and
     * favorite title.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // A null override checks Default; other ratios are matched on their stored text.
        if (aspectRatioValue == null)
            menu.findItem(R.id.resolution_default).setChecked(true);
        else if (aspectRatioText.equals("4:3"))
            menu.findItem(R.id.resolution_4_3).setChecked(true);
        else if (aspectRatioText.equals("16:9"))
            menu.findItem(R.id.resolution_16_9).setChecked(true);
        else if (aspectRatioText.equals("17:9"))
            menu.findItem(R.id.resolution_17_9).setChecked(true);
        else if (aspectRatioText.equals("16:10"))
            menu.findItem(R.id.resolution_16_10).setChecked(true);
        else if (aspectRatioText.equals("3:2"))
            menu.findItem(R.id.resolution_3_2).setChecked(true);
        else if (aspectRatioText.equals("5:4"))
            menu.findItem(R.id.resolution_5_4).setChecked(true);

        // The title shows the action the play item will perform next.
        if (mediaPlayer.isPlaying()) {
            menu.findItem(R.id.action_play).setTitle(R.string.pause_description);
        } else {
            menu.findItem(R.id.action_play).setTitle(R.string.play_description);
        }

        if (isRecording) {
            menu.findItem(R.id.action_start_recording).setTitle(R.string.stop_recording);
        } else {
            menu.findItem(R.id.action_start_recording).setTitle(R.string.start_recording);
        }

        if (currentChannel != null) {
            if (MyApplication.prefs.isFavorite(currentChannel.channelId) == false) {
                menu.findItem(R.id.action_favorite).setTitle(R.string.add_to_favorites);
            } else {
                menu.findItem(R.id.action_favorite).setTitle(R.string.remove_from_favorites);
            }
        }
        return true;
    }

    /**
     * Starts or restarts playback each time the activity returns, because onPause releases the
     * player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        aspectRatioSetting = MyApplication.prefs.getString("ar");
        // The literal "null" is treated like a missing value and falls back to "16:9".
        if (aspectRatioSetting == null || aspectRatioSetting.trim().length() == 0 || aspectRatioSetting.equals("null")) {
            aspectRatioSetting = "16:9";
        }
        // Applied before playback; setVideoSize replaces these params once the stream reports its
        // size.
        applyAspectRatio(aspectRatioSetting);
        if (mode == 0) {
            // An empty channel list means this is the first resume, so the list is built from the
            // intent; later resumes replay channelPosition.
            if (channels.size() == 0) {
                int selectedCategory = getIntent().getIntExtra("CATEGORY_ID", -1);
                if (selectedCategory != -1) {
                    // Finds the launching category's row, so the category list can focus it later.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).categoryId == selectedCategory)
                        {
                            categoryIndex = i;
                            categoryFocus = i;
                            break;
                        }
                    }
                }
                // CATEGORY_ID -1 loads all channels, -2 loads favorites, and any other value loads
                // that category's channels.
                switch (selectedCategory) {
                    case -1:
                        channels = MyApplication.prefs.getAllChannels();
                        break;
                    case -2:
                        channels = MyApplication.prefs.getFavoriteChannels();
                        break;
                    default:
                        channels = MyApplication.prefs.getChannelsByCategory(selectedCategory);
                }

                // CHANNEL_ID is used as an index into the chosen list, not looked up as an id; 3
                // plays the fourth entry.
                int selectedChannelIndex = getIntent().getIntExtra("CHANNEL_ID", 0);
                currentChannel = channels.get(selectedChannelIndex);
                channelSelection = selectedChannelIndex;
                previousPosition = channelPosition;
                channelPosition = selectedChannelIndex;
                playChannel(currentChannel);
                channelList.scrollToPosition(channelSelection);
            } else {
                // A later resume replays the channel that was playing before the pause.
                playChannel(channels.get(channelPosition));
            }
        } else {
            // Movie mode wraps MOVIE_URL in a bare Channel so playChannel can play it.
            String movieUrl = getIntent().getStringExtra("MOVIE_URL");
            Log.i("URL MOVIE", movieUrl);
            Channel movie = new Channel();
            movie.streamUrl = movieUrl;
            playChannel(movie);
        }
        // Gives focus back to the root layout, away from the lists.
        rootLayout.requestFocus();
    }

    /**
     * Any recording stops whenever the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopRecording();
    }

    /**
     * The player is released here and rebuilt by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    /**
     * Runs the chosen menu action, then always returns the default handler's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.action_play:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.play();
                }
                break;
            case R.id.action_show_recordings:
                startActivity(new Intent(VideoActivity.this, RecordingsActivity.class));
                break;
            case R.id.action_start_recording:
                if (!isRecording) {
                    startRecording();
                } else {
                    stopRecording();
                }
                break;
            case R.id.action_favorite:
                if (currentChannel != null) {
                    if (MyApplication.prefs.isFavorite(currentChannel.channelId) == false) {
                        Log.i("insert favorite", MyApplication.prefs.addFavorite(currentChannel.channelId) + "");
                        Toast.makeText(VideoActivity.this, R.string.added_to_favorites, Toast.LENGTH_LONG).show();
                    } else {
                        MyApplication.prefs.removeFavorite(currentChannel.channelId);
                        Toast.makeText(VideoActivity.this, R.string.removed_to_favorites, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Opens the info dialog for the current channel, as the GUIDE key does, and marks it
            // as showing.
            case R.id.action_epg:
                dialogShowing = true;
                Bundle extras = new Bundle();
                extras.putInt("CH_ID", currentChannel.channelId);
                extras.putString("CH_NAME", currentChannel.name);
                channelInfoDialog.setArguments(extras);
                channelInfoDialog.show(getFragmentManager(), "fragment");
                break;
            // Default passes null, which clears the channel's saved ratio and the override; the
            // other items store their "a:b" text.
            case R.id.resolution_default:
                saveAspectRatio(null);
                break;
            case R.id.resolution_4_3:
                saveAspectRatio("4:3");
                break;
            case R.id.resolution_16_9:
                saveAspectRatio("16:9");
                break;
            case R.id.resolution_17_9:
                saveAspectRatio("17:9");
                break;
            case R.id.resolution_16_10:
                saveAspectRatio("16:10");
                break;
            case R.id.resolution_3_2:
                saveAspectRatio("3:2");
                break;
            case R.id.resolution_5_4:
                saveAspectRatio("5:4");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates; the menu state is set in onPrepareOptionsMenu.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        return super.onMenuOpened(featureId, menu);
    }
}
