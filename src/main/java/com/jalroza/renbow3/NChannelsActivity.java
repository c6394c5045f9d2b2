/*
 * Shows a three-column grid of the channels in one category, taken from the PARENT_CATEGORY extra,
 * together with the activation expiry value. The activity loads the list once, and the adapter and
 * holders read it by position. Clicking a tile chooses a player activity from a stored preference
 * and passes it the channel's index and the category id.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class NChannelsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ChannelAdapter adapter;
    /**
     * Loaded once in setupViews and never filtered, so grid positions and list indices match.
     */
    private List<Channel> channels;
    /**
     * Defaults to 0 when the extra is absent, and is forwarded to the player as CATEGORY_ID.
     */
    private int parentCategory;
    private TextView expireDateView;
    VolleyManager volleyManager;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nchannels);
        setupViews();
    }

    private void setupViews(){
        volleyManager = VolleyManager.getInstance();
        imageLoader = volleyManager.getImageLoader();

        expireDateView = (TextView)findViewById(R.id.txt_expire_date);
        // Concatenating with an empty string turns the expiry value into text, whatever its type.
        expireDateView.setText(ActivationInfo.getInstance().expire +"");

        recyclerView = (RecyclerView)findViewById(R.id.rv_channels);
        layoutManager = new GridLayoutManager(this,3);
        adapter = new ChannelAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        parentCategory = getIntent().getIntExtra("PARENT_CATEGORY",0);
        // Assigned before the grid's first layout pass, which is required because getItemCount
        // dereferences the list.
        channels = MyApplication.prefs.getChannelsByCategory(parentCategory);
        adapter.notifyDataSetChanged();

        // Scroll the grid with the mouse wheel
        recyclerView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent ev) {
                // Only pointer-class sources such as a mouse are handled, but true is returned for
                // every generic motion event.
                if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    if(ev.getAction() == MotionEvent.ACTION_SCROLL) {
                        // A negative vertical axis value means the wheel rolled down, so the
                        // content moves 50 px down the list; otherwise it moves 50 px back up.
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
    }

    class ChannelAdapter extends RecyclerView.Adapter{

        /**
         * All tiles share one layout, so viewType is ignored.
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

        public void bind (int position){
            // Kept so onClick can look up the tapped channel.
            this.position = position;
            Channel channel = channels.get(position);
            nameView.setText(channel.name);

            // Recycled holders may still have a logo request pending for an earlier channel;
            // cancelling it stops a late bitmap from landing on this tile.
            if (imageRequest != null) imageRequest.cancelRequest();
            imageRequest = imageLoader.get(channel.logoUrl,new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // On a cache miss Volley first delivers a null bitmap, which blanks the
                    // recycled tile's old logo until the new one loads.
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
            // The preference int is compared as a string; with no stored value, 1 applies and
            // VideoActivity is used.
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
            // indexOf finds the first equal entry, so this equals `position` unless an equal
            // channel appears earlier; for example, if entries 2 and 5 are equal, tapping position
            // 5 sends 2.
            intent.putExtra("CHANNEL_ID",channels.indexOf(channels.get(position)));
            intent.putExtra("CATEGORY_ID",parentCategory);
            startActivity(intent);
        }
    }
}
