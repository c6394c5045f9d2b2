/*
 * Shows a four-column grid of movies for one category next to a side list of its subcategories.
 * onCreate reads PARENT_CATEGORY and PARENT_NAME from the starting intent and starts two
 * MovieLoader requests: one fills the movies field, the other fills subCategories with the parent
 * category pushed in front. Both adapters read those outer fields directly, so each load callback
 * swaps the field and then attaches and refreshes its adapter. Tapping a subcategory reuses
 * moviesLoader, whose listener replaces the grid, tapping a movie opens MovieDetailsActivity, and
 * onResume applies the background stored in the "bg" preference.
 */
package com.jalroza.renbow3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MoviesListActivity extends FragmentActivity {
    /**
     * Created in onCreate but attached to the side list only once the categories callback has
     * replaced subCategories.
     */
    SubCategoryAdapter subCategoryAdapter;

    /**
     * Kept apart from moviesLoader so each instance carries one kind of listener: this one the
     * categories listener, moviesLoader the movies listener.
     */
    private MovieLoader categoriesLoader;
    /**
     * Replaced by reference in each movies callback; MovieAdapter reads this field on every count
     * and bind, so the swap plus notifyDataSetChanged is enough to show the new list.
     */
    private List<Movie> movies;
    /**
     * Category id from the PARENT_CATEGORY extra, 0 when the extra is absent; used for the first
     * movie load and as the id of the synthetic first row in the side list.
     */
    private int parentCategory = 0;
    private ImageView backgroundView;
    private RecyclerView subCategoriesRecycler;
    /**
     * Starts as an empty list and is replaced by the loaded one; after the callback, index 0 holds
     * the parent entry built there.
     */
    private List<Category> subCategories;
    private MovieLoader moviesLoader;
    private MovieAdapter movieAdapter;
    private RecyclerView moviesRecycler;

    private VolleyManager volleySingleton;
    private ImageLoader imageLoader;

    Bundle savedState;

    /**
     * Fallback used when no custom background is stored or the stored one cannot be loaded.
     */
    private void setDefaultBackground(){
        backgroundView.setImageResource(R.drawable.main_background);
    }

    /**
     * Goes through the same moviesLoader, so the result arrives in the listener set in onCreate
     * and replaces the grid contents rather than adding to them.
     */
    private void loadMovies(int categoryId){
        moviesLoader.loadMovies(categoryId, "all", "all");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_list);
        savedState = savedInstanceState;

        backgroundView = (ImageView)findViewById(R.id.activityBG);
        volleySingleton = VolleyManager.getInstance();
        imageLoader = VolleyManager.getInstance().getImageLoader();
        moviesRecycler = (RecyclerView)findViewById(R.id.rv_movies);
        // Four columns per row in the movie grid.
        moviesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        moviesLoader = new MovieLoader();
        categoriesLoader = new MovieLoader();
        movies = new ArrayList<Movie>();
        movieAdapter = new MovieAdapter();

        parentCategory = getIntent().getIntExtra("PARENT_CATEGORY", 0);
        // The adapter is attached only inside this callback, so the grid stays empty until the
        // first result arrives.
        moviesLoader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                MoviesListActivity.this.movies = movies;
                Log.i("Movies Count", "" + movies.size());
                moviesRecycler.setAdapter(movieAdapter);
                movieAdapter.notifyDataSetChanged();
            }
        });
        // Initial load for the parent category; later subcategory taps go through loadMovies with
        // another id.
        moviesLoader.loadMovies(parentCategory, "all", "all");

        subCategoriesRecycler = (RecyclerView)findViewById(R.id.rv_sub_categories);
        subCategoriesRecycler.setLayoutManager(new LinearLayoutManager(this));
        subCategoryAdapter = new SubCategoryAdapter();
        subCategories = new ArrayList<Category>();

        // The callback and the movies callback touch different fields and adapters, so neither
        // depends on the other having finished.
        categoriesLoader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                MoviesListActivity.this.subCategories = categories;
                Category parentCategory = new Category();
                parentCategory.categoryId = MoviesListActivity.this.parentCategory;
                parentCategory.name = getIntent().getStringExtra("PARENT_NAME");
                // Inserting the parent at position 0 makes the first row of the side list reload
                // the parent's own movies. Example: with PARENT_CATEGORY 7 and three loaded
                // subcategories, the list shows four rows and row 0 carries id 7 with the
                // PARENT_NAME text.
                MoviesListActivity.this.subCategories.add(0, parentCategory);
                subCategoriesRecycler.setAdapter(subCategoryAdapter);
                subCategoryAdapter.notifyDataSetChanged();
            }
        });
        categoriesLoader.loadMovieCategories(parentCategory);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_channels, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies the background each time the screen comes back to the front, so a changed "bg"
     * preference shows without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String bg = MyApplication.prefs.getString("bg");

        // A trimmed value of exactly four characters selects the default background; any other
        // length is parsed as a URI and decoded through MediaStore. Example: a four-character
        // value skips the decode, while a stored image URI goes through getBitmap.
        if (bg.trim().length() != 4) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bg));
                backgroundView.setImageBitmap(bitmap);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate){
        super.onSaveInstanceState(outstate);
    }

    /**
     * Raw RecyclerView.Adapter whose bind override casts each holder to SubCategoryViewHolder; the
     * cast holds because onCreateViewHolder only ever creates that type.
     */
    class SubCategoryAdapter extends RecyclerView.Adapter {

        public SubCategoryViewHolder createSubCategoryViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_side_list_item, parent, false);
            return new SubCategoryViewHolder(view);
        }

        public void bindSubCategoryViewHolder(SubCategoryViewHolder viewHolder, int position){
            // position indexes the live subCategories field, where 0 is the parent entry.
            viewHolder.bind(subCategories.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero before categories load, since subCategories starts as an empty list.
            return subCategories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSubCategoryViewHolder((SubCategoryViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSubCategoryViewHolder(parent, viewType);
        }
    }

    /**
     * Same pattern as SubCategoryAdapter: the overrides delegate to typed helpers, and the cast in
     * onBindViewHolder holds because only MovieViewHolder is created.
     */
    class MovieAdapter extends RecyclerView.Adapter {

        public MovieViewHolder createMovieViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item, parent, false);
            return new MovieViewHolder(view);
        }

        public void bindMovieViewHolder(MovieViewHolder viewHolder, int position){
            viewHolder.bind(movies.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero until the first movies callback, since movies starts as an empty list.
            return movies.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMovieViewHolder((MovieViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMovieViewHolder(parent, viewType);
        }
    }

    /**
     * Holder for one grid cell; holders are recycled across positions, so bind must undo whatever
     * the previous movie left in the views.
     */
    private class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView posterView;
        public AutofitTextView titleView;
        public int position = 0;
        private Movie movie;
        /**
         * Pending Volley request for the current poster, kept so it can be cancelled when the
         * holder is rebound.
         */
        private ImageLoader.ImageContainer imageRequest;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView)itemView.findViewById(R.id.image);
            titleView = (AutofitTextView)itemView.findViewById(R.id.txtTitle);
            FrameLayout holderLayout = (FrameLayout)itemView.findViewById(R.id.holder);
            // Replaces the frame's layout params with full-width, wrap-height ones and 5-pixel top
            // and bottom margins; setMargins takes pixels, so the gap varies with screen density.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.setMargins(0, 5, 0, 5);
            holderLayout.setLayoutParams(frameParams);
            // Clicks land on the inner holder frame and are routed to onClick below.
            holderLayout.setOnClickListener(this);
        }

        public void bind(Movie movie){
            this.movie = movie;

            titleView.setText(movie.title);
            // imageUrl must not be null because startsWith is called on it directly; any value
            // starting with "http", including "https", takes the Volley path.
            String imageUrl = movie.imageUrl;
            // Cancelling the old request keeps a late response for the previous movie from drawing
            // over this one after recycling.
            if (imageRequest != null) imageRequest.cancelRequest();
            // Clears the previous poster so nothing stale shows while the new image loads or when
            // decoding fails.
            posterView.setImageBitmap(null);

            // Remote images go through Volley, anything else is treated as Base64 image data
            if(imageUrl.startsWith("http")){
                imageLoader = volleySingleton.getImageLoader();
                // Volley's ImageLoader first calls onResponse synchronously with isImmediate true;
                // on a cache miss that bitmap is null, which keeps the view cleared until the
                // network result calls onResponse again.
                imageRequest = imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        posterView.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            } else{
                byte[] imageBytes;
                try {
                    // Malformed Base64 throws IllegalArgumentException, which the catch swallows;
                    // decodeByteArray returns null for bytes that are not an image, leaving the
                    // poster empty.
                    imageBytes = Base64.decode(imageUrl, Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    posterView.setImageBitmap(bmp);
                } catch (Exception e) {}
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the movie stored by the most recent bind and passes its id, title, image value,
            // stream URL and category id to the details screen as extras.
            Intent i = new Intent(MoviesListActivity.this, MovieDetailsActivity.class);
            i.putExtra("MOVIE_ID", movie.movieId);
            i.putExtra("MOVIE_TITLE", movie.title);
            i.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
            i.putExtra("MOVIE_URL", movie.streamUrl);
            i.putExtra("CATEGORY_ID", movie.categoryId);
            startActivity(i);
        }
    }

    /**
     * Holder for one side-list row; the whole root layout is the click target.
     */
    private class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Category category;
        private TextView nameView;
        private LinearLayout rootLayout;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.txt_channel_name);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.root);
            rootLayout.setOnClickListener(this);
        }

        private void bind(Category category){
            this.category = category;
            nameView.setText(category.name);
        }

        @Override
        public void onClick(View v) {
            // Series categories open SeriesActivity with no extras; other categories reload the
            // grid in place.
            if(category.isSeries){
                Intent intent = new Intent(MoviesListActivity.this, SeriesActivity.class);
                startActivity(intent);
            } else {
                // Row 0 carries the parent id, so tapping it brings back the parent's movies.
                loadMovies(category.categoryId);
            }
        }
    }
}
