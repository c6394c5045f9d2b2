/*
 * Shows the sub-categories of the selected category, with the parent itself first, next to a
 * ChannelListFragment listing the channels of whichever category is current. onCreate wires the
 * views once. onResume rebuilds everything from MyApplication.prefs and
 * MyApplication.selectedCategoryId on each return: the background, the list and the channels
 * fragment. Tapping a list row swaps in a new channels fragment for that category.
 * onSaveInstanceState stores the current category, and the first onResume after recreation
 * restores it from the bundle that onCreate kept.
 */
package com.jalroza.renbow3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.util.List;

public class ChannelsActivity extends FragmentActivity implements View.OnClickListener {

    private Button categoriesButton;
    private Button favoritesButton;
    private Button nameButton;

    private EditText searchText;
    private ImageView backgroundImage;
    private ListView subCategoriesList;

    /**
     * Rebuilt on every onResume, with the parent category at index 0 when it exists, so list
     * positions map straight onto this list for the item click handler.
     */
    private List<Category> subCategories;
    private CategoryAdapter subCategoryAdapter;

    /**
     * Null until the first showChannels call and replaced with a new instance on each call;
     * onResume checks it for null before calling loadCategory.
     */
    private ChannelListFragment channelsFragment;

    private Category parentCategory;
    private int parentCategoryId;
    /**
     * Starts as the parent id on each resume and changes when a row is tapped; onSaveInstanceState
     * writes this value.
     */
    private int currentCategoryId;

    /**
     * Holds onCreate's bundle only until the first onResume, which reads CURRENT_CATEGORY and then
     * clears it so later resumes start from the parent again.
     */
    Bundle savedState;

    /**
     * Sets the default background image.
     */
    private void setDefaultBackground() {
        backgroundImage.setImageResource(R.drawable.main_background);
    }

    /**
     * Passes the category id under the "CID" argument and replaces whatever fragment is in
     * channels_holder; the fragment gets the application context, not the activity.
     */
    private void showChannels(int cId) {
        channelsFragment = new ChannelListFragment();
        channelsFragment.setContext(getApplicationContext());
        Bundle args = new Bundle();
        args.putInt("CID", cId);
        channelsFragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.channels_holder, channelsFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Categories closes this screen and returns to the previous one; favorites opens
        // AFChannelsActivity with REQUEST -2. Any other view is ignored.
        if (id == categoriesButton.getId()) {
            finish();
        } else if (id == favoritesButton.getId()) {
            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -2); // FAVORITES
            startActivity(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        savedState = savedInstanceState;
        backgroundImage = (ImageView) findViewById(R.id.activityBG);
        categoriesButton = (Button) findViewById(R.id.btn_categories);
        categoriesButton.setOnClickListener(this);
        nameButton = (Button) findViewById(R.id.btn_name);
        favoritesButton = (Button) findViewById(R.id.btn_favorites);
        favoritesButton.setOnClickListener(this);
        searchText = (EditText) findViewById(R.id.txt_search);
        subCategoriesList = (ListView) findViewById(R.id.list_subCatefories);
        subCategoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before the swap so a later state save keeps the tapped
                // sub-category; position 0 shows the parent's own channels when a parent exists.
                currentCategoryId = subCategories.get(position).categoryId;
                showChannels(subCategories.get(position).categoryId);
            }
        });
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

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Appending an empty string turns a null preference into text, so trim cannot throw; a
        // trimmed value of exactly four characters, or an IOException while loading the URI,
        // leaves the default background.
        String bgPath = MyApplication.prefs.getString("bg") + "";
        if (bgPath.trim().length() != 4) {
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bgPath));
                backgroundImage.setImageBitmap(bmp);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }

        // The parent id comes from the shared MyApplication.selectedCategoryId, not from this
        // activity's intent; the name button is only relabelled when prefs return a category for
        // it.
        parentCategoryId = MyApplication.selectedCategoryId;
        Log.e("CATEGORY ID ____",""+MyApplication.selectedCategoryId );
        parentCategory = MyApplication.prefs.getCategory(parentCategoryId);
        if (parentCategory != null)
            nameButton.setText(parentCategory.name.toString());
        Log.i("parentCategory", parentCategoryId + " ");
        subCategories = MyApplication.prefs.getCategories(parentCategoryId);
        // Putting the parent first lets the user get back to the parent's channels from the same
        // list.
        if (parentCategory != null)
            subCategories.add(0, parentCategory);
        currentCategoryId = parentCategoryId;
        // After a recreation, the sub-category that was chosen before
        if (savedState != null)
            currentCategoryId = savedState.getInt("CURRENT_CATEGORY", currentCategoryId);
        savedState = null;
        Log.i("SubCategoriesCount", subCategories.size() + " ");

        subCategoryAdapter = new CategoryAdapter(this, R.layout.sub_category_list_item, subCategories);
        subCategoriesList.setAdapter(subCategoryAdapter);
        // Each resume shows a fresh channels fragment; with an empty list no fragment is added
        // here.
        if (subCategories != null && subCategories.size() > 0) {
            showChannels(currentCategoryId);
        }
        if (channelsFragment != null)
            channelsFragment.loadCategory(currentCategoryId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onResume through the bundle kept in onCreate, so the chosen sub-category
        // survives recreation.
        outState.putInt("CURRENT_CATEGORY", currentCategoryId);
    }
}
