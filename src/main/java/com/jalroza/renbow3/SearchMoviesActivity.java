package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoviesActivity extends AppCompatActivity {
    private VolleyManager volleyManager;
    private RequestQueue requestQueue;
    UrlConfig apiUrls;
    private List<Movie> movies;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private MovieAdapter adapter;

    private void searchMovies(String search){
        Log.i("OSD Service","Function");
        String mac = MyApplication.getWifiMacAddress();
        if (mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(mac == ""){
            mac = MyApplication.getMacAddressForInterface("eth0");
        }
        String url = apiUrls.getApiUrl()+"?mode=movies_list&code="+ActivationInfo.getInstance().key+"&mac="+mac+"&sn="+MyApplication.getDummyId()+"&search="+Uri.encode(search);
        Log.i("URL",""+url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response",response);
                try {
                    JSONArray moviesResponseArray = new JSONArray(response);
                    movies.clear();
                    for (int i = 0; i < moviesResponseArray.length(); i++) {
                        JSONObject movieObject = moviesResponseArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.movieId = movieObject.getInt("id");
                        movie.streamUrl = movieObject.getString("stream_url");
                        movie.title = movieObject.getString("stream_display_name");
                        movie.imageUrl = movieObject.getString("stream_icon");
                        movie.categoryId = movieObject.getInt("category_id");

                        movies.add(movie);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error",""+error.getMessage());
            }
        });
        requestQueue.add(request);
    }

    public void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //navigation button click listener
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_movies);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        volleyManager = VolleyManager.getInstance();
        requestQueue = volleyManager.getRequestQueue();
        apiUrls = new UrlConfig();
        movies  = new ArrayList<>();

        setupToolbar();
        recyclerView    = (RecyclerView) findViewById(R.id.rv_movies);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter         = new MovieAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_afchannels, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = null;
        if(searchItem != null){
            searchView = (SearchView) searchItem.getActionView();
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        }
        // Set on query text listener.
        if(searchView != null){
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {

                    if("".equals(s)){
                        return true;
                    }
                    searchMovies(s);
                    return true;
                }
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return true;
                }
            });
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }


        return true;
    }

    class MovieAdapter extends RecyclerView.Adapter {
        public MovieViewHolder inflateHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater;

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            return new MovieViewHolder(inflater.inflate(
                    R.layout.categories_side_list_item,
                    parent,false));
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
        public void bindHolder(MovieViewHolder holder, int position) {
            holder.bind(position);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MovieViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }
    }



    private class MovieViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        private TextView nameView;
        private LinearLayout rootLayout;
        private int position;

        public MovieViewHolder(View itemView) {
            super(itemView);
            nameView   = (TextView) itemView.findViewById(R.id.txt_channel_name);
            rootLayout  = (LinearLayout) itemView.findViewById(R.id.root);
            rootLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            nameView.setText(movies.get(position).title);
        }


        @Override
        public void onClick(View view){
            Intent intent = new Intent(SearchMoviesActivity.this,MovieDetailsActivity.class);
            intent.putExtra("MOVIE_ID", movies.get(position).movieId);
            intent.putExtra("MOVIE_TITLE", movies.get(position).title);
            intent.putExtra("MOVIE_IMAGE_URL", movies.get(position).imageUrl);
            intent.putExtra("MOVIE_URL", movies.get(position).streamUrl);
            intent.putExtra("CATEGORY_ID", movies.get(position).categoryId);
            startActivity(intent);
        }

    }

}
