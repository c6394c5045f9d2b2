/*
 * Shows one series' details and lets the user pick a session, an episode and a stream quality,
 * then play it, download it or open its trailer. onCreate wires the views and asks MovieLoader for
 * the series; its callback fills the text fields, takes the last session's episodes and calls
 * loadEpisode for the first one. loadEpisode fetches that episode's stream URLs over Volley and
 * hands them to updateQualityOptions, which enables the available qualities and sets movieUrl. The
 * play and download buttons read the shared fields movieUrl, subtitleUrl, episodes and
 * selectedEpisode, so they do nothing until an episode response has set movieUrl. Tapping a
 * session or episode row swaps these fields and calls loadEpisode again.
 */
package com.jalroza.renbow3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c_2;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the loader callback, the Volley callbacks, the button
 * listeners and the inner row holders, so changing one field's meaning affects all of them.
 */
public class SeriesActivity extends AppCompatActivity {
    private NetworkImageView seriesImage;

    private TextView durationView;
    private TextView genreView;
    private TextView castView;
    private TextView titleView;
    private TextView dateView;
    private TextView descView;
    private TextView rateView;
    private TextView episodeNameView;
    private TextView episodeTitleView;

    private RadioButton res480Button;
    private RadioButton res720Button;
    private RadioButton res1080Button;
    private RadioButton res4kButton;

    private Button playButton;
    private Toolbar toolbar;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private List<Category> categories;
    private SessionAdapter sessionAdapter;
    private VolleyManager appController;

    /**
     * Episodes of the session currently shown. The list is replaced by reference, never mutated,
     * and the episode adapter, the play button and the download button all read whichever list is
     * current.
     */
    private List<Episode> episodes;
    private List<Subcategory> sessions;
    private SeriesDetails seriesDetails;

    private RecyclerView sessionList;
    private RecyclerView episodeList;
    private EpisodeAdapter episodeAdapter;
    private SegmentedGroup qualityGroup;
    /**
     * Index into episodes of the tapped episode. A session tap resets it to 0. It supplies
     * MOVIE_ID for playback and the number in the download file name.
     */
    private int selectedEpisode = 0;
    private Button downloadButton;
    /**
     * Quality key to URL map from the latest episode response, with keys "480p", "720p", "1080p"
     * and "4k".
     */
    private JSONObject streamUrls;
    /**
     * Null until a quality with a non-blank URL is selected; the play and download buttons return
     * early while it is null.
     */
    private String movieUrl;
    /**
     * Stays null when the episode response has no subtitle entry.
     */
    private String subtitleUrl;
    ImageView backgroundImage;
    private Button playTrailerButton;
    /**
     * Bare trailer id that is appended to both the YouTube app URI and the web URL.
     */
    private String trailerKey;

    /**
     * Starts with empty lists so the adapters' item counts work before any data arrives; onCreate
     * replaces them with new empty lists again.
     */
    public SeriesActivity() {
        sessions = new ArrayList<>();
        episodes = new ArrayList<>();
    }

