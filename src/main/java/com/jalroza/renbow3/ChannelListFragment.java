/*
 * Shows a grid of channels and lets the user filter them by name and open one in a player. The CID
 * argument picks the content: -1 shows all channels, -2 shows favourites, and any other value is a
 * category id. onCreateView picks the source list and grid size, then copies it into allChannels,
 * which stays the full set while the adapter shows displayedChannels. filterChannels rebuilds
 * displayedChannels from allChannels and refreshes the grid. A tap starts the player that the
 * DEFAULT_PLAYER preference selects and passes it the channel's index in allChannels.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ChannelListFragment extends Fragment{
    /**
     * The list the adapter reads. filterChannels clears and refills it in place.
     */
    private List<Channel> displayedChannels;

    RecyclerView channelList;
    GridLayoutManager layoutManager;
    private ChannelAdapter adapter;
    private Context context;

    /**
     * A snapshot taken in onCreateView. Filtering and tap lookups use it, so it does not change
     * with the search text.
     */
    private List<Channel> allChannels;
    /**
     * Both are set in onCreateView before the adapter exists. Holders read itemWidth as the fixed
     * width of each cell.
     */
    private int itemWidth,itemPadding;
    private int categoryId=0;

    ImageLoader imageLoader;
    VolleyManager volleyManager;

    /**
     * Only swaps the list reference; it neither notifies the adapter nor changes allChannels.
     */
    public void loadCategory(int cId){
        displayedChannels = MyApplication.prefs.getChannelsByCategory(cId);
    }
    public void setContext(Context c){
        context=c;
    }
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>{
        public ChannelAdapter(){
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item,parent,false);


            return new ChannelViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bindChannel(displayedChannels.get(position),position);
        }

        @Override
        public int getItemCount() {
            // Null until onCreateView assigns a list.
            if(displayedChannels==null) return 0;
            return displayedChannels.size();
        }

        public class ChannelViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener{

            public AutofitTextView titleView;
            public ImageView thumbnail;
            public Channel channel;

            public int position=0;
            public ImageLoader.ImageContainer imageRequest;

            public ChannelViewHolder(View itemView) {
                super(itemView);

                thumbnail=(ImageView)itemView.findViewById(R.id.image);
                titleView=(AutofitTextView)itemView.findViewById(R.id.txtTitle);
                FrameLayout holder=(FrameLayout)itemView.findViewById(R.id.holder);

                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(itemWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, 5 above and 5 below.
                params.setMargins(0,5,0,5);
                holder.setLayoutParams(params);
                holder.setOnClickListener(this);
            }
            public void bindChannel(Channel ch, int pos) {
                position = pos;
                channel=ch;

                String url=ch.logoUrl;

                titleView.setText("" + ch.name);
                // A recycled holder may still have a request pending for its previous channel.
                // Cancelling it and clearing the bitmap stops an old logo from appearing on this
                // row.
                if (imageRequest != null) imageRequest.cancelRequest();
                thumbnail.setImageBitmap(null);

                // A logo starting with "http" is loaded through Volley; anything else goes to the
                // Base64 branch. logoUrl must not be null.
                if(url.startsWith("http")) {
                    imageLoader =volleyManager.getImageLoader();
                    imageRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            thumbnail.setImageBitmap(container.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                } else {
                    // logos that are not URLs are stored as Base64 image data
                    try {
                        byte[] decodeByte = Base64.decode(url, Base64.DEFAULT);
                        Bitmap bitmapImage = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
                        thumbnail.setImageBitmap(bitmapImage);
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onClick(View view) {
                // Reads the same "diptv" file and key that PlayerChooserFragment writes. An unset
                // value defaults to 1, which opens VideoActivity.
                SharedPreferences prefs=getActivity().getSharedPreferences("diptv",Context.MODE_APPEND);
                int playerType=prefs.getInt("DEFAULT_PLAYER",1);
                Log.i("PLAYER TYPE", "" + playerType);
                Intent intent=null;
                // Only 0 and 1 are mapped; any other value leaves intent null.
                switch (playerType){
                    case 0:
                        intent=new Intent(getActivity().getApplicationContext(),
                                ExoVideoActivity.class);
                        break;
                    case 1:
                        intent=new Intent(getActivity().getApplicationContext(),
                                VideoActivity.class);
                        break;
                }

                Log.i("Channel----------ID", "" + allChannels.indexOf(channel));

                // Uses the index in the full list, not the adapter position, so the same channel
                // gives the same id whether or not a filter is active. indexOf returns the first
                // equal entry.
                intent.putExtra("CHANNEL_ID",allChannels.indexOf(channel));
                intent.putExtra("CATEGORY_ID",categoryId);

                startActivity(intent);
            }
        }
    }

    public void filterChannels(String searchString){
        // A blank or whitespace-only query restores the full list. Otherwise matching is a
        // case-insensitive substring test on the trimmed query, so "bbc " matches "BBC One".
        if(searchString.trim().length() == 0){
            displayedChannels.clear();
            displayedChannels.addAll(allChannels);
        }else{
            displayedChannels.clear();
            for(int i=0;i<allChannels.size();i++){
                if (allChannels.get(i).name.toLowerCase().contains(searchString.trim().toLowerCase())){
                    displayedChannels.add(allChannels.get(i));
                    Log.i("Channel", allChannels.get(i).name);
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_channels,container,false);

        volleyManager=VolleyManager.getInstance();
        imageLoader=volleyManager.getImageLoader();

        channelList=(RecyclerView)rootView.findViewById(R.id.rv_channels);
        // Sizing example for a 1920 px wide screen. All channels: 0.95 × 1920 = 1824, divided by 5
        // gives cells of 364 with padding 182. Favourites: 1920 / 5 = 384. A category: 0.7 × 1920
        // = 1344, divided by 4 gives 336.
        int span=4;
        layoutManager=new GridLayoutManager(getActivity(),span);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int width=dm.widthPixels;
        // The CID argument must be supplied.
        categoryId=getArguments().getInt("CID");

        if(categoryId==-1) {
            displayedChannels =MyApplication.prefs.getAllChannels();
            width=(int)(0.95*width);
            span=5;
            itemWidth=width/span;
            itemPadding=(int)(itemWidth*0.5);
            layoutManager.setSpanCount(5);
        }
        else if(categoryId==-2){
            displayedChannels =MyApplication.prefs.getFavoriteChannels();
            itemWidth=width;
            span=5;
            itemWidth=itemWidth/span;
            itemPadding=(int)(itemWidth*0.5);
            layoutManager.setSpanCount(5);
        }
        else {
            displayedChannels =MyApplication.prefs.getChannelsByCategory(categoryId);
            itemWidth=(int)(0.7*width);
            itemWidth=itemWidth/span;
            itemPadding=(int)(itemWidth*0.5);
            layoutManager.setSpanCount(4);
        }

        // A separate copy, so clearing displayedChannels during a search does not empty the full
        // set.
        allChannels=new ArrayList<Channel>();
        allChannels.addAll(displayedChannels);
        channelList.setLayoutManager(layoutManager);

        adapter=new ChannelAdapter();
        channelList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
