package com.jalroza.renbow3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: settings, the packages and channels that ContentLoader downloads,
 * channel and movie favourites, and the locked packages.
 */
public class FavoritesManager {

    private static final String PREFS_NAME = "renbow_db";

    private final Context context;
    private SharedPreferences prefs;

    public FavoritesManager(Context context) {
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * The constructor calls this once; calling it again re-fetches the renbow_db preferences
     * handle.
     */
    public void init() {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Settings: an unset value reads "null"
    public String getString(String key) {
        return prefs.getString(key, "null");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Packages and categories, as ContentLoader stored them
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        List<Channel> channels = getAllChannels();
        List<Integer> locked = getLockedPackages();
        // For each package every stored channel is scanned to count its channels. With 20 packages
        // and 500 channels, that is 10000 checks per call.
        for (JSONObject obj : readArray("packages")) {
            Category category = new Category();
            category.categoryId = obj.optInt("id");
            category.name = obj.optString("category_name");
            category.imageUrl = obj.optString("category_icon");
            category.number = obj.optInt("cat_order");
            category.parentId = obj.optInt("parent_id");
            // The lock state is kept as 1 or 0, not as a boolean; LockPackagesDialog treats 1 as
            // checked.
            category.locked = locked.contains(category.categoryId) ? 1 : 0;
            for (Channel channel : channels) {
                if (channel.categoryId == category.categoryId) category.channelCount++;
            }
            categories.add(category);
        }
        return categories;
    }

    /**
     * A missing parent_id reads as 0 through optInt, so such packages show up under parent 0.
     */
    public List<Category> getCategories(int parent) {
        List<Category> categories = new ArrayList<>();
        for (Category category : getCategories()) {
            if (category.parentId == parent) categories.add(category);
        }
        return categories;
    }

    // The lists of packages leave the locked ones out; Master shows them with their lock
    public List<Category> getCategoriesByParent(int parent) {
        List<Category> categories = new ArrayList<>();
        for (Category category : getCategories(parent)) {
            if (category.locked == 0) categories.add(category);
        }
        return categories;
    }

    /**
     * Returns the first package with this id, or null when none matches.
     */
    public Category getCategory(int id) {
        for (Category category : getCategories()) {
            if (category.categoryId == id) return category;
        }
        return null;
    }

    // Channels
    public List<Channel> getAllChannels() {
        List<Channel> channels = new ArrayList<>();
        // Missing fields become 0 or an empty string through optInt and optString.
        for (JSONObject obj : readArray("channels")) {
            Channel channel = new Channel();
            channel.channelId = obj.optInt("id");
            channel.categoryId = obj.optInt("category_id");
            channel.name = obj.optString("stream_display_name");
            channel.logoUrl = obj.optString("stream_icon");
            channel.streamUrl = obj.optString("stream_url");
            channel.channelNumber = obj.optInt("view_order");
            channels.add(channel);
        }
        return channels;
    }

    public List<Channel> getChannelsByCategory(int categoryId) {
        List<Channel> channels = new ArrayList<>();
        for (Channel channel : getAllChannels()) {
            if (channel.categoryId == categoryId) channels.add(channel);
        }
        return channels;
    }

    public List<Channel> getFavoriteChannels() {
        List<Channel> channels = new ArrayList<>();
        List<Integer> favorites = readIds("favorite_channels");
        for (Channel channel : getAllChannels()) {
            if (favorites.contains(channel.channelId)) channels.add(channel);
        }
        return channels;
    }

    // Favourites: channels by id, movies with what their lists show
    public boolean isFavorite(int id) {
        if (readIds("favorite_channels").contains(id)) return true;
        for (Movie movie : getFavorites()) {
            if (movie.movieId == id) return true;
        }
        return false;
    }

    /**
     * Returns false and writes nothing when the channel is already a favourite.
     */
    public boolean addFavorite(int channelId) {
        List<Integer> ids = readIds("favorite_channels");
        if (ids.contains(channelId)) return false;
        ids.add(channelId);
        writeIds("favorite_channels", ids);
        return true;
    }

    /**
     * There is no check for an existing entry with this id, so adding the same movie twice stores
     * two entries. If building the entry throws, the old list is written back unchanged.
     */
    public void addFavorite(Movie movie) {
        JSONArray movies = new JSONArray();
        for (JSONObject obj : readArray("favorite_movies")) movies.put(obj);
        try {
            movies.put(new JSONObject()
                    .put("id", movie.movieId)
                    .put("category_id", movie.categoryId)
                    .put("title", movie.title)
                    .put("image_url", movie.imageUrl)
                    .put("stream_url", movie.streamUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString("favorite_movies", movies.toString());
    }

    /**
     * Removes the id from both channel and movie favourites, including every duplicate movie
     * entry.
     */
    public void removeFavorite(int id) {
        List<Integer> ids = readIds("favorite_channels");
        ids.remove(Integer.valueOf(id));
        writeIds("favorite_channels", ids);

        JSONArray movies = new JSONArray();
        for (JSONObject obj : readArray("favorite_movies")) {
            if (obj.optInt("id") != id) movies.put(obj);
        }
        putString("favorite_movies", movies.toString());
    }

    public List<Movie> getFavorites() {
        List<Movie> movies = new ArrayList<>();
        for (JSONObject obj : readArray("favorite_movies")) {
            Movie movie = new Movie();
            movie.movieId = obj.optInt("id");
            movie.categoryId = obj.optInt("category_id");
            movie.title = obj.optString("title");
            movie.imageUrl = obj.optString("image_url");
            movie.streamUrl = obj.optString("stream_url");
            movies.add(movie);
        }
        return movies;
    }

    // Locked packages share MovieLoader's list of locked categories
    private SharedPreferences lockPrefs() {
        // Locks live in the MS file, not in renbow_db, under LOCKED_MOVIES as comma-separated ids,
        // for example 3,17,42.
        return context.getSharedPreferences("MS", Context.MODE_APPEND);
    }

    private List<Integer> getLockedPackages() {
        List<Integer> ids = new ArrayList<>();
        for (String id : lockPrefs().getString("LOCKED_MOVIES", "").split(",")) {
            // Blank pieces are skipped, so an unset value gives an empty list. A non-numeric piece
            // throws NumberFormatException.
            if (id.trim().length() > 0) ids.add(Integer.parseInt(id.trim()));
        }
        return ids;
    }

    private void setLockedPackages(List<Integer> ids) {
        StringBuilder value = new StringBuilder();
        for (Integer id : ids) {
            // A comma goes only between ids: [3, 17] becomes "3,17".
            if (value.length() > 0) value.append(",");
            value.append(id);
        }
        lockPrefs().edit().putString("LOCKED_MOVIES", value.toString()).apply();
    }

    public void lockPackage(int id) {
        List<Integer> ids = getLockedPackages();
        // Keeps each id at most once.
        if (!ids.contains(id)) ids.add(id);
        setLockedPackages(ids);
    }

    public void unlockPackage(int id) {
        List<Integer> ids = getLockedPackages();
        ids.remove(Integer.valueOf(id));
        setLockedPackages(ids);
    }

    /**
     * A missing key reads as an empty array. Bad JSON or a non-object element is logged, and the
     * items read before it are returned.
     */
    private List<JSONObject> readArray(String key) {
        List<JSONObject> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same as readArray: the ids read before a bad element are kept and the rest are dropped.
     */
    private List<Integer> readIds(String key) {
        List<Integer> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) ids.add(array.getInt(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    private void writeIds(String key, List<Integer> ids) {
        putString(key, new JSONArray(ids).toString());
    }
}