    /**
     * Requests one episode's info and, on success, sets subtitleUrl, streamUrls and the episode
     * title, then refreshes the quality buttons. The request is asynchronous, so callers return
     * before any of this state changes.
     */
    private void loadEpisode(int episodeID) {
        // Clearing both URLs first makes play and download do nothing while the new episode is
        // loading, instead of using the previous episode's streams.
        movieUrl = null;
        subtitleUrl = null;
        UrlConfig urlConfig = new UrlConfig();
        // Fall back to the interface MAC addresses when the Wi-Fi one is unavailable
        String mac = MyApplication.getWifiMacAddress();
        // A null address or this fixed value counts as unusable, so the wlan0 interface is tried
        // instead.
        if (mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        // The wired interface is used only when the wlan0 lookup returned an empty string.
        if (mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        // For episode id 42 the query part ends with
        // "?mode=episode_info&code=<key>&sn=<id>&mac=<mac>&movie_id=42", appended to the
        // configured API URL.
        String url = urlConfig.getApiUrl() + "?mode=episode_info" + "&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&movie_id="+ episodeID;

        JsonArrayRequest jreq = new JsonArrayRequest(Request.Method.GET, url, "", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    Log.i("EPISODE RESPONSE", response.toString());
                    // Only the first element of the returned array is used.
                    JSONObject json = response.getJSONObject(0);
                    // The subtitle is optional: a missing key is swallowed here and subtitleUrl
                    // stays null, while the rest of the parsing still runs.
                    try {
                        subtitleUrl = json.getString("subtitle");

                    }catch (Exception e){

                    }
                    // stream_url is required. If it is missing, the outer catch logs the error,
                    // the title and quality buttons are not updated, and movieUrl stays null.
                    streamUrls = json.getJSONObject("stream_url");

                    episodeTitleView.setText(json.getString("episode_name"));
                    // Must run after streamUrls is assigned, because every check in it reads that
                    // object.
                    updateQualityOptions();
                } catch (Exception e) {
                    Log.i("Movie Details Error", "" + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SeriesActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });

        VolleyManager.getInstance().getRequestQueue().add(jreq);
    }

    /**
     * Enables each quality button whose URL is present and non-blank, dims the others, and
     * preselects the highest available quality. It also installs the listener that maps a checked
     * button to its URL in movieUrl.
     */
    private void updateQualityOptions() {
        Log.i("MOVIE URL", "" + "Enter");

        // A RadioGroup holds one change listener, so setting it on every episode load replaces the
        // previous one rather than stacking listeners.
        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If the checked quality's key is missing, getString throws, the trace is printed,
                // and movieUrl keeps whatever value it had before.
                switch (checkedId) {
                    case R.id.btn_480p:
                        try {
                            movieUrl = streamUrls.getString("480p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_720p:
                        try {
                            movieUrl = streamUrls.getString("720p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_1080p:
                        try {
                            movieUrl = streamUrls.getString("1080p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_4k:
                        try {
                            movieUrl = streamUrls.getString("4k");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                Log.i("MOVIE URL", movieUrl);
            }
        });
        try {
            // Children 0 to 3 of the group are assumed to be the 480p, 720p, 1080p and 4k buttons
            // in that order. A blank string counts as missing: for {"480p":"u1","720p":"
            // ","1080p":"u3"}, 480p and 1080p are enabled while 720p and 4k are dimmed to 0.4 and
            // turned black.
            if (streamUrls.has("480p") && streamUrls.getString("480p").trim().length() != 0) {

                qualityGroup.getChildAt(0).setClickable(true);
                res480Button.setTextColor(Color.GREEN);
                res480Button.setFocusable(true);
                qualityGroup.getChildAt(0).setAlpha(1f);
            } else {
                qualityGroup.getChildAt(0).setClickable(false);
                qualityGroup.getChildAt(0).setAlpha(0.4f);
                res480Button.setTextColor(Color.BLACK);

            }
            if (streamUrls.has("720p") && streamUrls.getString("720p").trim().length() != 0) {
                qualityGroup.getChildAt(1).setClickable(true);
                res720Button.setTextColor(Color.GREEN);
                res720Button.setFocusable(true);
                qualityGroup.getChildAt(1).setAlpha(1f);
            } else {
                qualityGroup.getChildAt(1).setClickable(false);
                qualityGroup.getChildAt(1).setAlpha(0.4f);
                res720Button.setTextColor(Color.BLACK);
            }
            if (streamUrls.has("1080p") && streamUrls.getString("1080p").trim().length() != 0) {
                qualityGroup.getChildAt(2).setClickable(true);
                res1080Button.setTextColor(Color.GREEN);
                res1080Button.setFocusable(true);
                qualityGroup.getChildAt(2).setAlpha(1f);
            } else {
                qualityGroup.getChildAt(2).setClickable(false);
                qualityGroup.getChildAt(2).setAlpha(0.4f);
                res1080Button.setTextColor(Color.BLACK);
            }
            if (streamUrls.has("4k") && streamUrls.getString("4k").trim().length() != 0) {
                qualityGroup.getChildAt(3).setClickable(true);
                res4kButton.setTextColor(Color.GREEN);
                res4kButton.setFocusable(true);
                qualityGroup.getChildAt(3).setAlpha(1f);
            } else {
                qualityGroup.getChildAt(3).setClickable(false);
                qualityGroup.getChildAt(3).setAlpha(0.4f);
                res4kButton.setTextColor(Color.BLACK);
            }

            // Pre-select the highest available quality
            if (streamUrls.has("4k") && streamUrls.getString("4k").trim().length() > 0) {
                // movieUrl is also set directly because RadioGroup.check does not notify the
                // listener when that id is already checked, which happens when consecutive
                // episodes share a top quality. In the example above 1080p is checked and movieUrl
                // becomes "u3"; if no key has a URL, movieUrl stays null.
                qualityGroup.check(R.id.btn_4k);
                movieUrl = streamUrls.getString("4k");
            } else if (streamUrls.has("1080p") && streamUrls.getString("1080p").trim().length() > 0) {
                qualityGroup.check(R.id.btn_1080p);
                movieUrl = streamUrls.getString("1080p");
            } else if (streamUrls.has("720p") && streamUrls.getString("720p").trim().length() > 0) {
                qualityGroup.check(R.id.btn_720p);
                movieUrl = streamUrls.getString("720p");
            } else if (streamUrls.has("480p") && streamUrls.getString("480p").trim().length() > 0) {
                qualityGroup.check(R.id.btn_480p);
                movieUrl = streamUrls.getString("480p");
            }


        } catch (Exception e) {
            Log.i("URLS ERROR", e.toString() + "");
        }
    }

    /**
     * Starts a download of movieUrl for the selected episode into the configured directory. The
     * listener passed in logs progress and manages the notification with id 1.
     */
    private void startDownload() {

        MyApplication.initSdk();

        // The RECORD_DIRECTORY preference overrides the default IPTV_Downloads folder under
        // external storage.
        String downloadPath = getSharedPreferences("pref",
                Context.MODE_APPEND).getString("RECORD_DIRECTORY",
                Environment.getExternalStorageDirectory() + File.separator + "IPTV_Downloads");
        File file = new File(downloadPath);
        // mkdir creates only the last path element, so a custom directory whose parent is missing
        // is not created.
        if (!file.exists()) {
            file.mkdir();
        }

        // The file name joins the episode name with its index: episode "Pilot" at index 2 gives
        // "Pilot-2.mp4".
        com.a.a.f downloadRequest = new com.a.a.f.a_2().a((CharSequence) (episodes.get(selectedEpisode).getName() + "-" + selectedEpisode + ".mp4")).a(movieUrl).a(file).a();
        // Of the overridden callbacks, d, e, c and the two-argument a are empty. The no-argument a
        // posts the notification, the three-argument a logs progress, and the error callback and b
        // cancel notification 1.
        com.a.a.e.a().a(downloadRequest, movieUrl, new com.a.a.a_2() {

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }

            @Override
            public void a() {
                Log.i("Downloader", "Started");
                showDownloadNotification();
            }

            @Override
            public void a(long totalBytes, long downloadedBytes, int progress) {
                Log.i("Downloader", "" + progress);
            }

            @Override
            public void a(long timeRemaining, boolean download) {
            }

            @Override
            public void a(c_2 error) {
                Log.i("Downloader", "" + error.getMessage());
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            }

            @Override
            public void b() {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Posts notification id 1 with an indeterminate bar; the cancel calls in startDownload use the
     * same id, so the two ids must stay equal.
     */
    private void showDownloadNotification() {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("My app")
                .setSmallIcon(R.mipmap.ic_item_downloads)
                .setContentText("Download in progress");

        builder.setProgress(0, 0, true);
// Displays an indeterminate progress bar.
        mNotifyManager.notify(1, builder.build());
    }

    /**
     * Installs the toolbar as the action bar with the logo as its navigation icon; tapping the
     * icon has no effect.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Binds the views, starts the series load, and wires the play, download, trailer and
     * background-blur behaviour. The adapters must exist before the loader's callback runs,
     * because the callback notifies them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        appController = VolleyManager.getInstance();

        setupToolbar();

        categories = new ArrayList<>();


        seriesImage = (NetworkImageView) findViewById(R.id.img_movie);
        titleView = (TextView) findViewById(R.id.txt_title);
        durationView = (TextView) findViewById(R.id.txt_duration);
        genreView = (TextView) findViewById(R.id.txt_genre);
        castView = (TextView) findViewById(R.id.txt_cast);
        rateView = (TextView) findViewById(R.id.txt_rate);
        descView = (TextView) findViewById(R.id.txt_desc);
        dateView = (TextView) findViewById(R.id.txt_date);
        episodeNameView = (TextView) findViewById(R.id.txt_episode_name);
        episodeTitleView = (TextView) findViewById(R.id.txt_episode_title);
        backgroundImage = (ImageView) findViewById(R.id.img_background);

        // -1 is passed on when the caller supplied no SERIES_ID.
        int seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        getIntent().getIntExtra("SERIES_PARENT_ID", -1);
        // The intent's image and title are shown right away and later replaced by the loaded
        // series details.
        seriesImage.setImageUrl(getIntent().getStringExtra("SERIES_IMAGE_URL"), VolleyManager.getInstance().getImageLoader());
        titleView.setText(getIntent().getStringExtra("SERIES_TITLE"));

        categories = new ArrayList<>();


        categoryList = (RecyclerView) findViewById(R.id.rv_movies);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);

        sessions = new ArrayList<>();
        episodes = new ArrayList<>();

        sessionList = (RecyclerView) findViewById(R.id.rv_sessions);
        sessionList.setLayoutManager(new LinearLayoutManager(this));

        episodeList = (RecyclerView) findViewById(R.id.rv_episodes);
        episodeList.setLayoutManager(new LinearLayoutManager(this));
        sessionAdapter = new SessionAdapter();
        sessionList.setAdapter(sessionAdapter);
        episodeAdapter = new EpisodeAdapter();
        episodeList.setAdapter(episodeAdapter);
        res480Button = (RadioButton) findViewById(R.id.btn_480p);
        res720Button = (RadioButton) findViewById(R.id.btn_720p);
        res1080Button = (RadioButton) findViewById(R.id.btn_1080p);
        res4kButton = (RadioButton) findViewById(R.id.btn_4k);


        // The callback overwrites sessions and episodes, fills the text views and loads the first
        // episode of the last session.
        MovieLoader loader = new MovieLoader();
        loader.setSeriesListener(new MovieLoader.SeriesListener() {
            @Override
            public void onSeriesLoaded(SeriesDetails seriesDetails) {
                SeriesActivity.this.seriesDetails = seriesDetails;
                sessions = SeriesActivity.this.seriesDetails.getSubcategories();
                seriesImage.setImageUrl(SeriesActivity.this.seriesDetails.getIcon(), appController.getImageLoader());
                titleView.setText(SeriesActivity.this.seriesDetails.getName());
                castView.setText(SeriesActivity.this.seriesDetails.getCast());
                descView.setText(SeriesActivity.this.seriesDetails.getPlot());
                dateView.setText(SeriesActivity.this.seriesDetails.getDate());
                rateView.setText("" + SeriesActivity.this.seriesDetails.getRating());
                trailerKey = SeriesActivity.this.seriesDetails.getTrailer();
                // The trailer button is made visible only for a non-empty key; otherwise it keeps
                // its layout visibility.
                if(trailerKey != null && trailerKey.length()>0) {
                    playTrailerButton.setVisibility(View.VISIBLE);
                }
                // Show the episodes of the last session and load the first one
                if (sessions != null && sessions.size() > 0) {
                    // With three sessions, index 2 is taken, so the last session's episodes are
                    // shown first.
                    episodes = sessions.get(sessions.size() - 1).getEpisodes();
                    if (episodes != null && episodes.size() > 0) {
                        sessionAdapter.notifyDataSetChanged();
                        episodeAdapter.notifyDataSetChanged();
                        loadEpisode(episodes.get(0).getId());
                    } else {
                        // With no episodes, sessions is cleared but the adapters are not notified
                        // here.
                        sessions = new ArrayList<>();
                        Toast.makeText(SeriesActivity.this, "NO Episodes yet.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty episodes list keeps the play and download guards and the episode
                    // adapter's count at zero.
                    episodes = new ArrayList<>();
                    Toast.makeText(SeriesActivity.this, "NO Sessions yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loader.loadSeriesDetails(seriesId);
        qualityGroup = (SegmentedGroup) findViewById(R.id.segmented);
        playButton = (Button) findViewById(R.id.btn_play);
        downloadButton = (Button) findViewById(R.id.btn_download);
        playTrailerButton = (Button) findViewById(R.id.btn_play_trailer);

        // 0 selects the ExoPlayer activity, 1 (the default) selects VideoActivity, and any other
        // value keeps the ExoPlayer intent created first.
        int playerType = getSharedPreferences("diptv", Context.MODE_APPEND).getInt("DEFAULT_PLAYER", 1);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play requires both a loaded episode list and a selected stream URL.
                if (episodes.size() == 0 || movieUrl == null) {
                    return;
                }
                Intent videoIntent = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                switch (playerType) {
                    case 0:
                        videoIntent = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                        break;
                    case 1:
                        videoIntent = new Intent(getApplicationContext(), VideoActivity.class);
                        break;
                }
                videoIntent.putExtra("MODE", 1);
                videoIntent.putExtra("MOVIE_ID", episodes.get(selectedEpisode).getId());
                videoIntent.putExtra("MOVIE_URL", movieUrl);
                // The subtitle extra may be null when the episode has no subtitle.
                videoIntent.putExtra("SUBTITLE_URL", subtitleUrl);
                startActivity(videoIntent);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (episodes.size() == 0 || movieUrl == null) {
                    return;
                }
                // Uses the same guard as play, so nothing starts before movieUrl is known.
                startDownload();
                downloadButton.setText("Downloading");
                // Removing the listener makes further taps do nothing; the button stays at
                // "Downloading" until the activity is recreated.
                downloadButton.setOnClickListener(null);
            }
        });

        playTrailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The YouTube app URI is tried first. If starting it throws, for example when
                    // no app handles the scheme, the web URL is opened instead.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+ trailerKey));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+trailerKey));
                    try {
                        startActivity(appIntent);
                    } catch (Exception ex) {
                        startActivity(webIntent);
                    }
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }
        });
        // Fetches the series image a second time to draw a blurred copy behind the content.
        appController.getImageLoader().get(getIntent().getStringExtra("SERIES_IMAGE_URL"), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                try {
                    // Volley can call onResponse with a null bitmap before the image arrives; the
                    // empty catch absorbs the failure that Blurry raises then.
                    Blurry.with(SeriesActivity.this)
                            .from(response.getBitmap())
                            .into(backgroundImage);
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SeriesActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Row for one category; a tap opens SeriesEpisodesActivity with that category's name, image
     * URL and id.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private int position;
        private LinearLayout rootLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_channel_name);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            rootLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            nameView.setText(categories.get(position).name);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SeriesActivity.this, SeriesEpisodesActivity.class);
            intent.putExtra("SERIES_NAME", categories.get(position).name);
            intent.putExtra("SERIES_IMAGE", categories.get(position).imageUrl);
            intent.putExtra("SERIES_ID", categories.get(position).categoryId);
            startActivity(intent);
        }
    }

    /**
     * Plain Adapter that casts holders itself; its count follows whatever list the categories
     * field holds.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.categories_side_list_item, parent, false);
            return new CategoryHolder(v);
        }

        public void bindCategoryHolder(CategoryHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryHolder((CategoryHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

    }

    /**
     * Row for one session. Tapping it switches the episode list to that session.
     */
    private class SessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private int position;
        private LinearLayout rootLayout;

        public SessionHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            nameView = (TextView) itemView.findViewById(R.id.txt_channel_name);
            rootLayout.setOnClickListener(this);
        }

        /**
         * The position is stored so that onClick knows which session was tapped.
         */
        public void bind(int position) {
            nameView.setText("" + sessions.get(position).getName());
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Swaps the episode list, resets the selection to the first episode and loads it. The
            // episode name label is left unchanged here.
            episodes = sessions.get(position).getEpisodes();
            episodeAdapter.notifyDataSetChanged();
            selectedEpisode = 0;
            if (episodes.size() > 0) {
                loadEpisode(episodes.get(0).getId());
            }
        }
    }

    class SessionAdapter extends RecyclerView.Adapter {

        public SessionHolder createSessionHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.session_list_item, parent, false);
            return new SessionHolder(v);
        }

        public void bindSessionHolder(SessionHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Returns zero when the loaded details have no subcategories.
            if (sessions == null) return 0;
            return sessions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSessionHolder((SessionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSessionHolder(parent, viewType);
        }

    }

    /**
     * Row for one episode. A tap updates the name label and selectedEpisode, then fetches that
     * episode's streams.
     */
    private class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private int position;
        private LinearLayout rootLayout;

        public EpisodeHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            nameView = (TextView) itemView.findViewById(R.id.txt_channel_name);
            rootLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            nameView.setText("" + episodes.get(position).getName());
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            episodeNameView.setText(episodes.get(position).getName());
            selectedEpisode = position;
            loadEpisode(episodes.get(position).getId());
        }
    }

    /**
     * Reuses the session row layout, so its ids root and txt_channel_name must exist in that
     * layout.
     */
    class EpisodeAdapter extends RecyclerView.Adapter {

        public EpisodeHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.session_list_item, parent, false);
            return new EpisodeHolder(v);
        }

        public void bindEpisodeHolder(EpisodeHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Reads the episodes field on every call, so replacing the list and calling
            // notifyDataSetChanged is enough to show a new session.
            return episodes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisodeHolder((EpisodeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }

    }

}
