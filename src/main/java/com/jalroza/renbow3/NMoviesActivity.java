/*
 * Shows a movie browser with a vertical list of categories, a three-column grid of movies, and
 * genre and year spinners in the toolbar. onCreate reads the parent category from the launching
 * intent. initViews then wires the adapters and loader callbacks and starts loading categories,
 * and setupFilters builds the toolbar controls. Category clicks, loader callbacks and spinner
 * selections share the fields categoryId, movies, genres and years, and the two adapters read
 * these fields on every bind. A parent id of -1 means top level, where synthetic Latest and
 * Favorites entries are prepended and the filters are hidden.
 */
package com.jalroza.renbow3;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters are inner classes that read the activity's lists directly. Replacing categories or
 * movies and then calling notifyDataSetChanged is how new data reaches the screen.
 */
public class NMoviesActivity extends AppCompatActivity {

    private RecyclerView categoryRecycler;
    private RecyclerView itemRecycler;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private CategoryAdapter categoryAdapter;
    private MovieAdapter movieAdapter;

    /**
     * Backing lists for the two adapters. Loader callbacks replace them wholesale rather than
     * mutating them in place, so the adapters look up the current field each time.
     */
    private List<Category> categories;
    private List<Movie> movies;

    /**
     * Shared loader whose categories and movies listeners are set once in initViews. The category
     * click handler reuses it, so its movie results pass through the categoryId == -2 check in
     * that listener.
     */
    private MovieLoader movieLoader;

    /**
     * Filter values padded with All at index 0 and a trailing hint entry. Spinner positions index
     * straight into these lists.
     */
    private List<String> genres ;
    private List<String> years ;

    private Spinner genreSpinner;
    private Spinner yearSpinner;

    private Toolbar toolbar;

    private ImageLoader imageLoader;
    private VolleyManager volleyManager;

    private FrameLayout toolbarViewsHolder;

    /**
     * -1 means top level; any other value comes from the PARENT_CATEGORY extra, and that
     * category's children are listed.
     */
    private int parentCategoryId = -1;
    /**
     * Both flags start true so the selection callback a spinner fires for its first item after
     * getting an adapter is swallowed instead of triggering a second load. A category click resets
     * them before new filters arrive.
     */
    private boolean ignoreGenreSelection = true;
    private boolean ignoreYearSelection = true;
    /**
     * Category currently shown. -1 is Latest and -2 is Favorites, both synthetic entries that show
     * no filters.
     */
    private int categoryId = 0;

    /**
     * Fetches the genre and year values for one category with a fresh MovieLoader. When they
     * arrive it installs new spinner adapters and replaces the genres and years fields.
     */
    private void loadFilters(int parentCategoryId) {
        MovieLoader filterLoader = new MovieLoader();
        filterLoader.setFiltersListener(new MovieLoader.FiltersListener() {
            @Override
            public void onFiltersLoaded(List<String> genres, List<String> years) {
                Log.i("GENRES LENGTH", genres.size() + "");
                // Pads the lists so index 0 is All and the last entry is the hint: genres [Action,
                // Drama] becomes [All, Action, Drama, Genre].
                genres.add(0, "All");
                genres.add("Genre");
                years.add("Year");
                years.add(0, "All");
                // The selection listeners index these fields with spinner positions, so they must
                // hold the same padded lists given to the adapters.
                NMoviesActivity.this.genres = genres;
                NMoviesActivity.this.years= years;
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(NMoviesActivity.this, android.R.layout.simple_spinner_item, genres) {
                    // With [All, Action, Drama, Genre] the count is 3, so the dropdown lists only
                    // All, Action and Drama while Genre stays at index 3 for use as a hint.
                    @Override
                    public int getCount() {
                        return super.getCount() - 1; // you dont display last item. It is used as hint.
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        // Builds the dropdown row from the closed-spinner layout via getView, then
                        // restyles it as a 40dp white-on-primary row.
                        View v = super.getView(position, convertView, parent);

                        TextView textView = (TextView) v.findViewById(android.R.id.text1);
                        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        textView.setHeight((int) UiUtils.dpToPx(NMoviesActivity.this, 40));
                        textView.setPadding(10, 10, 0, 0);
                        textView.setGravity(Gravity.LEFT);
                        textView.setTextSize(14);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(super.getItem(position));

                        return v;
                    }

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        // True only when the selected position is the hidden last index, 3 in the
                        // genre example; the text is blanked and the hint string is shown instead.
                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);
                        return v;
                    }
                };

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                genreSpinner.setAdapter(adapter);

                // Same hint scheme as the genre adapter, with All at index 0 and Year as the
                // hidden last entry.
                final ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(NMoviesActivity.this, android.R.layout.simple_spinner_item, years) {
                    @Override
                    public int getCount() {
                        return super.getCount() - 1; // you dont display last item. It is used as hint.
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        TextView textView = (TextView) v.findViewById(android.R.id.text1);
                        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        textView.setHeight((int) UiUtils.dpToPx(NMoviesActivity.this, 40));
                        textView.setPadding(10, 10, 0, 0);
                        textView.setGravity(Gravity.LEFT);
                        textView.setTextSize(14);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(super.getItem(position));

                        return v;
                    }

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);
                        return v;
                    }
                };

                yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                yearSpinner.setAdapter(yearsAdapter);
            }
        });
        // Results arrive only through the listener set above, so the spinner adapters are replaced
        // only once it fires.
        filterLoader.loadFilters(parentCategoryId);
    }

    /**
     * Filter-driven reload using its own MovieLoader. Its listener replaces the movies field
     * without any category check and then refreshes the grid.
     */
    private void loadMovies(int selectedCategory, String genre, String year) {
        MovieLoader movieLoader = new MovieLoader();
        movieLoader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> catMovies) {
                NMoviesActivity.this.movies = catMovies;
                movieAdapter.notifyDataSetChanged();
            }
        });
        movieLoader.loadMovies(selectedCategory, genre, year);
    }

    /**
     * Creates the loaders, adapters and layout managers, installs the loader callbacks and finally
     * requests categories. parentCategoryId must already be set from the intent before this runs.
     */
    private void initViews() {
        volleyManager = VolleyManager.getInstance();
        imageLoader = VolleyManager.getInstance().getImageLoader();
        movieLoader = new MovieLoader();
        categories = new ArrayList<>();
        movies = new ArrayList<>();

        categoryRecycler = (RecyclerView) findViewById(R.id.rv_categories);
        itemRecycler = (RecyclerView) findViewById(R.id.rv_items);

        // Movies are laid out in three columns; categories are laid out in a single vertical list.
        gridLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager = new LinearLayoutManager(this);

        categoryAdapter = new CategoryAdapter();
        movieAdapter = new MovieAdapter();

        categoryRecycler.setLayoutManager(linearLayoutManager);
        itemRecycler.setLayoutManager(gridLayoutManager);

        categoryRecycler.setAdapter(categoryAdapter);
        itemRecycler.setAdapter(movieAdapter);

        // Mouse wheel handling for pointer devices: a negative vertical axis value scrolls the
        // list down by 50, and any other value scrolls it up by 50. Returning true consumes every
        // generic motion event, including non-scroll ones.
        categoryRecycler.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_SCROLL:
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
                                categoryRecycler.scrollBy(0, 50);
                            else
                                categoryRecycler.scrollBy(0, -50);
                            break;
                    }
                }
                return true;
            }
        });

        // Same wheel handling as the category list, applied to the movie grid.
        itemRecycler.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_SCROLL:
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
                                itemRecycler.scrollBy(0, 50);
                            else
                                itemRecycler.scrollBy(0, -50);
                            break;
                    }
                }
                return true;
            }
        });

        // Receives either the top-level categories or the children of parentCategoryId, depending
        // on which request initViews made below.
        movieLoader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> subCategories) {
                categories.clear();
                // The field now refers to the loader's list, so the synthetic entries below are
                // inserted into that same list.
                categories = subCategories;

                // At top level, Latest (-1) and Favorites (-2) go at indices 0 and 1, Latest
                // movies are loaded, and the filters are hidden because these entries have none.
                if (parentCategoryId == -1) {
                    categories.add(0, new Category(-1, "Latest", "", 0, 0));
                    categories.add(1, new Category(-2, "Favorites", "", 0, 0));
                    movieLoader.loadLatestMovies();
                    genreSpinner.setVisibility(View.GONE);
                    yearSpinner.setVisibility(View.GONE);
                }
                else {
                    // Under a parent, the first subcategory is shown by default with unfiltered
                    // movies and its own filters. subCategories must not be empty here.
                    movieLoader.loadMovies(subCategories.get(0).categoryId, "all", "all");
                    loadFilters(subCategories.get(0).categoryId);
                    // categoryId must match the loaded category so that later spinner changes
                    // reload the same one.
                    categoryId = subCategories.get(0).categoryId;
                }

                categoryAdapter.notifyDataSetChanged();
            }
        });

        movieLoader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> catMovies) {
                // While Favorites is shown, responses to earlier requests are dropped so they
                // cannot overwrite the favorites list.
                if (categoryId == -2) {
                    return;
                }
                movies.clear();
                movies = catMovies;
                movieAdapter.notifyDataSetChanged();
            }
        });

        Log.i("IDDDDDDDD", parentCategoryId + "");
        // Chooses between the root listing and one category's children; both answer through the
        // categories listener above.
        if (parentCategoryId == -1)
            movieLoader.loadCategories();
        else
            movieLoader.loadCategoryTree(parentCategoryId);
    }

    /**
     * Rebuilds the toolbar's custom area: a Search button on the left and the genre and year
     * spinners in a row on the right. It assigns genreSpinner and yearSpinner, which loader
     * callbacks and category clicks use, so it must run before any of those fire.
     */
    private void setupFilters() {
        // Clears views from any earlier call so the controls are not stacked twice.
        toolbarViewsHolder.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT
                | Gravity.CENTER_VERTICAL);



        //add custom views
        Button searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setTextColor(Color.WHITE);
        searchButton.setBackgroundResource(R.drawable.bottom_border);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setTextSize(14);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen without any extras.
                Intent intent = new Intent(getApplicationContext(), SearchMoviesActivity.class);
                startActivity(intent);
            }
        });
        params.leftMargin = 10;
        toolbarViewsHolder.addView(searchButton, params);

        // Horizontal row holding the two filter spinners, 40dp high, placed at the right and
        // vertically centred.
        LinearLayout layout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) UiUtils.dpToPx(this, 40), Gravity.RIGHT
                | Gravity.CENTER_VERTICAL);

        genreSpinner = new Spinner(this);
        LinearLayout.LayoutParams genreSpinnerParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        yearSpinner = new Spinner(this);
        LinearLayout.LayoutParams yearSpinnerParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        yearSpinnerParam.leftMargin = 10;


        final Spinner sortSpinner = new Spinner(this);
        LinearLayout.LayoutParams sortSpinnerParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sortSpinnerParam.leftMargin = 10;


        layout.addView(genreSpinner, genreSpinnerParam);
        layout.addView(yearSpinner, yearSpinnerParam);
        toolbarViewsHolder.addView(layout, layoutParams);

        // SRC_ATOP tints only where the background is drawn, so the spinner shape is kept while
        // its colour changes to the pressed-state colour.
        genreSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);
        yearSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);
        sortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Swallows the automatic first selection after an adapter is attached; see
                // ignoreGenreSelection.
                if (ignoreGenreSelection) {
                    ignoreGenreSelection = false;
                    return;
                }

                // Position 0 is All and is sent to the loader as lowercase all. Otherwise the
                // genre text is sent along with the entry at the year spinner's current position.
                if (position == 0)
                    loadMovies(categoryId, "all", years.get(yearSpinner.getSelectedItemPosition()));
                else
                    loadMovies(categoryId, genres.get(position), years.get(yearSpinner.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Mirrors the genre listener with roles swapped: position 0 sends all for the
                // year, and the genre spinner's current entry is passed as it is.
                if (ignoreYearSelection) {
                    ignoreYearSelection = false;
                    return;
                }

                if (position == 0)
                    loadMovies(categoryId, genres.get(genreSpinner.getSelectedItemPosition()), "all");
                else
                    loadMovies(categoryId, genres.get(genreSpinner.getSelectedItemPosition()), years.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sort is the hint entry; the adapter's getCount below hides it from the dropdown.
        final List<String> sortList = new ArrayList<>();

        sortList.add("Added");
        sortList.add("Rating");
        sortList.add("Sort");

        final ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortList) {
            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                textView.setHeight(50);
                textView.setPadding(10, 10, 0, 0);
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(14);
                textView.setTextColor(Color.WHITE);
                textView.setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);
                return v;
            }
        };
        sortSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        sortSpinner.setAdapter(sortSpinnerAdapter);
        // Selects index 2, which equals getCount, so getView shows Sort as a hint on the closed
        // spinner.
        sortSpinner.setSelection(sortList.size() - 1);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Uses the layout's toolbar as the action bar and gives it the app name as its title.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nmovies);

        // A missing extra yields -1, the top level.
        parentCategoryId = getIntent().getIntExtra("PARENT_CATEGORY", -1);
        toolbarViewsHolder = (FrameLayout) findViewById(R.id.toolbar_views_holder);
        // Order matters here: initViews reads parentCategoryId, and setupFilters creates the
        // spinners that the loader callbacks later show or hide.
        setupToolbar();
        initViews();
        setupFilters();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Feeds the category list; each row's click handler decides what the grid shows.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the field at call time, so a replaced list is picked up after
            // notifyDataSetChanged.
            return categories.size();
        }

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_list_item, parent, false);
            return new CategoryViewHolder(view);
        }

        public void bindHolder(CategoryViewHolder collectionViewHolder, int position) {
            collectionViewHolder.bind(categories.get(position));
        }
    }

    /**
     * Feeds the movie grid from the movies field, read at call time like the category adapter.
     */
    class MovieAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MovieViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        public MovieViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item, parent, false);
            return new MovieViewHolder(view);
        }

        public void bindHolder(MovieViewHolder collectionViewHolder, int position) {
            collectionViewHolder.bind(movies.get(position));
        }
    }

    /**
     * Category row that keeps its bound Category so a click can act on it.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView titleView;
        private ImageView iconView;
        private Category category;

        public CategoryViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.txtTitle);

            FrameLayout holder = (FrameLayout) view.findViewById(R.id.holder);
            holder.setOnClickListener(this);
        }

        public void bind(Category category) {
            this.category = category;
            titleView.setText(category.name);
            Log.i("Category ID", categoryId + "");
        }

        /**
         * Chooses the content by id. -1 reloads Latest through the shared loader, -2 shows stored
         * favorites without a loader request, and any other id loads unfiltered movies and fresh
         * filters. The spinners are hidden for the two synthetic entries and shown otherwise.
         */
        @Override
        public void onClick(View view) {
            int visibility = View.VISIBLE;

            if (category.categoryId == -1) {
                movieLoader.loadLatestMovies();
                visibility = View.GONE;
                categoryId = category.categoryId;
            }
            else if (category.categoryId == -2) {
                // Favorites come from stored preferences and replace the list directly.
                movies = MyApplication.prefs.getFavorites();
                movieAdapter.notifyDataSetChanged();
                visibility = View.GONE;
                // With -2 set, the shared movies listener drops any response still pending from
                // another category.
                categoryId = category.categoryId;
            }
            else {
                movieLoader.loadMovies(category.categoryId, "all", "all");
                // Re-arms the flags so the automatic selection from the new adapters does not
                // repeat the load started just above.
                ignoreGenreSelection = true;
                ignoreYearSelection = true;
                loadFilters(category.categoryId);
                categoryId = category.categoryId;
            }

            genreSpinner.setVisibility(visibility);
            yearSpinner.setVisibility(visibility);
        }
    }

    /**
     * Grid cell showing a poster and title; a click opens the details screen for the bound movie.
     */
    private class MovieViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView posterView;
        private TextView titleView;
        private int position = 0;

        private Movie movie;
        private ImageLoader.ImageContainer imageRequest;

        public MovieViewHolder(View view) {
            super(view);

            posterView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.txtTitle);

            FrameLayout holder = (FrameLayout) view.findViewById(R.id.holder);
            holder.setOnClickListener(this);
        }

        public void bind(Movie movie) {
            this.movie = movie;
            titleView.setText(movie.title);
            final String url = movie.imageUrl;
            // Refreshes the activity's shared imageLoader field from the manager on every bind.
            imageLoader = volleyManager.getImageLoader();
            // The holder is recycled for other movies, so the request from its previous bind is
            // cancelled to keep that poster from landing on this cell.
            if (imageRequest != null) imageRequest.cancelRequest();
            imageRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call this immediately with a null bitmap when the image is not
                    // cached. That clears the poster until the real response arrives.
                    posterView.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        @Override
        public void onClick(View view) {
            // Passes the movie's id, title, image URL, stream URL and category id as extras under
            // these keys.
            Intent intent = new Intent(NMoviesActivity.this, MovieDetailsActivity.class);
            intent.putExtra("MOVIE_ID", movie.movieId);
            intent.putExtra("MOVIE_TITLE", movie.title);
            intent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
            intent.putExtra("MOVIE_URL", movie.streamUrl);
            intent.putExtra("CATEGORY_ID", movie.categoryId);

            startActivity(intent);
        }
    }
}
