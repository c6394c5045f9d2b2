/*
 * Shows a three-column grid of channels, either the full list or the favorites depending on the
 * REQUEST extra, with a search box that narrows the grid as the user types. The displayed list
 * `channels` and the unfiltered copy `allChannels` are shared by the search listener, the adapter
 * and each holder. Typing refills `channels` from `allChannels` and refreshes the adapter, which
 * rebinds holders to the filtered positions. Clicking a tile picks a player activity from a stored
 * preference and passes it the channel's index in the unfiltered list, plus the category id.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NAFChannelsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SearchView searchView;
    private ChannelAdapter adapter;
    /**
     * List shown in the grid. The search filter empties and refills this same list in place. It
     * must be assigned before the grid's first layout pass, because getItemCount dereferences it.
     */
    private List<Channel> channels;
    /**
     * Unfiltered snapshot taken once in setupViews. Clicks resolve positions against it, so the
     * index sent to the player does not depend on the current filter.
     */
    private List<Channel> allChannels;
    /**
     * -1 selects all channels and -2 selects favorites. It is forwarded unchanged to the player as
     * CATEGORY_ID.
     */
    private int categoryId;
    VolleyManager volleyManager;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nafchannels);
        setupViews();
    }

    private void setupViews(){
        volleyManager = VolleyManager.getInstance();
        imageLoader = volleyManager.getImageLoader();

        searchView = (SearchView)findViewById(R.id.search_view);
        // The SearchView's inner text field is not a public view, so its framework id is looked up
        // by name to turn the typed text white.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(Color.WHITE);

        recyclerView = (RecyclerView)findViewById(R.id.rv_channels);
        layoutManager = new GridLayoutManager(this,3);
        adapter = new ChannelAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Scroll the grid with the mouse wheel
        recyclerView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent ev) {
                // Only pointer-class sources such as a mouse are handled. Returning true below
                // still consumes every generic motion event, whatever its source.
                if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    if(ev.getAction() == MotionEvent.ACTION_SCROLL) {
                        // A negative vertical axis value means the wheel rolled down, so the
                        // content moves 50 px further down the list; any other value scrolls 50 px
                        // back up.
                        if (ev.getAxisValue(MotionEvent.AXIS_VSCROLL)<0){
                            recyclerView.scrollBy(0,50);
                        }
                        else
                            recyclerView.scrollBy(0,-50);
                    }
                }
                return true;
            }
        });

        // When the extra is missing the default of -1 applies, so the full channel list is shown.
        categoryId = getIntent().getIntExtra("REQUEST",-1);

        if (categoryId == -1){
            channels = MyApplication.prefs.getAllChannels();
        } else if (categoryId == -2){
            channels = MyApplication.prefs.getFavoriteChannels();
        }

        adapter.notifyDataSetChanged();

        // Full copy of the list, used as the source when filtering by search text
        allChannels = new ArrayList<>();
        // Copied after `channels` is loaded and before any filtering, so it holds every channel in
        // its original order.
        allChannels.addAll(channels);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The match is a case-insensitive substring test; for example, typing "news" keeps
                // "BBC News". An empty query matches every name, which restores the full list.
                channels.clear();
                for (Channel channel:allChannels){
                    if (channel.name.toLowerCase().contains(newText.toLowerCase())){
                        channels.add(channel);
                    }
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    class ChannelAdapter extends RecyclerView.Adapter{

        /**
         * Every tile uses the same layout, so viewType is ignored.
         */
        public ChannelHolder createHolder(ViewGroup parent, int viewType){
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.nchannels_activity_channels_list_item, parent, false);
            return new ChannelHolder(view);
        }

        public void bindHolder(ChannelHolder holder, int position){
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ChannelHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout container;
        private TextView nameView;
        private ImageView thumbnail;
        private int position;
        private ImageLoader.ImageContainer imageRequest;

        public ChannelHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.holder);
            thumbnail = (ImageView)itemView.findViewById(R.id.img_item);
            nameView = (TextView)itemView.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);

        }

        /**
         * The position is stored so onClick can find the channel without rebinding.
         */
        public void bind (int position){
            this.position = position;
            Channel channel = channels.get(position);

            nameView.setText(channel.name);

            // Holders are recycled, so any pending logo request for the previous channel is
            // cancelled; otherwise a late response could draw the wrong logo on this tile.
            if (imageRequest != null) imageRequest.cancelRequest();
            imageRequest = imageLoader.get(channel.logoUrl,new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // On a cache miss Volley first calls this with a null bitmap, which clears the
                    // logo left from the recycled tile until the real image arrives.
                    thumbnail.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        @Override
        public void onClick(View view) {

            Intent intent = null;
            SharedPreferences prefs = getSharedPreferences("diptv", Context.MODE_APPEND);
            // The stored int is turned into a string for the switch; when no value is stored, 1
            // applies and VideoActivity is chosen.
            String playerType = prefs.getInt("DEFAULT_PLAYER",1) + "";
            Log.i("PLAYER TYPE",playerType);
            switch (playerType) {
                case "1" :
                    intent = new Intent(getApplicationContext(), VideoActivity.class);
                    break;
                case "0" :
                    intent = new Intent(getApplicationContext(), ExoVideoActivity.class);
                    break;
            }
            // Index in the unfiltered list
            int channelIndex = allChannels.indexOf(channels.get(position));
            // Example: if the filter leaves a channel at grid position 0 that sits at index 7 in
            // the full list, 7 is sent. A duplicate entry resolves to its first occurrence.
            intent.putExtra("CHANNEL_ID",channelIndex);
            intent.putExtra("CATEGORY_ID",categoryId);
            startActivity(intent);
        }
    }
}
