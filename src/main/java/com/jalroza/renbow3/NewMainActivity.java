/*
 * Runs a drawer-driven browsing screen that switches one four-column grid between movies, series
 * categories and movie categories, and rebuilds a toolbar area with tabs or filters for each
 * section. A drawer click reaches onClick, which empties the shown list, builds that section's
 * toolbar views and starts a MovieLoader request. The request's listener replaces a shared field
 * (visibleMovies, allMovies or categories) and notifies whichever adapter the grid holds. The
 * adapters read those fields each time they bind, so a listener must assign the field before it
 * calls notifyDataSetChanged. The int currentSection records which section and sub-level is
 * showing; item clicks use it to pick the next screen, and onBackPressed uses it to step back or
 * to close the activity. Downloads are read from files on disk, matched to allMovies by id, and
 * kept index-aligned in downloadFiles for playback and deletion.
 */
package com.jalroza.renbow3;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Serves as the click listener for every drawer item, so one switch in onClick maps each item id
 * to its section.
 */
public class NewMainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;

    /**
     * Toolbar slot whose children belong to the current section; each show method and
     * loadCategoryList empties it first so views from the previous section do not pile up.
     */
    private FrameLayout toolbarViewsHolder;

    /**
     * Drawer rows registered with this activity in onCreate; onBackPressed also triggers some of
     * them with performClick to return to an earlier section.
     */
    private LinearLayout moviesItem;
    private LinearLayout iptvItem;
    private LinearLayout tvItem;
    private LinearLayout favoritesItem;
    private LinearLayout featuredItem;
    private LinearLayout latestItem;
    private LinearLayout downloadsItem;
    private LinearLayout wrestlingItem;
    private LinearLayout theaterItem;

    private Spinner genreSpinner;
    private Spinner yearSpinner;

    /**
     * Single grid for all sections; its adapter is swapped between movieAdapter,
     * categoryFilterAdapter and seriesCategoryAdapter depending on what is being shown.
     */
    private RecyclerView contentList;

    private MovieAdapter movieAdapter;
    /**
     * Position in categories of the last category chosen in the category grid; the genre and year
     * spinner listeners use it to know which category to reload.
     */
    private int selectedCategoryIndex = 0;

    private CategoryFilterAdapter categoryFilterAdapter;

    private SeriesCategoryAdapter seriesCategoryAdapter;

    /**
     * Full movie list from the most recent loadMovies or loadTvShows result; loadFavorites and
     * loadDownloads look movies up in it by id, so it must stay separate from visibleMovies, which
     * gets cleared.
     */
    private List<Movie> allMovies;
    /**
     * Rows bound by movieAdapter; callbacks may replace the reference, which works because the
     * adapter reads this field on every call.
     */
    private List<Movie> visibleMovies;

    /**
     * Rows bound by both category adapters, so only the adapter currently set on the grid should
     * be notified after it is replaced.
     */
    private List<Category> categories;

    private VolleyManager volleyManager;
    private ImageLoader imageLoader;

    /**
     * Same list objects the spinner adapters display, so a spinner position indexes straight into
     * these to get the filter string.
     */
    private List<String> genres;
    private List<String> years;

    private boolean isSpecialSection = false;
    private boolean isLoading = false;

    /**
     * Set to true before filters are rebuilt so that the first selection callback each spinner
     * reports after its adapter is set does not trigger a reload.
     */
    private boolean skipFirstGenreSelect = true;
    private boolean skipFirstYearSelect = true;

    /**
     * Section codes: 1 tv, 2 favorites, 3 featured, 4 latest, 5 downloads, 6 wrestling, 7 theater,
     * 9 movies; 61, 71 and 91 mean a category of section 6, 7 or 9 has been opened. 0 is only the
     * value before the first drawer click.
     */
    private int currentSection = 0;


    /**
     * Shows the child categories of the given parent id in the category grid; the result replaces
     * categories when the loader reports back. It also empties the toolbar area, so in the
     * wrestling and theater paths the filters built just before by showSearchFilters are removed
     * and appear again once a category is chosen.
     */
    private void loadCategoryList(final int parentMovieCat) {
        toolbarViewsHolder.removeAllViews();

        // Swapped in before the request so the later notifyDataSetChanged refreshes the grid that
        // is actually showing categories.
        contentList.setAdapter(categoryFilterAdapter);

        MovieLoader loader = new MovieLoader();
        loader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categoryList) {
                Log.i("Categories", categoryList.size() + "");

                categories = categoryList;

                categoryFilterAdapter.notifyDataSetChanged();
            }
        });
        loader.loadCategoryTree(parentMovieCat);
    }

    /**
     * Fills the movie grid with the movies of one category, narrowed by genre and year strings;
     * "all" is the value sent when a spinner is on its first entry.
     */
    private void loadMoviesFiltered(int catId, String genre, String year) {
        contentList.setAdapter(movieAdapter);

        MovieLoader loader = new MovieLoader();
        loader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                // Takes the loader's list itself rather than a copy, so later clear() calls on
                // visibleMovies act on this same list.
                visibleMovies = movies;
                movieAdapter.notifyDataSetChanged();
            }
        });
        loader.loadMovies(catId, genre, year);
    }

    /**
     * Builds the category toolbar: a Search button on the left and genre and year spinners on the
     * right, and moves currentSection to its sub-level code.
     */
    private void showSearchFilters() {
        // Maps the section that owns the category grid to its sub-level: 6 becomes 61, 7 becomes
        // 71 and anything else becomes 91. From the movies section (9) a category click gives 91,
        // so back returns to the movies categories.
        currentSection = currentSection == 6 ? 61 : currentSection == 7 ? 71 : 91;
        toolbarViewsHolder.removeAllViews();

        FrameLayout.LayoutParams searchParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER);

        // Opens the separate search screen; this button does not use the spinner values.
        Button searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setTextColor(Color.WHITE);
        searchButton.setBackgroundResource(R.drawable.bottom_border);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setTextSize(14);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SearchMoviesActivity.class);
                startActivity(i);
            }
        });
        searchParam.leftMargin = 10;
        toolbarViewsHolder.addView(searchButton, searchParam);

        // Holds the genre and year spinners at a fixed 40dp height, aligned to the right and
        // vertically centered in the toolbar area.
        LinearLayout filtersLay = new LinearLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                (int) UiUtils.dpToPx(this, 40), Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        genreSpinner = new Spinner(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        yearSpinner = new Spinner(this);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.leftMargin = 10;

        Spinner sortSpinner = new Spinner(this);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param3.leftMargin = 10;

        filtersLay.addView(genreSpinner, param);
        filtersLay.addView(yearSpinner, param2);

        toolbarViewsHolder.addView(filtersLay, layParam);

        // Tints each spinner's background drawable with the pressed-state category color; SRC_ATOP
        // keeps the drawable's shape and replaces its color.
        genreSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);
        yearSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);
        sortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), PorterDuff.Mode.SRC_ATOP);

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Swallows the first callback after the flag is reset, which comes from the
                // spinner reporting its initial selection rather than from the user.
                if (skipFirstGenreSelect) {
                    skipFirstGenreSelect = false;
                    return;
                }

                // Position 0 is the "All" entry that loadGenreFilters inserts, so it is sent as
                // the lowercase "all" the loader uses for no filter. The year comes from the year
                // spinner's current position, which is its last, hint entry when no year has been
                // picked.
                if (position == 0) {
                    loadMoviesFiltered(categories.get(selectedCategoryIndex).categoryId, "all", years.get(yearSpinner.getSelectedItemPosition()));
                } else {
                    // Any other position is a real genre; genres holds the same list the spinner
                    // shows, so the index lines up.
                    loadMoviesFiltered(categories.get(selectedCategoryIndex).categoryId,
                            genres.get(position), years.get(yearSpinner.getSelectedItemPosition()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same one-shot skip as the genre spinner, kept in its own flag because each
                // spinner reports its initial selection separately.
                if (skipFirstYearSelect) {
                    skipFirstYearSelect = false;
                    return;
                }

                // Mirrors the genre listener: position 0 sends "all" for the year, and the genre
                // string is read from whatever entry the genre spinner currently holds.
                if (position == 0) {
                    loadMoviesFiltered(categories.get(selectedCategoryIndex).categoryId
                            , genres.get(genreSpinner.getSelectedItemPosition()), "all");
                } else {
                    loadMoviesFiltered(categories.get(selectedCategoryIndex).categoryId,
                            genres.get(genreSpinner.getSelectedItemPosition()), years.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> sortList = new ArrayList<String>();
        sortList.add("Added");
        sortList.add("Rating");
        sortList.add("Sort");
        // Uses the same hint trick as the other spinners: getCount reports one entry fewer, so of
        // "Added", "Rating" and "Sort" only the first two appear in the dropdown and "Sort" is
        // left as the hint.
        final ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sortList) {
            @Override
            public int getCount() {
                int count = super.getCount();
                // The display prompt does not show our last item in the list.
                return count - 1;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getView(position, convertView, parent);


                ((TextView) v.findViewById(android.R.id.text1)).setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                ((TextView) v.findViewById(android.R.id.text1)).setHeight(50);
                ((TextView) v.findViewById(android.R.id.text1)).setPadding(10, 10, 0, 0);
                ((TextView) v.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                ((TextView) v.findViewById(android.R.id.text1))
                        .setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1))
                        .setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Get the spinner collapsed item (non-popup item)
                View v = super.getView(position, convertView, parent);

                // The last item is shown as a hint
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                // Return the modified view
                return v;
            }
        };
        sortSpinnerAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortSpinnerAdapter);
        // Selecting index 2, equal to getCount(), makes getView render that row as an empty text
        // with "Sort" as its hint.
        sortSpinner.setSelection(sortList.size() - 1);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the genre and year lists for a category and installs them in the two spinners, each
     * starting on a hint entry. It must run after showSearchFilters, which creates the spinners
     * this callback fills.
     */
    private void loadGenreFilters(int catId) {
        MovieLoader loader = new MovieLoader();
        loader.setFiltersListener(new MovieLoader.FiltersListener() {
            @Override
            public void onFiltersLoaded(List<String> genreList, List<String> yearList) {
                Log.i("GENRES LENGTH", genreList.size() + "");
                // Shapes the lists for the hint adapters: loaded genres Action and Drama become
                // All, Action, Drama, Genre, and years Y1 and Y2 become All, Y1, Y2, Year. "All"
                // is inserted first and each hint is last, which is the entry getCount hides.
                genreList.add(0, "All");
                genreList.add("Genre");
                yearList.add("Year");

                yearList.add(0, "All");

                // Stored so the spinner listeners can turn a selected position back into the same
                // string the spinner shows.
                genres = genreList;
                years = yearList;


                // getCount returns one less than the list size, so the dropdown offers every entry
                // except the trailing hint; with four entries it offers positions 0 to 2.
                final ArrayAdapter<String> genAdapter = new ArrayAdapter<String>(NewMainActivity.this,
                        android.R.layout.simple_spinner_item, genreList) {
                    @Override
                    public int getCount() {
                        int count = super.getCount();
                        // The display prompt does not show our last item in the list.
                        return count - 1;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        // Dropdown rows are built from the collapsed-item layout via super.getView
                        // and then restyled with a 40dp height, dark background and white text.
                        View v = super.getView(position, convertView, parent);

                        ((TextView) v.findViewById(android.R.id.text1)).setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        ((TextView) v.findViewById(android.R.id.text1)).setHeight((int) UiUtils.dpToPx(NewMainActivity.this, 40));
                        ((TextView) v.findViewById(android.R.id.text1)).setPadding(10, 10, 0, 0);
                        ((TextView) v.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        ((TextView) v.findViewById(android.R.id.text1))
                                .setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1))
                                .setText(super.getItem(position));

                        return v;
                    }

                    // For the collapsed view, position == getCount() is the hidden last entry; its
                    // text is cleared and the entry is shown as a hint, so with four entries
                    // position 3 shows "Genre" in the hint style.
                    @NonNull
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Get the spinner collapsed item (non-popup item)
                        View v = super.getView(position, convertView, parent);

                        // The last item is shown as a hint
                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        // Return the modified view
                        return v;
                    }
                };

                genAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                genreSpinner.setAdapter(genAdapter);

                // Starts the spinner on the hidden hint index; this selection is what fires the
                // first callback that skipFirstGenreSelect ignores.
                genreSpinner.setSelection(genreList.size() - 1);


                final ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(NewMainActivity.this,
                        android.R.layout.simple_spinner_item, yearList) {
                    @Override
                    public int getCount() {
                        int count = super.getCount();
                        // The display prompt does not show our last item in the list.
                        return count - 1;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        ((TextView) v.findViewById(android.R.id.text1)).setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        ((TextView) v.findViewById(android.R.id.text1)).setHeight((int) UiUtils.dpToPx(NewMainActivity.this, 40));
                        ((TextView) v.findViewById(android.R.id.text1)).setPadding(10, 10, 0, 0);
                        ((TextView) v.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        ((TextView) v.findViewById(android.R.id.text1))
                                .setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1))
                                .setText(super.getItem(position));

                        return v;
                    }

                    @NonNull
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Get the spinner collapsed item (non-popup item)
                        View v = super.getView(position, convertView, parent);

                        // The last item is shown as a hint
                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        // Return the modified view
                        return v;
                    }
                };
                yearAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                yearSpinner.setAdapter(yearAdapter);
                // Same start-on-hint selection for years; its first callback is the one
                // skipFirstYearSelect ignores.
                yearSpinner.setSelection(yearList.size() - 1);
            }
        });
        loader.loadFilters(catId);
    }

    /**
     * Clears the toolbar area and builds a search field with category and sort spinners using hint
     * adapters, then fills the grid with series categories for the tv section.
     */
    private void showSearchBar() {
        toolbarViewsHolder.removeAllViews();

        EditText searchEdit = new EditText(this);
        // These sizes are raw pixels, not dp, so they come out smaller on dense screens than the
        // dp-based filters in showSearchFilters.
        FrameLayout.LayoutParams searchParam = new FrameLayout.LayoutParams(
                170, 40, Gravity.LEFT | Gravity.CENTER);
        searchParam.leftMargin = 10;

        searchEdit.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        searchEdit.setHint("Search");
        searchEdit.setTextColor(Color.WHITE);
        searchEdit.setTextSize(14);
        searchEdit.setHintTextColor(Color.WHITE);

        LinearLayout filtersLay = new LinearLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                40, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Spinner categorySpinner = new Spinner(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (140, LinearLayout.LayoutParams.MATCH_PARENT);

        Spinner sortSpinner = new Spinner(this);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams
                (100, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.leftMargin = 10;

        filtersLay.addView(categorySpinner, param);
        filtersLay.addView(sortSpinner, param2);

        categorySpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        sortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // Fixed labels with "Category" last, so the hint adapter hides it from the dropdown and
        // shows it as the placeholder.
        List<String> categoryList = new ArrayList<String>();
        categoryList.add("Automobile");
        categoryList.add("Business Services");
        categoryList.add("Computers");
        categoryList.add("Education");
        categoryList.add("Personal");
        categoryList.add("Category");
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryList) {
            @Override
            public int getCount() {
                int count = super.getCount();
                // The display prompt does not show our last item in the list.
                return count - 1;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v.findViewById(android.R.id.text1)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) v.findViewById(android.R.id.text1)).setHeight(50);
                ((TextView) v.findViewById(android.R.id.text1)).setPadding(10, 10, 0, 0);
                ((TextView) v.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                ((TextView) v.findViewById(android.R.id.text1))
                        .setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1))
                        .setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Get the spinner collapsed item (non-popup item)
                View v = super.getView(position, convertView, parent);

                // The last item is shown as a hint
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                // Return the modified view
                return v;
            }
        };
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(dataAdapter);
        categorySpinner.setSelection(categoryList.size() - 1);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        List<String> sortList = new ArrayList<String>();
        sortList.add("Added");
        sortList.add("Rating");
        sortList.add("Sort");
        final ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sortList) {
            @Override
            public int getCount() {
                int count = super.getCount();
                // The display prompt does not show our last item in the list.
                return count - 1;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v.findViewById(android.R.id.text1)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) v.findViewById(android.R.id.text1)).setHeight(50);
                ((TextView) v.findViewById(android.R.id.text1)).setPadding(10, 10, 0, 0);
                ((TextView) v.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                ((TextView) v.findViewById(android.R.id.text1))
                        .setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1))
                        .setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Get the spinner collapsed item (non-popup item)
                View v = super.getView(position, convertView, parent);

                // The last item is shown as a hint
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                // Return the modified view
                return v;
            }
        };
        sortSpinnerAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortSpinnerAdapter);
        sortSpinner.setSelection(sortList.size() - 1);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the grid with series categories; their click handler opens the series list screen
        // because this section sets currentSection to 1.
        loadLatestCategories();
    }

    /**
     * Builds a centered Movies/TV tab pair; Movies loads the movie list and TV loads the full list
     * through loadTvShows. The Movies tab is selected on entry.
     */
    private void showFeaturedTabs() {
        toolbarViewsHolder.removeAllViews();

        LinearLayout tabsLay = new LinearLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layParam.gravity = Gravity.CENTER;

        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param1 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param1.gravity = Gravity.CENTER;
        param1.rightMargin = 5;
        // A 120dp minimum width keeps both tabs the same size whatever their label length.
        moviesTab.setMinWidth((int)UiUtils.dpToPx(this,120));

        final Button tvTab = new Button(this);
        tvTab.setText("TV");
        tvTab.setTextColor(Color.parseColor("#787878"));
        tvTab.setBackgroundColor(Color.TRANSPARENT);
        tvTab.setGravity(Gravity.CENTER);
        tvTab.setMinWidth((int)UiUtils.dpToPx(this,120));
        LinearLayout.LayoutParams param2 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param2.gravity = Gravity.CENTER;

        tabsLay.addView(moviesTab, param1);
        tabsLay.addView(tvTab, param2);

        // Each tab click restyles both buttons, selected white with the bottom border and
        // unselected grey on transparent, before loading, so only one tab ever looks active.
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTab.setTextColor(Color.parseColor("#787878"));
                tvTab.setBackgroundColor(Color.TRANSPARENT);

                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);

                loadMovies();
            }
        });

        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);

                tvTab.setTextColor(Color.WHITE);
                tvTab.setBackgroundResource(R.drawable.bottom_border);

                // loadTvShows does not set an adapter; movieAdapter is already on the grid because
                // the Movies tab click ran loadMovies first.
                loadTvShows();
            }
        });

        toolbarViewsHolder.addView(tabsLay, layParam);

        // Runs the Movies tab's handler so the section opens with content instead of an empty
        // grid.
        moviesTab.performClick();
    }

    /**
     * Same tab pair as the featured section, except that the TV tab shows the series category grid
     * rather than a movie list.
     */
    private void showLatestTabs() {
        toolbarViewsHolder.removeAllViews();

        LinearLayout tabsLay = new LinearLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layParam.gravity = Gravity.CENTER;

        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param1 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param1.gravity = Gravity.CENTER;
        param1.rightMargin = 5;
        moviesTab.setMinWidth((int)UiUtils.dpToPx(this,120));

        final Button tvTab = new Button(this);
        tvTab.setText("TV");
        tvTab.setTextColor(Color.parseColor("#787878"));
        tvTab.setBackgroundColor(Color.TRANSPARENT);
        tvTab.setGravity(Gravity.CENTER);
        tvTab.setMinWidth((int)UiUtils.dpToPx(this,120));
        LinearLayout.LayoutParams param2 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param2.gravity = Gravity.CENTER;

        tabsLay.addView(moviesTab, param1);
        tabsLay.addView(tvTab, param2);

        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTab.setTextColor(Color.parseColor("#787878"));
                tvTab.setBackgroundColor(Color.TRANSPARENT);

                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);

                loadMovies();
            }
        });

        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);

                tvTab.setTextColor(Color.WHITE);
                tvTab.setBackgroundResource(R.drawable.bottom_border);

                // Switches the grid to series categories; going back to the Movies tab works
                // because loadMovies sets movieAdapter again.
                loadTvCategories();
            }
        });

        toolbarViewsHolder.addView(tabsLay, layParam);

        moviesTab.performClick();
    }

    /**
     * Tab pair for favorites: Movies shows stored favorites, TV shows the full movie list through
     * loadTvShows.
     */
    private void showFavoritesTabs() {
        toolbarViewsHolder.removeAllViews();

        LinearLayout tabsLay = new LinearLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layParam.gravity = Gravity.CENTER;

        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param1 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param1.gravity = Gravity.CENTER;
        param1.rightMargin = 5;
        moviesTab.setMinWidth((int)UiUtils.dpToPx(this,120));

        final Button tvTab = new Button(this);
        tvTab.setText("TV");
        tvTab.setTextColor(Color.parseColor("#787878"));
        tvTab.setBackgroundColor(Color.TRANSPARENT);
        tvTab.setGravity(Gravity.CENTER);
        tvTab.setMinWidth((int)UiUtils.dpToPx(this,120));
        LinearLayout.LayoutParams param2 =
                new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        param2.gravity = Gravity.CENTER;

        tabsLay.addView(moviesTab, param1);
        tabsLay.addView(tvTab, param2);

        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTab.setTextColor(Color.parseColor("#787878"));
                tvTab.setBackgroundColor(Color.TRANSPARENT);

                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);

                // Filled synchronously from stored favorites, so the grid is ready without waiting
                // for a network callback.
                loadFavorites();
            }
        });

        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);

                tvTab.setTextColor(Color.WHITE);
                tvTab.setBackgroundResource(R.drawable.bottom_border);

                loadTvShows();
            }
        });

        toolbarViewsHolder.addView(tabsLay, layParam);

        moviesTab.performClick();
    }

    /**
     * Steps back through sections using currentSection instead of the default back behavior, which
     * is never called here, so the activity closes only through a finish() call.
     */
    @Override
    public void onBackPressed() {
        switch (currentSection) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
                // Top-level sections other than latest return to the latest section, which is
                // opened as the home screen in onCreate.
                latestItem.performClick();
                break;
            // Sub-level codes return to the category grid they came from by replaying the matching
            // drawer click, which reloads that grid.
            case 61:
                wrestlingItem.performClick();
                break;
            case 71:
                theaterItem.performClick();
                break;
            case 91:
                moviesItem.performClick();
                break;
            // Only the latest section can close the activity: a first press shows a toast and
            // starts a one-second window, and a second press inside it makes the count reach 2 and
            // finish. Other codes, such as 0, do nothing.
            case 4:
                backPressCount++;

                if (backPressCount == 2) {
                    finish();
                } else {
                    Toast.makeText(this,"Double click to return",Toast.LENGTH_SHORT).show();

                    // Resets the count after 1000 ms so that two presses further apart each count
                    // as a first press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressCount = 0;
                        }
                    },1000);
                }
                break;
        }
    }

    /**
     * Files of the downloads folder; after loadDownloads its first visibleMovies.size() entries
     * hold the file of the movie at the same grid position, which the movie click and delete
     * handlers read by position.
     */
    private File[] downloadFiles;
    /**
     * Lists downloaded movies by matching file names in the record folder against allMovies. Only
     * movies already present in allMovies can appear, so it relies on a movie list having been
     * loaded earlier.
     */
    private void loadDownloads() {
        visibleMovies.clear();
        contentList.setAdapter(movieAdapter);
        toolbarViewsHolder.removeAllViews();

        // The folder comes from the "RECORD_DIRECTORY" preference, falling back to an
        // IPTV_Downloads folder on external storage.
        SharedPreferences prefs = getSharedPreferences("pref", MODE_APPEND);
        String folderPath = prefs.getString("RECORD_DIRECTORY", Environment.getExternalStorageDirectory()
                + File.separator + "IPTV_Downloads");

        File folder = new File(folderPath);
        if (folder.exists()) {
            downloadFiles = folder.listFiles();

            for (File downloadFile : downloadFiles) {
                Log.i("Movie Name", "" + downloadFile.getName());
                // Only names with at least one "-" are considered; the id is taken from the part
                // after the last "-".
                String[] nameParts = downloadFile.getName().split("-");

                if (nameParts.length >= 2) {
                    // The movie id is the last "-" part of the file name, before the extension
                    int movieId = Integer.parseInt(nameParts[nameParts.length - 1]
                            .substring(0, nameParts[nameParts.length - 1].lastIndexOf('.')));

                    // Linear search through allMovies; a file whose id matches nothing is skipped
                    // and gets no grid row.
                    for (Movie movie : allMovies) {
                        if (movie.movieId == movieId) {
                            visibleMovies.add(movie);
                            // Compacts matched files to the front of the same array: each file
                            // adds at most one movie, so the write index never passes the file
                            // being read and no unread entry is overwritten.
                            downloadFiles[visibleMovies.size() - 1] = downloadFile; // the file of the movie shown at that place
                            break;
                        }
                    }

                }
            }
        }

        movieAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the stored favorites, replacing each one by the matching entry of allMovies when there
     * is one, so the grid shows current data while keeping favorites that are not in the loaded
     * list.
     */
    private void loadFavorites() {
        visibleMovies.clear();
        contentList.setAdapter(movieAdapter);

        List<Movie> favoriteMovies = MyApplication.prefs.getFavorites();

        for (Movie movie : favoriteMovies) {
            Log.i("MOVIE",movie.movieId + "");
            // Matches by movieId only; when no match is found the stored favorite object itself is
            // shown.
            for (Movie allMovie : allMovies) {
                if (allMovie.movieId == movie.movieId) {
                    movie = allMovie;
                    break;
                }
            }
            visibleMovies.add(movie);
        }
        Log.i("COUNT",visibleMovies.size()+"");
        movieAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the full movie list into both allMovies and the grid, using whichever adapter is
     * already set on the grid.
     */
    private void loadTvShows() {
        MovieLoader loader = new MovieLoader();
        loader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                allMovies = movies;
                // A copy, so clearing visibleMovies on the next section change leaves allMovies
                // intact for favorite and download lookups.
                visibleMovies = new ArrayList<>(movies);

                Log.i("Movies Count", movies.size() + "");
                movieAdapter.notifyDataSetChanged();
            }
        });
        loader.loadAllMovies();
    }

    /**
     * Loads the latest movies into allMovies and, unless the favorites section is current, into
     * the grid as well.
     */
    private void loadMovies() {
        contentList.setAdapter(movieAdapter);

        MovieLoader loader = new MovieLoader();
        loader.setMoviesListener(new MovieLoader.MoviesListener() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                allMovies = movies;
                // If the user moved to favorites before this result arrived, only allMovies is
                // refreshed so the favorites grid is not overwritten.
                if (currentSection == 2) {
                    return;
                }
                visibleMovies = new ArrayList<>(movies);

                Log.i("Movies Count", movies.size() + "");
                movieAdapter.notifyDataSetChanged();
            }
        });
        loader.loadLatestMovies();
    }

    /**
     * Shows series categories from the loader's latest-series request in the series grid.
     */
    private void loadTvCategories() {
        // Emptied before the adapter swap so the series grid does not bind entries left from
        // another category list while the request is pending.
        categories.clear();
        contentList.setAdapter(seriesCategoryAdapter);

        MovieLoader loader = new MovieLoader();
        loader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categoryList) {
                Log.i("Categories", categoryList.size() + "");

                categories = categoryList;

                seriesCategoryAdapter.notifyDataSetChanged();
            }
        });
        loader.loadLatestSeries();
    }

    /**
     * Same as loadTvCategories but fills the series grid from the loader's all-series request.
     */
    private void loadLatestCategories() {
        categories.clear();
        contentList.setAdapter(seriesCategoryAdapter);

        MovieLoader loader = new MovieLoader();
        loader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categoryList) {
                Log.i("Categories", categoryList.size() + "");

                categories = categoryList;

                seriesCategoryAdapter.notifyDataSetChanged();
            }
        });
        loader.loadAllSeries();
    }

    /**
     * Shows the top-level movie categories; choosing one goes through CategoryFilterHolder.onClick
     * to the filtered movie grid.
     */
    private void showMovieCategories() {
        toolbarViewsHolder.removeAllViews();
        contentList.setAdapter(categoryFilterAdapter);
        MovieLoader loader = new MovieLoader();
        loader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categoryList) {
                Log.i("Categories", categoryList.size() + "");

                categories = categoryList;
                categoryFilterAdapter.notifyDataSetChanged();
            }
        });
        loader.loadCategories();
    }

    /**
     * Installs the toolbar as the action bar and links it to the drawer; drawerLayout must already
     * be set, as onCreate does, because the toggle is created for it.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Brings the toggle's indicator in line with whether the drawer is currently open.
        drawerToggle.syncState();
    }

    /**
     * Number of back presses in the current one-second window of the latest section.
     */
    int backPressCount = 0;
    /**
     * Handles every drawer item: resets the shown list, then builds the chosen section and records
     * its code.
     */
    @Override
    public void onClick(View v) {
        // Clears and redraws first so the old section's movies never stay visible while the new
        // section's data loads.
        visibleMovies.clear();
        movieAdapter.notifyDataSetChanged();

        isSpecialSection = false;

        switch (v.getId()) {
            case R.id.item_movies:
                drawerLayout.closeDrawers();
                showMovieCategories();
                // currentSection is assigned after the show method, so code running inside it,
                // such as showSearchFilters, still sees the previous section.
                currentSection = 9;
                break;
            case R.id.item_iptv:
                // The IPTV item leaves this screen by finishing the activity.
                finish();
                break;
            case R.id.item_tv:
                drawerLayout.closeDrawers();
                showSearchBar();
                currentSection = 1;
                break;
            case R.id.item_favorites:
                drawerLayout.closeDrawers();
                showFavoritesTabs();
                currentSection = 2;
                break;
            case R.id.item_featured:
                // The tab click inside showFeaturedTabs starts loadMovies before the section
                // becomes 3; its callback reads currentSection only when it fires.
                showFeaturedTabs();

                drawerLayout.closeDrawers();
                currentSection = 3;
                break;
            case R.id.item_latest:
                showLatestTabs();

                drawerLayout.closeDrawers();
                currentSection = 4;
                break;
            case R.id.item_downloads:
                isSpecialSection = true;
                drawerLayout.closeDrawers();
                // isSpecialSection and the code 5 mark downloads, which enables the long-press
                // delete and file playback paths in MovieHolder.
                loadDownloads();
                currentSection = 5;
                break;
            case R.id.item_wrestling:
                isSpecialSection = true;
                drawerLayout.closeDrawers();
                // showSearchFilters' currentSection change is overwritten by the 6 assigned below;
                // the spinner fields it creates are used once a category is chosen.
                showSearchFilters();
                loadCategoryList(22);
                currentSection = 6;
                break;
            case R.id.item_theater:
                isSpecialSection = true;
                drawerLayout.closeDrawers();
                showSearchFilters();
                loadCategoryList(23);
                currentSection = 7;
                break;
        }
    }

    /**
     * Finds the views, wires the drawer items, and opens the latest section as the first screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbarViewsHolder = (FrameLayout) findViewById(R.id.toolbar_views_holder);

        setupToolbar();

        volleyManager = VolleyManager.getInstance();
        imageLoader = VolleyManager.getInstance().getImageLoader();

        moviesItem = (LinearLayout) findViewById(R.id.item_movies);
        iptvItem = (LinearLayout) findViewById(R.id.item_iptv);
        tvItem = (LinearLayout) findViewById(R.id.item_tv);
        favoritesItem = (LinearLayout) findViewById(R.id.item_favorites);
        featuredItem = (LinearLayout) findViewById(R.id.item_featured);
        latestItem = (LinearLayout) findViewById(R.id.item_latest);
        downloadsItem = (LinearLayout) findViewById(R.id.item_downloads);
        wrestlingItem = (LinearLayout) findViewById(R.id.item_wrestling);
        theaterItem = (LinearLayout) findViewById(R.id.item_theater);

        moviesItem.setOnClickListener(this);
        iptvItem.setOnClickListener(this);
        tvItem.setOnClickListener(this);
        favoritesItem.setOnClickListener(this);
        featuredItem.setOnClickListener(this);
        latestItem.setOnClickListener(this);
        downloadsItem.setOnClickListener(this);
        theaterItem.setOnClickListener(this);
        wrestlingItem.setOnClickListener(this);

        contentList = (RecyclerView) findViewById(R.id.rv_content);
        // Four columns for every section, since all three adapters share this layout manager.
        contentList.setLayoutManager(new GridLayoutManager(this, 4));


        movieAdapter = new MovieAdapter();
        visibleMovies = new ArrayList<>();
        contentList.setAdapter(movieAdapter);

        // Opens the latest section before allMovies, both category adapters and categories are
        // created; this path needs only movieAdapter and visibleMovies, which are set just above.
        latestItem.performClick();

        allMovies = new ArrayList<>();


        categoryFilterAdapter = new CategoryFilterAdapter();

        seriesCategoryAdapter = new SeriesCategoryAdapter();

        categories = new ArrayList<>();
    }

    /**
     * Grid cell for a series category: shows its name and image, and on click opens either the
     * series list or a single series depending on the section.
     */
    private class SeriesCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position = 0;
        private Category category;

        public ImageView image;
        public ImageLoader.ImageContainer imageRequest;
        public AutofitTextView title;

        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (AutofitTextView) itemView.findViewById(R.id.txtTitle);
            FrameLayout holder = (FrameLayout) itemView.findViewById(R.id.holder);
            holder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            holder.setOnClickListener(this);
        }

        /**
         * Rebinds a recycled cell: cancels the previous image request and clears the image so a
         * late response or an old picture cannot show on the new category.
         */
        public void bindCategory(Category category) {
            this.category = category;
            title.setText(category.name);

            String imgStr = category.imageUrl;
            if (imageRequest != null) imageRequest.cancelRequest();
            image.setImageBitmap(null);
            // Strings starting with "http" are fetched through the shared Volley ImageLoader;
            // anything else is decoded as Base64 image bytes.
            if (imgStr.startsWith("http")) {
                imageLoader = volleyManager.getImageLoader();
                imageRequest = imageLoader.get(imgStr,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                // Volley may call this first with an immediate, uncached result
                                // whose bitmap is null, which leaves the cell blank until the real
                                // image arrives.
                                image.setImageBitmap(imageContainer.getBitmap());
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
            } else {
                // Otherwise the image is inline Base64 data
                try {
                    // A string that fails to decode is caught and ignored, leaving the image
                    // empty.
                    byte[] decodedString = Base64.decode(imgStr, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    image.setImageBitmap(decodedByte);
                } catch (Exception ex) {

                }
            }
        }

        /**
         * In the tv section (1) a category opens its list of series by parent id; elsewhere, as on
         * the latest TV tab, it opens the series screen with the category id used as both series
         * id and parent id.
         */
        @Override
        public void onClick(View v) {
            Log.i("SERIESSSSS", "click");
            Intent i;
            if (currentSection == 1) {
                i = new Intent(NewMainActivity.this, SeriesListActivity.class);
                i.putExtra("PARENT_CATEGORY", category.categoryId);
                i.putExtra("PARENT_NAME", category.name);
            } else {
                i = new Intent(NewMainActivity.this, SeriesActivity.class);
                i.putExtra("SERIES_ID", category.categoryId);
                i.putExtra("SERIES_Parent_ID", category.categoryId);
                i.putExtra("SERIES_TITLE", category.name);
                i.putExtra("SERIES_IMAGE_URL", category.imageUrl);
            }
            startActivity(i);
        }
    }

    /**
     * Binds series cells from categories; it holds no data of its own.
     */
    class SeriesCategoryAdapter extends RecyclerView.Adapter {

        public SeriesCategoryHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_category_list_item, parent, false);
            return new SeriesCategoryHolder(v);
        }

        public void bindHolder(SeriesCategoryHolder holder, int position) {
            holder.bindCategory(categories.get(position));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because RecyclerView binds only holders that this adapter created in
            // onCreateViewHolder.
            bindHolder((SeriesCategoryHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Image-only grid cell for a movie category; a click switches the grid to that category's
     * movies with genre and year filters.
     */
    private class CategoryFilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Category category;

        public int position = 0;

        public ImageView image;
        public ImageLoader.ImageContainer imageRequest;

        public CategoryFilterHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            FrameLayout holder = (FrameLayout) itemView.findViewById(R.id.holder);
            holder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            holder.setOnClickListener(this);
        }

        /**
         * Same image loading as the series cell, without a title.
         */
        public void bindCategory(Category category) {
            this.category = category;

            String imgStr = category.imageUrl;
            if (imageRequest != null) imageRequest.cancelRequest();
            image.setImageBitmap(null);
            if (imgStr.startsWith("http")) {
                imageLoader = volleyManager.getImageLoader();
                imageRequest = imageLoader.get(imgStr,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                image.setImageBitmap(imageContainer.getBitmap());
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
            } else {
                // Otherwise the image is inline Base64 data
                try {
                    byte[] decodedString = Base64.decode(imgStr, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    image.setImageBitmap(decodedByte);
                } catch (Exception ex) {

                }
            }
        }

        /**
         * Rebuilds the filter toolbar, loads the category's movies unfiltered, and fetches its
         * filter lists. The skip flags are reset first so the spinner selections triggered by
         * loadGenreFilters do not start a second load.
         */
        @Override
        public void onClick(View v) {
            skipFirstGenreSelect = true;
            skipFirstYearSelect = true;
            // Also moves currentSection to its sub-level (6 to 61, 7 to 71, else 91), which back
            // uses to return to this category grid.
            showSearchFilters();
            loadMoviesFiltered(category.categoryId, "all", "all");
            loadGenreFilters(category.categoryId);

            // position is set by the adapter's bindHolder; it is stored after the loads start, and
            // the spinner listeners read it only on later selections.
            selectedCategoryIndex = position;
        }
    }

    class CategoryFilterAdapter extends RecyclerView.Adapter {

        public CategoryFilterHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_category_list_item, parent, false);
            return new CategoryFilterHolder(v);
        }

        public void bindHolder(CategoryFilterHolder holder, int position) {
            // Stored so the click handler can record which entry of categories was chosen.
            holder.position = position;
            holder.bindCategory(categories.get(position));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryFilterHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Binds movie cells from visibleMovies, read on each call so a replaced list is picked up
     * after notifyDataSetChanged.
     */
    class MovieAdapter extends RecyclerView.Adapter {

        public MovieHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_list_item, parent, false);
            return new MovieHolder(v);
        }

        public void bindHolder(MovieHolder holder, int position) {
            holder.position = position;
            // The position is kept on the holder because the download handlers use it to index
            // downloadFiles.
            holder.bindMovie(visibleMovies.get(position));
        }

        @Override
        public int getItemCount() {
            return visibleMovies.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MovieHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Grid cell for a movie; a click plays a downloaded file or opens the details screen depending
     * on the section, and a long press in downloads offers deletion.
     */
    private class MovieHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Movie movie;

        public int position = 0;

        public ImageView image;
        public ImageLoader.ImageContainer imageRequest;
        public AutofitTextView title;

        public MovieHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (AutofitTextView) itemView.findViewById(R.id.txtTitle);
            FrameLayout holder = (FrameLayout) itemView.findViewById(R.id.holder);
            holder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            holder.setOnClickListener(this);
            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside the downloads section the long press is not consumed, so no dialog
                    // appears.
                    if (currentSection != 5) {
                        return false;
                    }
                    UiUtils.showDialog(NewMainActivity.this, "Delete",
                            "Are you sure you want to delete this movie?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the file at this cell's grid position, which
                                    // downloadFiles holds at the same index after loadDownloads.
                                    downloadFiles[position].delete();
                                    // Reloads the downloads list shortly after the delete so the
                                    // grid and downloadFiles are rebuilt from the folder.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadDownloads();
                                        }
                                    }, 100);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    return true;
                }
            });
        }

        /**
         * Same recycled-cell image handling as the category cells, plus the movie title.
         */
        public void bindMovie(Movie movie) {
            this.movie = movie;
            title.setText(movie.title);

            String imgStr = movie.imageUrl;
            if (imageRequest != null) imageRequest.cancelRequest();
            image.setImageBitmap(null);
            if (imgStr.startsWith("http")) {
                imageLoader = volleyManager.getImageLoader();
                imageRequest = imageLoader.get(imgStr,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                image.setImageBitmap(imageContainer.getBitmap());
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
            } else {
                // Otherwise the image is inline Base64 data
                try {
                    byte[] decodedString = Base64.decode(imgStr, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    image.setImageBitmap(decodedByte);
                } catch (Exception ex) {

                }
            }
        }

        /**
         * In downloads the cell plays its local file; elsewhere it opens the details screen only
         * for sections that show real movies, and does nothing otherwise.
         */
        @Override
        public void onClick(View v) {
            Intent i;
            if (currentSection == 5) {
                i = new Intent(getApplicationContext(), MovieExoVideoActivity.class);

                // The "DEFAULT_PLAYER" preference picks the player: 0 gives MovieExoVideoActivity,
                // 1, the default, gives VideoActivity, and any other value keeps
                // MovieExoVideoActivity from the line above.
                switch (getSharedPreferences("diptv", MODE_APPEND).getInt("DEFAULT_PLAYER", 1)) {
                    case 0:
                        i = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                        break;
                    case 1:
                        i = new Intent(getApplicationContext(), VideoActivity.class);
                        break;
                }
                i.putExtra("MODE", 1);
                // The file path comes from downloadFiles at this cell's position, aligned with
                // visibleMovies by loadDownloads.
                i.putExtra("MOVIE_URL", downloadFiles[position].getPath());
                i.putExtra("IS_RECORDING", 1);
            } else {
                // Sub-level codes already mark an opened category, so they go straight to details.
                if (currentSection == 91 || currentSection == 61 || currentSection == 71) {
                    i = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                } else if (currentSection == 6) {
                    // Moving to the sub-level code makes back from this screen return to the
                    // wrestling category grid; the theater branch below does the same with 71.
                    currentSection = 61;
                    i = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                } else if (currentSection == 7) {
                    currentSection = 71;
                    i = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                } else if (currentSection == 4 || currentSection == 2 || currentSection == 3){
                    i = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                } else {
                    // Sections such as tv (1) and movies (9) have no movie action here, so the
                    // click is ignored.
                    return;
                }

                i.putExtra("MOVIE_ID", movie.movieId);
                i.putExtra("MOVIE_TITLE", movie.title);
                i.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                i.putExtra("MOVIE_URL", movie.streamUrl);
                i.putExtra("CATEGORY_ID", movie.categoryId);
            }
            startActivity(i);
        }
    }

}
