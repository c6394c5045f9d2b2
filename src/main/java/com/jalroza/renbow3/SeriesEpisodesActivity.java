/*
 * Shows the episodes of one series as a vertical list. onCreate reads the series name, image and
 * id from the launching intent, then builds a GET URL carrying the activation key, a device id and
 * a hardware address. It queues a Volley request, and the JSON array that comes back fills the
 * shared episodes list before the adapter is notified. Each row shows the series name and image
 * with the episode title, and tapping a row opens a player chosen from a saved preference, passing
 * the episode's stream id and URL.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesEpisodesActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from intent extras and read by every row in bind, so all rows show the
     * same series name and image.
     */
    private String seriesName, seriesImage;
    private int seriesId;

    private RecyclerView episodeList;
    private EpisodeAdapter adapter;
    private Toolbar toolbar;


    /**
     * Filled only by the response listener, reusing Channel with channelId holding the episode's
     * stream_id; the adapter and view holders read it by position.
     */
    private List<Channel> episodes;


    /**
     * Looks the toolbar up again, sets the app name as its title and the logo as its navigation
     * icon; the navigation click handler does nothing.
     */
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

        setContentView(R.layout.activity_series_episodes);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        seriesName = getIntent().getStringExtra("SERIES_NAME");
        seriesImage = getIntent().getStringExtra("SERIES_IMAGE");
        Log.i("Series Image", seriesImage);

        // Defaults to 0 when the extra is absent, and that 0 is then sent as catid.
        seriesId = getIntent().getIntExtra("SERIES_ID", 0);

        // Runs after setupToolbar so the series name replaces the app-name title; the
        // concatenation with "" prints "null" when the extra is missing.
        toolbar.setTitle(""+seriesName);

        episodeList = (RecyclerView)findViewById(R.id.rv_list);
        // Must exist before the adapter is attached, since getItemCount reads its size as soon as
        // the list lays out.
        episodes = new ArrayList<>();
        adapter = new EpisodeAdapter();
        episodeList.setLayoutManager(new LinearLayoutManager(this));
        episodeList.setAdapter(adapter);

        UrlConfig urlConfig = new UrlConfig();
        String macAddress = MyApplication.getWifiMacAddress();
        // A null address or that fixed value falls back to interface wlan0, and an empty result
        // from that falls back again to eth0.
        if(macAddress == null || macAddress.equals("02:00:00:00:00:00"))
        {
            macAddress = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(macAddress.isEmpty())
        {
            macAddress = MyApplication.getMacAddressForInterface("eth0");
        }
        // Example: with seriesId 12 the query ends in "&catid=12".
        String loadingUrl = urlConfig.getApiUrl() + "?mode=series_episodes&code=" + ActivationInfo.getInstance().key + "&sn=" + MyApplication.getDummyId() +
                "&mac=" + macAddress + "&catid=" + seriesId;
        Log.i("URL", loadingUrl);

        // The empty string is the request body; Volley delivers both listeners on the main thread,
        // so the adapter can be touched directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, loadingUrl, "",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Log.i("SERIES", response.toString());
                            // Each element needs stream_id, title and stream_url; a missing key
                            // throws, the catch only logs, and elements added before it stay in
                            // the list without the adapter being notified.
                            for(int i =0; i <response.length(); i++)
                            {

                                JSONObject contentObj = response.getJSONObject(i);
                                Channel episode = new Channel();
                                episode.channelId = contentObj.getInt("stream_id");
                                episode.name = contentObj.getString("title");
                                episode.streamUrl = contentObj.getString("stream_url");
                                episodes.add(episode);
                            }
                            // A single full refresh once every element has been added.
                            adapter.notifyDataSetChanged();

                        }catch (Exception e){
                            Log.i("Error", ""+ e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure only shows a short toast, and the list stays as it was.
                Toast.makeText(SeriesEpisodesActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
        VolleyManager.getInstance().getRequestQueue().add(jsonArrayRequest);

    }

    /**
     * Stores the position from bind so the click handler knows which episode was tapped.
     */
    private class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView seriesNameView, episodeNameView;
        private NetworkImageView imageView;
        private LinearLayout rootView;
        private int position;

        public EpisodeViewHolder(View itemView) {
            super(itemView);

            seriesNameView = (TextView)itemView.findViewById(R.id.txt_series_name);
            episodeNameView = (TextView)itemView.findViewById(R.id.txt_episode_name);
            imageView = (NetworkImageView)itemView.findViewById(R.id.image);
            rootView = (LinearLayout)itemView.findViewById(R.id.root);
            // The click is registered on the inner root layout rather than on the whole item view.
            rootView.setOnClickListener(this);
        }

        public void bind(int position)
        {
            this.position = position;
            seriesNameView.setText(seriesName);
            episodeNameView.setText(episodes.get(position).name);
            // Every row requests the same image URL through the shared image loader.
            imageView.setImageUrl(seriesImage, VolleyManager.getInstance().getImageLoader());
        }

        @Override
        public void onClick(View view) {

            // DEFAULT_PLAYER = 0 : ExoPlayer
            // DEFAULT_PLAYER = 1 : VLC

            int DEFAULT_PLAYER =  getSharedPreferences("diptv",
                    Context.MODE_APPEND).getInt("DEFAULT_PLAYER", 1); //1 is the default value.

            // Any stored value other than 0 or 1 falls through the switch, so this first intent,
            // the ExoPlayer screen, is used.
            Intent intent = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
            switch(DEFAULT_PLAYER){
                case 0:
                    intent = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                    break;
                case 1:
                    intent = new Intent(getApplicationContext(), VideoActivity.class);
                    break;
            }

            // Position was stored at bind time, so the extras describe the episode shown in this
            // row.
            intent.putExtra("MODE", 1);
            intent.putExtra("MOVIE_ID", episodes.get(position).channelId);
            intent.putExtra("MOVIE_URL", episodes.get(position).streamUrl);
            startActivity(intent);

        }
    }

    /**
     * Typed helper methods wrap the untyped overrides: onCreateViewHolder inflates
     * episode_list_item without attaching it to the parent, and onBindViewHolder casts to
     * EpisodeViewHolder, as there is only one view type.
     */
    class EpisodeAdapter extends RecyclerView.Adapter{

        public EpisodeViewHolder createEpisodeViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            return new EpisodeViewHolder(inflater.inflate(R.layout.episode_list_item, parent, false));
        }

        public void bindViewHolder(EpisodeViewHolder holder, final int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so rows appear only after the response triggers
            // notifyDataSetChanged.
            return episodes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((EpisodeViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeViewHolder(parent, viewType);
        }


    }
}
