/*
 * Fetches movie, series, category and filter data from the API as JSON over Volley and passes the
 * parsed results to listener callbacks. Each public load method builds a GET URL carrying the
 * activation key, a device id and a MAC address, then queues the request. On success the body goes
 * to a private parser, which fills model objects and calls the matching listener. Categories and
 * filters live in fields reused across loads, so each parse clears them first and the listener
 * receives the same list instance every time. On failure the code logs, sometimes shows a toast,
 * and never calls a listener.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieLoader {
    /**
     * Filled by parseFilters and passed by reference to the filters listener, so a later
     * loadFilters clears and refills the very lists a caller already holds.
     */
    public List<String> genres = new ArrayList<>();
    public List<String> years = new ArrayList<>();

    private FiltersListener filtersListener;
    private SeriesListener seriesListener;
    private CategoriesListener categoriesListener;
    private MoviesListener moviesListener;
    /**
     * Shared by both category parsers and handed to the categories listener as the same instance
     * every time; it is emptied at the start of each category parse.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Supplies the base API URL that every directly built request prefixes to its query string.
     */
    private final UrlConfig apiConfig = new UrlConfig();

    /**
     * Receives the list from either category parser; series lists arrive here too, because they
     * are parsed as categories.
     */
    interface CategoriesListener {
        void onCategoriesLoaded(List<Category> categories);
    }

    interface MoviesListener {
        void onMoviesLoaded(List<Movie> movies);
    }

    /**
     * Called once per series-details load, with a partly filled object if parsing stopped early.
     */
    interface SeriesListener {
        void onSeriesLoaded(SeriesDetails series);
    }

    /**
     * Receives the genres and years fields themselves once both arrays have been read.
     */
    interface FiltersListener {
        void onFiltersLoaded(List<String> genres, List<String> years);
    }

    /**
     * Builds a SeriesDetails with its seasons and their episodes from the series_details response.
     * A JSONException outside the rating stops parsing at that point, but the listener is still
     * called. Callers can therefore get an object whose later fields, seasons or episodes are
     * unset. seriesListener is called without a null check, so it has to be set before this
     * response arrives.
     */
    private void parseSeriesDetails(JSONObject response) {
        SeriesDetails series = new SeriesDetails();
        try {
            series.setId(response.getInt("id"));
            series.setName(response.getString("title"));
            series.setIcon(response.getString("icon"));
            series.setPlot(response.getString("plot"));
            series.setCast(response.getString("cast"));
            series.setDate(response.getString("date"));
            series.setTrailer(response.getString("trailer"));
            // Rating is optional: a missing or non-numeric rate is swallowed, leaving the rating
            // at the SeriesDetails default without aborting the rest of the parse.
            try {
                series.setRating(response.getDouble("rate"));
            }catch (Exception e){}

            // Each season becomes a Subcategory holding its own episode list; only id and title
            // are read for seasons and episodes.
            List<Subcategory> subcategories = new ArrayList<>();
            JSONArray subcats = response.getJSONArray("seasons");
            for(int i = 0; i < subcats.length(); i++) {
                JSONObject sc = subcats.getJSONObject(i);
                Subcategory subcategory = new Subcategory();
                subcategory.setId(sc.getInt("id"));
                subcategory.setName(sc.getString("title"));

                List<Episode> episodes = new ArrayList<>();
                JSONArray eps = sc.getJSONArray("episodes");
                for(int j = 0; j < eps.length(); j++) {
                    JSONObject ep = eps.getJSONObject(j);
                    Episode episode = new Episode();
                    episode.setId(ep.getInt("id"));
                    episode.setName(ep.getString("title"));
                    episodes.add(episode);
                }
                subcategory.setEpisodes(episodes);
                subcategories.add(subcategory);
            }
            series.setSubcategories(subcategories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        seriesListener.onSeriesLoaded(series);
    }

    /**
     * Replaces the contents of the genres and years fields from the filters response, reading
     * every value as a string, so years arrive as text. If an array is missing, parsing stops
     * there and the listener is not called. The lists are then left partly updated, for example
     * genres refilled but years emptied.
     */
    private void parseFilters(JSONObject response) {
        try {
            genres.clear();
            JSONArray genresArr = response.getJSONArray("genres");
            for(int i = 0; i < genresArr.length(); i++) {
                genres.add(genresArr.getString(i));
            }
            years.clear();
            JSONArray yearsArr = response.getJSONArray("years");
            for(int i = 0; i < yearsArr.length(); i++) {
                years.add(yearsArr.getString(i));
            }
            // filtersListener is not null-checked, so it must be registered before loadFilters
            // responds.
            filtersListener.onFiltersLoaded(genres, years);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a movies_list or movies_latest array into Movie objects. Each entry has its own try,
     * so an entry missing any of the six keys is skipped and the rest are kept. An empty array
     * still notifies the listener, with an empty list.
     */
    private void parseMovies(JSONArray response) {
        List<Movie> movies = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                Movie movie = new Movie();
                movie.movieId = obj.getInt("id");
                movie.categoryId = obj.getInt("category_id");
                movie.title = obj.getString("stream_display_name");
                movie.imageUrl = obj.getString("stream_icon");
                movie.streamUrl = obj.getString("stream_url");
                movie.viewOrder = obj.getInt("view_order");
                movies.add(movie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no listener registered, the parsed list is simply dropped.
        if (moviesListener != null) {
            moviesListener.onMoviesLoaded(movies);
        }
    }

    /**
     * Parses an object response whose categories sit under a cats array, marking each category
     * locked when its id appears in the saved LOCKED_MOVIES list. A missing cats key means the
     * loop never runs, so the listener receives an empty list.
     */
    private void parseCategoryTree(JSONObject response) {
        categories.clear();
        Context ctx = MyApplication.getAppContext();
        // Locked ids are stored as one comma-separated string, e.g. "5,12"; an empty or blank
        // value means nothing is locked and catids stays null.
        SharedPreferences preferences = ctx.getSharedPreferences("MS", Context.MODE_APPEND);
        String lockedcats = preferences.getString("LOCKED_MOVIES", "");
        String[] catids = null;
        if(lockedcats.trim().length() > 0) {
            catids = lockedcats.split(",");
        }

        JSONArray cats = null;
        try {
            cats = response.getJSONArray("cats");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cats != null test covers the case where getJSONArray failed above.
        for (int i = 0; cats != null && i < cats.length(); i++) {
            try {
                JSONObject obj = cats.getJSONObject(i);
                Category category = new Category();
                category.categoryId = obj.getInt("id");
                // 1 marks a category listed as locked
                category.locked = 0;
                // Each saved id is parsed with Integer.parseInt and compared. With saved "5,12", a
                // category whose id is 12 gets locked = 1. A non-numeric entry throws, is
                // swallowed, and ends the check for this category at that entry.
                if(catids != null) {
                    try {
                        for (int j = 0; j < catids.length; j++) {
                            int catid = Integer.parseInt(catids[j]);
                            if (catid == category.categoryId) {
                                category.locked = 1;
                                break;
                            }
                        }
                    }catch (Exception e){}
                }
                // A category missing any of these keys is dropped by the outer catch, even though
                // its id and lock flag were already set.
                category.name = obj.getString("category_name");
                category.number = obj.getInt("cat_order");
                category.parentId = obj.getInt("parent_id");
                category.imageUrl = obj.getString("category_icon");
                categories.add(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(categoriesListener != null) {
            categoriesListener.onCategoriesLoaded(categories);
        }
    }

    /**
     * Does the same work as parseCategoryTree for responses that are a bare array of categories.
     * The movie-category and series loads use it, with the same lock lookup and per-entry skipping
     * of bad entries.
     */
    private void parseCategories(JSONArray response) {
        categories.clear();
        Context ctx = MyApplication.getAppContext();
        SharedPreferences preferences = ctx.getSharedPreferences("MS", Context.MODE_APPEND);
        String lockedcats = preferences.getString("LOCKED_MOVIES", "");
        String[] catids = null;
        if(lockedcats.trim().length() > 0) {
            catids = lockedcats.split(",");
        }

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                Category category = new Category();
                category.categoryId = obj.getInt("id");
                // 1 marks a category listed as locked
                category.locked = 0;
                if(catids != null) {
                    try {
                        for (int j = 0; j < catids.length; j++) {
                            int catid = Integer.parseInt(catids[j]);
                            if (catid == category.categoryId) {
                                category.locked = 1;
                                break;
                            }
                        }
                    } catch (Exception e) {}
                }
                category.name = obj.getString("category_name");
                category.number = obj.getInt("cat_order");
                category.parentId = obj.getInt("parent_id");
                category.imageUrl = obj.getString("category_icon");
                categories.add(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(categoriesListener != null) {
            categoriesListener.onCategoriesLoaded(categories);
        }
    }


    /**
     * Requests the category tree below catid through ApiRequests and passes the object response to
     * parseCategoryTree; errors are only logged.
     */
    public void loadCategoryTree(int catid) {
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Response---------", response.toString());
                parseCategoryTree(response);
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
            }
        };

        ApiRequests.loadSubcategories(catid, successListener, errorListener);
    }

    /**
     * Uses the same tree parser as loadCategoryTree, so this response must be an object with a
     * cats array rather than a bare array.
     */
    public void loadCategories() {
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Response---------", response.toString());
                parseCategoryTree(response);
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
            }
        };

        ApiRequests.loadMovieCategories(successListener, errorListener);
    }

    /**
     * Lists movies in one category, optionally narrowed by genre and year, and delivers them
     * through parseMovies. The MAC comes from Wi-Fi first. When that is null or the fixed
     * 02:00:00:00:00:00 value Android reports in place of the real address, the wlan0 interface is
     * read. If the value at that point is empty, eth0 is read instead.
     */
    public void loadMovies(int categoryId, String genre, String year) {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        // Only genre goes through Uri.encode, so a genre such as "Sci-Fi & Fantasy" reaches the
        // server as one parameter instead of splitting at the ampersand; categoryId and year are
        // appended as they are.
        String url = apiConfig.getApiUrl() + "?mode=movies_list&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid="+categoryId + "&genre=" + Uri.encode(genre) + "&year=" + year;
        Log.i("Movies_List_URL", url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Response", response.toString());
                parseMovies(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
                // Any failure, including a body that is not a JSON array, shows the same short
                // toast and leaves the movies listener uncalled.
                Toast.makeText(MyApplication.getAppContext(), "No Movies", Toast.LENGTH_SHORT).show();
            }
        });

        // Requests go on the app-wide VolleyManager queue, so responses from several loads that
        // share these listeners can arrive in any order.
        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Same request as loadMovies but with catid=all and no genre or year parameters.
     */
    public void loadAllMovies() {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=movies_list&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid=all";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Response", response.toString());
                parseMovies(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
                Toast.makeText(MyApplication.getAppContext(), "No Movies", Toast.LENGTH_SHORT).show();
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Fetches movie categories under the given parent id and sends the bare-array response to
     * parseCategories; errors are logged without a toast.
     */
    public void loadMovieCategories(int parent) {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=movies_cat&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&parent="+parent;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Response", response.toString());
                parseCategories(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Uses the movies_latest mode across all categories and parses the result as movies.
     */
    public void loadLatestMovies() {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=movies_latest&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid=all";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Response", response.toString());
                parseMovies(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
                Toast.makeText(MyApplication.getAppContext(), "No Movies", Toast.LENGTH_SHORT).show();
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Series under a parent come back as category-shaped entries, so parseCategories handles them
     * and they reach the categories listener, not the series listener.
     */
    public void loadSeries(int catid) {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=series&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&parent="+catid;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Response", response.toString());
                parseCategories(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * All series come back in the category format and replace any categories currently held; a
     * failure shows the same "No Movies" toast as the movie loads.
     */
    public void loadAllSeries() {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=series&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid=all";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Latest Series Response", response.toString());
                parseCategories(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
                Toast.makeText(MyApplication.getAppContext(), "No Movies", Toast.LENGTH_SHORT).show();
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Requests series_latest and parses the response the same way as loadAllSeries.
     */
    public void loadLatestSeries() {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=series_latest&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid=all";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i("Latest Series Response", response.toString());
                parseCategories(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Response", "" + error.getMessage());
                Toast.makeText(MyApplication.getAppContext(), "No Movies", Toast.LENGTH_SHORT).show();
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Loads the genre and year choices for a category and sends the object response to
     * parseFilters; on failure the filters listener is not called.
     */
    public void loadFilters(int catid) {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=movies_filters&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid="+catid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Filters", response.toString());
                parseFilters(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Filters Response Error", "" + error.getMessage());
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads one series with its seasons and episodes; the series id travels in the catid
     * parameter.
     */
    public void loadSeriesDetails(int seriesId) {
        String mac = MyApplication.getWifiMacAddress();
        if(mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }

        String url = apiConfig.getApiUrl() + "?mode=series_details&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() + "&mac=" + mac + "&catid=" + seriesId;
        Log.i("SERIES DETAILS URL", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Series Details", response.toString());
                parseSeriesDetails(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Series Details Error", "" + error.getMessage());
            }
        });

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * The parsers read each listener field when a response arrives, so replacing a listener also
     * affects requests already in flight.
     */
    public void setCategoriesListener(CategoriesListener categoriesListener) {
        this.categoriesListener = categoriesListener;
    }

    public void setMoviesListener(MoviesListener moviesListener) {
        this.moviesListener = moviesListener;
    }

    public void setFiltersListener(FiltersListener filtersListener) {
        this.filtersListener = filtersListener;
    }

    public void setSeriesListener(SeriesListener seriesListener) {
        this.seriesListener = seriesListener;
    }
}
