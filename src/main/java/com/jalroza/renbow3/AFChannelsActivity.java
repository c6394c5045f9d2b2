/*
 * Shows a ChannelListFragment for the channel id passed in the launching intent, with a toolbar, a
 * search box in the options menu and a background image chosen by the user. onCreate reads the
 * REQUEST extra and hands it to the fragment as its CID argument. Text from the menu's SearchView
 * goes to that fragment's filterChannels on every change and on submit. onResume reloads the
 * background from the bg preference each time the activity comes back to the foreground.
 */
package com.jalroza.renbow3;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;

public class AFChannelsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,View.OnClickListener {

    private Button closeButton;
    private SearchView searchView;
    /**
     * Channel id taken from the REQUEST extra, or -1 when the intent carries no such extra.
     */
    private int requestCode;
    private ImageView backgroundView;
    /**
     * Kept so the search callbacks can reach the fragment that is currently shown.
     */
    private ChannelListFragment channelsFragment;
    private Toolbar toolbar;

    /**
     * Creates a new fragment and replaces whatever sits in channels_holder, so a second call swaps
     * the list rather than stacking another one. The id travels in the arguments bundle under the
     * key CID.
     */
    private void showChannel(int cid) {
        channelsFragment = new ChannelListFragment();
        channelsFragment.setContext(this);

        Bundle extra = new Bundle();
        extra.putInt("CID",cid);

        channelsFragment.setArguments(extra);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.channels_holder,channelsFragment);
        ft.commit();

    }

    private void setDefaultBackground() {
        backgroundView.setImageResource(R.drawable.main_background);
    }

    /**
     * Installs the toolbar as the support action bar, which is where the options menu and its
     * search item are later inflated.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name); // This will set app name
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_logo);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afchannels);
        backgroundView = (ImageView) findViewById(R.id.activityBG);
        requestCode = getIntent().getIntExtra("REQUEST",-1);
        this.showChannel(requestCode);
        this.setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_afchannels, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // Reset first so that a menu without the search item leaves searchView null and the
        // listener setup below is skipped.
        this.searchView = null;
        if (searchItem != null) {
            searchView = ((SearchView) searchItem.getActionView());
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen edit box in
            // landscape.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filtering on each change as well as on submit keeps the list in step with the text in
        // the box.
        channelsFragment.filterChannels(newText);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        channelsFragment.filterChannels(query);
        return true;
    }

    /**
     * The bg preference is read as a URI string. A trimmed length of exactly 4 selects the default
     * image. Any other value is parsed and loaded through MediaStore, and a failed load falls back
     * to the default image.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String bg = MyApplication.prefs.getString("bg");
        if(bg.trim().length() != 4){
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
}
