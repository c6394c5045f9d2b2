/*
 * Shows one movie's detail screen. onCreate reads the movie's id, title, poster, stream URL and
 * category from the launching intent. It then starts a GET for the movie's info and fills the text
 * views and quality selector when the first array element arrives. movieUrl is shared state: it
 * starts from the intent, is replaced whenever a quality button is checked, and is read at click
 * time by the play, download and favorite handlers. Recommendations from the same category load on
 * every onStart into a horizontal list whose items open another instance of this screen.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsActivity extends AppCompatActivity {

    /**
     * Id from the MOVIE_ID extra, or -1 when the extra is absent; it goes into the info request,
     * the player extras, the favorites store and the recommendation filter.
     */
    private int movieId;
    /**
     * Stream to play or download; starts as the MOVIE_URL extra and is overwritten by the quality
     * listener with the URL of the checked resolution.
     */
    private String movieUrl;
    /**
     * Category from the CATEGORY_ID extra (0 if absent), used to load recommendations and stored
     * with a favorite.
     */
    private int categoryId = 0;

    private NetworkImageView posterImage;
    private ImageLoader imageLoader;
    private VolleyManager networkManager;

    private TextView titleText;
    private TextView plotText;
    private TextView dateText;
    private TextView ratingText;
    private TextView durationText;
    private TextView genreText;
    private TextView castText;
    private TextView mpaaText;

    private Button playButton;
    private Button downloadButton;
    private Button favoriteButton;
    private Button trailerButton;

    private Toolbar toolbar;

    private ImageView backgroundImage;

    /**
     * Title and poster URL are read from intent extras in onCreate after the click listeners are
     * registered; the handlers read them at click time, so they are filled by then.
     */
    String movieTitle;
    String posterUrl;
    /**
     * The "trailer" value of the info response, appended to both the YouTube app scheme and the
     * watch URL.
     */
    private String trailerKey;
    /**
     * The "stream_url" object of the info response, keyed by 480p, 720p, 1080p and 4k; null until
     * that response is parsed.
     */
    private JSONObject streamUrls;

    private RadioButton button480p;
    private RadioButton button720p;
    private RadioButton button1080p;
    private RadioButton button4k;

    /**
     * setupQualityButtons treats its children at indexes 0 to 3 as the 480p, 720p, 1080p and 4k
     * buttons, so the layout order must match.
     */
    private SegmentedGroup qualityGroup;

    /**
     * Passed unchanged to the player as SUBTITLE_URL; null until the info response sets it.
     */
    private String subtitleUrl;

    private RecyclerView recommendedList;
    private MovieAdapter recommendedAdapter;
    /**
     * Backs the adapter; loadRecommendations replaces it with the loaded list rather than copying
     * into it.
     */
    private List<Movie> recommendedMovies;

    /**
     * Runs only after streamUrls has been set from the info response. It registers the listener
     * first, then enables or dims each resolution button, then checks the best one. Because the
     * check fires the listener, movieUrl already points at that resolution before the user touches
     * anything.
     */
    private void setupQualityButtons() {
        Log.i("MOVIE URL", "Enter");
        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Each case swaps movieUrl for the matching entry; if the key is missing,
                    // getString throws, the trace is printed, and movieUrl keeps its earlier
                    // value.
                    case R.id.btn_480p: try {
                        movieUrl = streamUrls.getString("480p");
                    } catch(JSONException exception){
                        exception.printStackTrace();
                    }
                        break;
                    case R.id.btn_720p: try {
                        movieUrl = streamUrls.getString("720p");
                    } catch(JSONException exception){
                        exception.printStackTrace();
                    }
                        break;
                    case R.id.btn_1080p: try {
                        movieUrl = streamUrls.getString("1080p");
                    } catch(JSONException exception){
                        exception.printStackTrace();
                    }
                        break;
                    case R.id.btn_4k: try {
                        movieUrl = streamUrls.getString("4k");
                    } catch(JSONException exception){
                        exception.printStackTrace();
                    }
                        break;
                }

                Log.i("MOVIE URL", movieUrl);
            }
        });

        // A resolution counts as available when its key exists and its value is not blank after
        // trimming. Available buttons get full opacity and green text; others become unclickable,
        // 40% opaque and black. For example {"480p":"u1","720p":" "} leaves only child 0 enabled.
        try {
            if (streamUrls.has("480p") && streamUrls.getString("480p").trim().length() != 0) {
                qualityGroup.getChildAt(0).setClickable(true);
                button480p.setTextColor(Color.GREEN);
                button480p.setFocusable(true);
                qualityGroup.getChildAt(0).setAlpha((float) 1.0);
            } else {
                qualityGroup.getChildAt(0).setClickable(false);
                qualityGroup.getChildAt(0).setAlpha((float) 0.4);
                button480p.setTextColor(Color.BLACK);
            }

            if (streamUrls.has("720p") && streamUrls.getString("720p").trim().length() != 0) {
                qualityGroup.getChildAt(1).setClickable(true);
                button720p.setTextColor(Color.GREEN);
                button720p.setFocusable(true);
                qualityGroup.getChildAt(1).setAlpha((float) 1.0);
            } else {
                qualityGroup.getChildAt(1).setClickable(false);
                qualityGroup.getChildAt(1).setAlpha((float) 0.4);
                button720p.setTextColor(Color.BLACK);
            }

            if (streamUrls.has("1080p") && streamUrls.getString("1080p").trim().length() != 0) {
                qualityGroup.getChildAt(2).setClickable(true);
                button1080p.setTextColor(Color.GREEN);
                button1080p.setFocusable(true);
                qualityGroup.getChildAt(2).setAlpha((float) 1.0);
            } else {
                qualityGroup.getChildAt(2).setClickable(false);
                qualityGroup.getChildAt(2).setAlpha((float) 0.4);
                button1080p.setTextColor(Color.BLACK);
            }

            if (streamUrls.has("4k") && streamUrls.getString("4k").trim().length() != 0) {
                qualityGroup.getChildAt(3).setClickable(true);
                button4k.setTextColor(Color.GREEN);
                button4k.setFocusable(true);
                qualityGroup.getChildAt(3).setAlpha((float) 1.0);
            } else {
                qualityGroup.getChildAt(3).setClickable(false);
                qualityGroup.getChildAt(3).setAlpha((float) 0.4);
                button4k.setTextColor(Color.BLACK);
            }

            // Pre-select the highest available quality
            if(streamUrls.has("4k") && streamUrls.getString("4k").trim().length() > 0) {
                qualityGroup.check(R.id.btn_4k);
            } else if(streamUrls.has("1080p") && streamUrls.getString("1080p").trim().length() > 0) {
                // For example, with no 4k and 1080p set to u3, this branch checks 1080p, the
                // listener runs and movieUrl becomes u3.
                qualityGroup.check(R.id.btn_1080p);
            } else if(streamUrls.has("720p") && streamUrls.getString("720p").trim().length() > 0) {
                qualityGroup.check(R.id.btn_720p);
            } else if(streamUrls.has("480p") && streamUrls.getString("480p").trim().length() > 0) {
                // If every resolution is blank, no button is checked and movieUrl keeps the
                // intent's value.
                qualityGroup.check(R.id.btn_480p);
            }
        }catch(Exception e){
            // Any JSON failure while probing stops the remaining button setup and is only logged.
            Log.i("URLS ERROR", ""+e.toString());
        }

    }

    /**
     * Fetches the movies of this movie's category and shows them as recommendations, without the
     * current movie. The list arrives through the listener, so the adapter is told to refresh only
     * after recommendedMovies is replaced.
     */
    private void loadRecommendations(){

        Log.i("CATEGORY_ID", ""+categoryId);
        MovieLoader movieLoader = new MovieLoader();
        movieLoader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                recommendedMovies = movies;

                // recommendedMovies already references this list, so the removal shows in the
                // adapter. The break is needed because continuing a for-each after remove would
                // throw ConcurrentModificationException. With ids 5, 7, 9 and movieId 7 the list
                // becomes 5, 9 and the log shows 2.
                for(Movie movie: movies){
                    if(movie.movieId == movieId){
                        movies.remove(movie);
                        break;
                    }
                }
                Log.i("Movies Count", ""+movies.size());
                recommendedAdapter.notifyDataSetChanged();
            }
        });

        movieLoader.loadMovies(categoryId, "all", "all");
    }

    /**
     * Wires views and handlers before the intent values and the network response are in place;
     * each handler reads fields when clicked, not when registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        posterImage = (NetworkImageView) findViewById(R.id.img_movie);
        titleText = (TextView)findViewById(R.id.txt_title);
        durationText = (TextView)findViewById(R.id.txt_duration);
        genreText = (TextView)findViewById(R.id.txt_genre);
        castText = (TextView)findViewById(R.id.txt_cast);
        ratingText = (TextView) findViewById(R.id.txt_rate);
        mpaaText = (TextView) findViewById(R.id.txt_mpaa);
        plotText = (TextView) findViewById(R.id.txt_desc);
        dateText = (TextView) findViewById(R.id.txt_date);

        playButton = (Button)findViewById(R.id.btn_play);
        downloadButton = (Button)findViewById(R.id.btn_download);
        favoriteButton = (Button) findViewById(R.id.btn_add_to_favorites);
        trailerButton = (Button) findViewById(R.id.btn_play_trailer);
        
        backgroundImage = (ImageView) findViewById(R.id.img_movie_bg);

        button480p = (RadioButton) findViewById(R.id.btn_480p);
        button720p = (RadioButton) findViewById(R.id.btn_720p);
        button1080p = (RadioButton) findViewById(R.id.btn_1080p);
        button4k = (RadioButton) findViewById(R.id.btn_4k);

        networkManager = VolleyManager.getInstance();
        imageLoader = VolleyManager.getInstance().getImageLoader();

        recommendedMovies = new ArrayList<>();
        recommendedList = (RecyclerView) findViewById(R.id.rv_recommended);
        // Horizontal list whose cells are given a fixed width in MovieViewHolder.
        recommendedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendedAdapter = new MovieAdapter();
        recommendedList.setAdapter(recommendedAdapter);

        movieId = getIntent().getIntExtra("MOVIE_ID", -1);
        movieUrl = getIntent().getStringExtra("MOVIE_URL");
        categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);

        qualityGroup = (SegmentedGroup) findViewById(R.id.segmented);

        // DEFAULT_PLAYER is read once here, so a later change applies only to detail screens
        // created afterwards; 1 is used when nothing is stored.
        SharedPreferences preferences = this.getSharedPreferences("diptv", Context.MODE_APPEND);
        final int defaultPlayer = preferences.getInt("DEFAULT_PLAYER", 1);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 picks MovieExoVideoActivity and 1 picks VideoActivity. Any other value keeps
                // this first intent, so unknown settings also use MovieExoVideoActivity.
                Intent intent = new Intent(getApplicationContext(), MovieExoVideoActivity.class);

                switch (defaultPlayer) {
                    case 0:
                        intent = new Intent(getApplicationContext(), MovieExoVideoActivity.class); break;
                    case 1:
                        intent = new Intent(getApplicationContext(), VideoActivity.class); break;
                    default:
                        break;
                }

                // movieUrl is read now, so the player gets whichever resolution was last checked,
                // or the intent URL if none was.
                intent.putExtra("MODE",1);
                intent.putExtra("MOVIE_ID", movieId);
                intent.putExtra("MOVIE_URL", movieUrl);
                intent.putExtra("SUBTITLE_URL", subtitleUrl);
                startActivity(intent);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.initSdk();
                File folder = RecordingsActivity.getRecordDirectory(MovieDetailsActivity.this);
                // mkdir creates only the last directory level and returns false if it already
                // exists; that result is ignored here.
                folder.mkdir();
                // The string built here is the title, a dash, the id and .mp4, so title Heat and
                // id 42 give Heat-42.mp4.
                com.a.a.f downloadRequest = new com.a.a.f.a_2().a((CharSequence) (movieTitle + "-" + movieId + ".mp4")).a(movieUrl).a(folder).a();
                // Only three callback overrides do anything, and all they do is log: the
                // no-argument a, the one with two longs and an int (logging the int), and the one
                // taking the error object; the rest are empty.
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
                    }

                    @Override
                    public void a(long totalBytes, long downloadedBytes, int progress) {
                        Log.i("Downloader", "" + progress);
                    }

                    @Override
                    public void a(long timeRemaining, boolean download) {
                    }

                    @Override
                    public void a(com.a.a.c_2 error) {
                        Log.i("Downloader", "" + error.getMessage());
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                    }
                });
            }
        });

        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The vnd.youtube scheme is tried first; if nothing handles it, startActivity
                    // throws and the web watch URL is opened instead.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+trailerKey));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v="+trailerKey));
                    try {
                        startActivity(appIntent);
                    } catch (Exception ex) {
                        startActivity(webIntent);
                    }
                }catch(Exception e){
                    Log.e("ERROR", e.getMessage());
                }
            }
        });

        // Sets the initial label from the stored favorite state. The listener below re-checks that
        // state on every click, so the label follows the store.
        if(MyApplication.prefs.isFavorite(movieId)){
            favoriteButton.setText("REMOVE FROM FAVORITES");
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MyApplication.prefs.isFavorite(movieId)) {
                    // Only these five fields are set on the stored Movie; the rest keep the
                    // defaults of a new Movie.
                    Movie movie = new Movie();
                    movie.movieId = movieId;
                    movie.title = movieTitle;
                    movie.categoryId = categoryId;
                    movie.streamUrl = movieUrl;
                    movie.imageUrl = posterUrl;

                    MyApplication.prefs.addFavorite(movie);
                    favoriteButton.setText("REMOVE FROM FAVORITES");
                }else{
                    MyApplication.prefs.removeFavorite(movieId);
                    favoriteButton.setText("ADD TO FAVORITES");
                }
            }
        });

        movieTitle = getIntent().getStringExtra("MOVIE_TITLE");
        posterUrl = getIntent().getStringExtra("MOVIE_IMAGE_URL");

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar must run first, otherwise getSupportActionBar returns null here.
        getSupportActionBar().setTitle(movieTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The poster view loads the image itself; the separate get below requests the same URL to
        // feed a blurred copy into the background image.
        posterImage.setImageUrl(posterUrl, VolleyManager.getInstance().getImageLoader());
        imageLoader = networkManager.getImageLoader();
        imageLoader.get(posterUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                try {
                    // Volley can call onResponse immediately with no bitmap while the load runs,
                    // then again with the bitmap; any failure from blurring, such as on that empty
                    // first call, is ignored.
                    Blurry.with(MovieDetailsActivity.this).from(response.getBitmap()).into(backgroundImage);
                }catch(Exception e){
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MovieDetailsActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });

        titleText.setText(movieTitle);

        UrlConfig config = new UrlConfig();

        // A MAC address is sent with the request. If this lookup gives null or the fixed value
        // compared below, the wlan0 interface is read, and if that gives an empty string, eth0.
        String macId = MyApplication.getWifiMacAddress();

        if(macId == null || macId.equals("02:00:00:00:00:00"))
            macId = MyApplication.getMacAddressForInterface("wlan0");

        if(macId.isEmpty()) {
            macId = MyApplication.getMacAddressForInterface("eth0");
        }

        //Building Movie Info Url
        String movieInfoUrl = config.getApiUrl() + "?mode=movies_info&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + macId + "&movie_id=" + movieId;
        Log.i("INFO_URL", movieInfoUrl);

        // GET with an empty string body that expects a JSON array; only its first element is used.
        com.android.volley.toolbox.JsonArrayRequest jsArrRequest = new com.android.volley.toolbox.JsonArrayRequest(com.android.volley.Request.Method.GET, movieInfoUrl, "",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject movieObject = response.getJSONObject(0);
                            Log.i("MOVIE INFO", response.toString());

                            // Each getString or getJSONObject throws if its key is missing. That
                            // skips every later line, including setupQualityButtons, and only the
                            // message is logged; fields set before the failure keep their values.
                            plotText.setText(movieObject.getString("plot"));
                            dateText.setText("Date: "+movieObject.getString("release_date"));
                            durationText.setText("Length: "+movieObject.getString("duration"));
                            ratingText.setText("Rating: "+movieObject.getString("rating"));
                            mpaaText.setText(" | "+ movieObject.getString("MPAA"));
                            castText.setText("Cast: "+movieObject.getString("cast"));
                            genreText.setText(movieObject.getString("genre"));
                            streamUrls = movieObject.getJSONObject("stream_url");
                            subtitleUrl = movieObject.getString("subtitle");
                            trailerKey = movieObject.getString("trailer");

                            // The trailer button is made visible only for a non-empty key and is
                            // never hidden again here.
                            if(trailerKey != null && trailerKey.length() > 0)
                                trailerButton.setVisibility(View.VISIBLE);

                            // Called last because it reads streamUrls, which has just been set.
                            setupQualityButtons();

                        } catch (Exception e) {
                            Log.i("Movie Details Error", ""+e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows a short toast, and none of the info fields are filled.
                Toast.makeText(MovieDetailsActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });

        // Queued on the shared Volley queue. Volley delivers responses on the main thread, so the
        // listeners can update views directly.
        VolleyManager.getInstance().getRequestQueue().add(jsArrRequest);
        playButton.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; super is still called for every item.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the player or another detail screen, so the
        // recommendations are fetched again each time.
        loadRecommendations();
    }

    /**
     * One recommendation cell; tapping the cell's frame opens its movie.
     */
    private class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView poster;
        public AutofitTextView title;
        private Movie movie;
        public int position = 0;
        /**
         * Pending poster load for the bound movie, kept so a recycled holder can cancel it.
         */
        private ImageLoader.ImageContainer imageRequest;

        public MovieViewHolder(View v) {
            super(v);
            poster = (ImageView) v.findViewById(R.id.image);
            title = (AutofitTextView) v.findViewById(R.id.txtTitle);
            FrameLayout holder = (FrameLayout) v.findViewById(R.id.holder);
            // Fixes the cell frame at 280 pixels wide regardless of screen density, with height
            // from its content.
            holder.setLayoutParams(new FrameLayout.LayoutParams(280, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder.setOnClickListener(this);
        }

        /**
         * Holders are recycled for other movies, so the previous load is cancelled and the image
         * cleared first; otherwise an older response could put the wrong poster in this cell.
         */
        public void bind(Movie m) {
            this.movie = m;
            this.title.setText(m.title);
            String url = m.imageUrl;
            if (imageRequest != null) imageRequest.cancelRequest();
            poster.setImageBitmap(null);
            // Values starting with http are fetched through Volley. Anything else is decoded as
            // Base64 image bytes, and a decode failure leaves the poster empty.
            if(url.startsWith("http")) {
                // This also reassigns the activity's imageLoader field.
                imageLoader = networkManager.getImageLoader();
                imageRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        poster.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }else{
                try {
                    byte[] decodedString = Base64.decode(url, Base64.DEFAULT);
                    // BitmapFactory returns null for bytes that are not an image, which also
                    // leaves the poster empty.
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    poster.setImageBitmap(decodedBitmap);
                }catch (Exception e){

                }
            }
        }

        @Override
        public void onClick(View view) {
            // Opens a new detail screen for the tapped movie with the same five extras this screen
            // reads, stacked on top of this one.
            Intent intent = new Intent(MovieDetailsActivity.this, MovieDetailsActivity.class);
            intent.putExtra("MOVIE_ID", movie.movieId);
            intent.putExtra("MOVIE_TITLE", movie.title);
            intent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
            intent.putExtra("MOVIE_URL", movie.streamUrl);
            intent.putExtra("CATEGORY_ID", movie.categoryId);

            startActivity(intent);
        }
    }

    /**
     * Reads straight from recommendedMovies, so it must be notified after that field is replaced
     * or changed.
     */
    class MovieAdapter extends RecyclerView.Adapter {
        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item, parent, false);

            return new MovieViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates MovieViewHolder instances.
            bindHolder((MovieViewHolder)holder, position);
        }

        public void bindHolder(MovieViewHolder viewHolder, int position) {
            viewHolder.bind(recommendedMovies.get(position));
        }

        /**
         * Builds the same cell as onCreateViewHolder.
         */
        public MovieViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item, parent, false);

            return new MovieViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Size of the current list; 0 until recommendations arrive.
            return recommendedMovies.size();
        }
    }
}
