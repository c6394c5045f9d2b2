/*
 * Shows a five-column grid of series for one parent category. onCreate reads the parent id from
 * the intent and asks a MovieLoader for that category's series. When the loader's categories
 * listener fires, the returned list replaces seriesList and the adapter is refreshed. Each cell
 * shows a title and a picture that is either fetched by URL through the shared Volley image loader
 * or decoded from inline Base64 text. Tapping a cell opens SeriesActivity with the series id,
 * parent id, title and image value.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SeriesListActivity extends AppCompatActivity {

    UrlConfig endpoints;

    //Series grid
    private RecyclerView recyclerView;

    //Series shown in the grid
    private List<Category> seriesList;


    private VolleyManager volley;
    private RequestQueue requestQueue;
    private Toolbar toolbar;
    private SeriesAdapter adapter;
    private MovieLoader loader;
    /**
     * Defaults to 0 when the intent has no PARENT_CATEGORY; used both for loading and as an extra
     * when a series is opened.
     */
    private int parentCategory = 0;

    public void setupToolbar()
    {
        // Set Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);

        // Set Toolbar icon click listeners
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_series_list);

        volley = VolleyManager.getInstance();
        requestQueue = volley.getRequestQueue();
        endpoints = new UrlConfig();

        // Starts empty so getItemCount returns 0 until the loader replies.
        seriesList = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.rv_movies);

        //Grid Layout with 5 columns
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SeriesAdapter();

        recyclerView.setAdapter(adapter);

        loader = new MovieLoader();
        loader.setCategoriesListener(new MovieLoader.CategoriesListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                // The loader's list replaces the field rather than being copied into it, so bind
                // and onClick read it directly; re-setting the adapter and notifying forces a full
                // redraw.
                seriesList = categories;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        parentCategory = getIntent().getIntExtra("PARENT_CATEGORY", 0);
        loader.loadSeries(parentCategory);

        // Runs after loading has started; it sets the app name title and logo, and its navigation
        // click does nothing.
        setupToolbar();

    }

    private class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        public ImageView imageView;
        public AutofitTextView titleView;
        private int pos;
        /**
         * Kept so a recycled holder can cancel the pending download for the item it showed before.
         */
        private ImageLoader.ImageContainer imageRequest;

        public SeriesViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.image);
            titleView = (AutofitTextView)itemView.findViewById(R.id.txtTitle);
            FrameLayout rootView = (FrameLayout)itemView.findViewById(R.id.holder);
            rootView.setOnClickListener(this);
        }

        public void bind(int pos)
        {
            titleView.setText(seriesList.get(pos).name);
            this.pos = pos;
            String imageUrl = seriesList.get(pos).imageUrl;
            // Cancelling the old request and clearing the bitmap keeps a late response for an
            // earlier item out of a reused cell, and hides the old picture while the new one
            // loads.
            if (imageRequest != null) imageRequest.cancelRequest();
            imageView.setImageBitmap(null);
            // Any value starting with "http", https included, is treated as a URL; everything else
            // is taken as Base64.
            if(imageUrl.startsWith("http"))
            {
                imageRequest = volley.getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley first calls this at once with a null bitmap when the image is not
                        // cached, which keeps the cell blank until the real bitmap arrives; an
                        // error leaves it blank.
                        imageView.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }else {
                // Not a URL: the image is sent inline as Base64
                try {
                    // Text that is not valid Base64 throws and is ignored, and bytes that are not
                    // an image make decodeByteArray return null; both leave the cell blank.
                    byte [] bytes = Base64.decode(imageUrl, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                }catch (Exception e)
                {

                }
            }
        }

        @Override
        public void onClick(View view) {

            // The image value is passed as stored, so it may be Base64 text rather than a URL.
            Intent intent = new Intent(SeriesListActivity.this, SeriesActivity.class);
            intent.putExtra("SERIES_ID", seriesList.get(pos).categoryId);
            intent.putExtra("SERIES_Parent_ID", parentCategory);
            intent.putExtra("SERIES_TITLE", seriesList.get(pos).name);
            intent.putExtra("SERIES_IMAGE_URL", seriesList.get(pos).imageUrl);
            startActivity(intent);

        }
    }

    /**
     * Typed helpers wrap the untyped overrides: cells are inflated from series_list_item without
     * attaching to the parent, and every holder is cast to SeriesViewHolder.
     */
    class SeriesAdapter extends RecyclerView.Adapter{

        public SeriesViewHolder createSeriesViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            return new SeriesViewHolder(inflater.inflate(R.layout.series_list_item, parent, false));
        }

        public void bindViewHolder(SeriesViewHolder holder, final int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return seriesList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SeriesViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSeriesViewHolder(parent, viewType);
        }


    }
}
