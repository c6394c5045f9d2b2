package com.jalroza.renbow3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of categories in four columns. Mode 0 reads them from prefs by parent id; mode 1 loads them
 * through MovieLoader and shows only the unlocked ones. A tap opens the list screen for that
 * category.
 */
public class CategoriesFragment extends Fragment {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    private int mode;
    private int parentId = 0;
    private Boolean isChild = false;
    /**
     * The adapter always reads this field, so it must hold the list to display. In mode 1,
     * allCategories keeps the full loaded list, locked entries included.
     */
    public List<Category> categories;
    VolleyManager manager;
    com.android.volley.toolbox.ImageLoader imageLoader;
    int columnWidth;
    int imageHeight;
    AdapterView.OnItemClickListener itemClickListener;

    private Context context = null;
    public List<Category> allCategories;

    /**
     * Only mode 1 fills allCategories. In mode 0 it stays the empty list created in onCreateView.
     */
    public List<Category> getCategories() {
        return allCategories;
    }

    public void setContext(Context ctx)
    {
        context = ctx;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * onCreateView replaces this field with a new empty list, so a list set before the view exists
     * is not kept.
     */
    public void setCategories(List<Category> categories)
    {
        this.categories = categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        // Arguments must be set before the view is created. A missing MODE key reads as 0.
        Bundle args = getArguments();
        mode = args.getInt("MODE");

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            int id = bundle.getInt("PARENT_ID");
            // PARENT_ID is applied only when IS_CHILD is true; otherwise parentId stays 0.
            Boolean isChild = bundle.getBoolean("IS_CHILD");
            if(isChild)
            {
                parentId = id;
                this.isChild = isChild;
            }
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.categoriesList);
        RecyclerView.LayoutManager layoutManager  = new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        manager = VolleyManager.getInstance();
        imageLoader = manager.getImageLoader();
        categories = new ArrayList<Category>();
        allCategories = new ArrayList<Category>();

        int screenW = getActivity().getResources().getDisplayMetrics().widthPixels;

        // Four columns across 80% of the screen width, minus 80px of spacing
        double w = screenW * 0.8;
        int total = ((int)w) -80;
        // For example, with a 1920 px wide screen: 1920 * 0.8 = 1536, minus 80 gives 1456, so the
        // column is 1456 / 4 = 364 px and the image height is 436 px (364 * 1.2 = 436.8,
        // truncated).
        columnWidth = total / 4;
        double h = (double)columnWidth * 1.2;
        imageHeight = (int)h;

        // This must run last: the load result uses recyclerView, both lists and the sizes computed
        // above.
        loadCategories();

        return rootView;
    }

    /**
     * Any exception thrown while loading is swallowed, which leaves the grid empty.
     */
    private void loadCategories() {
        try {

            if (mode == 0) {
                categories = MyApplication.prefs.getCategoriesByParent(parentId);
                setupAdapter(categories);
            } else if (mode == 1) {

                MovieLoader movieLoader = new MovieLoader();
                movieLoader.setCategoriesListener(new MovieLoader.CategoriesListener() {
                    @Override
                    public void onCategoriesLoaded(List<Category> categories) {
                        Log.i("Categories", "" + categories.size());

                        // Only entries with locked == 0 are shown. They are appended to the list
                        // created in onCreateView, not to a fresh one.
                        CategoriesFragment.this.allCategories = categories;
                        for (Category category : allCategories)
                        {
                            if (category.locked == 0) CategoriesFragment.this.categories.add(category);
                        }
                        setupAdapter(categories);
                    }
                });
                movieLoader.loadCategories();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * The parameter is not read here. The adapter reads the categories field, so that field must
     * already hold the final list.
     */
    private void setupAdapter(List<Category> categories) {
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Adapter over the fragment's categories field. A null field counts as zero items.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_list_item, parent, false);

            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bind(categories.get(position));
        }

        @Override
        public int getItemCount() {
            if (categories == null) return 0;
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public ImageView imageView;
            public TextView nameText;
            public Category category;
            public com.android.volley.toolbox.ImageLoader.ImageContainer imageRequest;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.image);
                nameText = (TextView) itemView.findViewById(R.id.txt_name);
                FrameLayout holder = (FrameLayout)itemView.findViewById(R.id.holder);
                // Cell size comes from columnWidth and imageHeight, so holders can only be created
                // after onCreateView has computed them. Cells are 90 px taller than the image and
                // have 10 px top and bottom margins.
                FrameLayout.LayoutParams holderLayoutParams = new FrameLayout.LayoutParams(columnWidth, imageHeight+90);
                holderLayoutParams.setMargins(0,10,0,10);
                holder.setLayoutParams(holderLayoutParams);
                holder.setOnClickListener(this);

            }

            public void bind(Category category)
            {
                nameText.setVisibility(View.VISIBLE);
                this.category = category;
                nameText.setText(category.name);
                final String url = category.imageUrl;
                // A recycled holder may still have a request pending for its previous category.
                // Cancelling it and clearing the bitmap keeps the old image from showing on this
                // row.
                if (imageRequest != null) imageRequest.cancelRequest();
                imageView.setImageBitmap(null);
                // The image is either a remote URL or inline Base64 data
                if(url.startsWith("http"))
                {
                    imageLoader = manager.getImageLoader();
                    imageRequest = imageLoader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {

                        }

                        @Override
                        public void onResponse(final com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean immediate) {

                            // Volley's ImageLoader can call this at once with a null bitmap when
                            // the image is not cached, and calls it again when loading completes.
                            imageView.setImageBitmap(response.getBitmap());

                        }


                    });
                }
                else
                {
                    try
                    {
                        // Data that is not valid Base64 throws and is ignored. Data that decodes
                        // but is not an image gives a null bitmap. In both cases the image stays
                        // blank.
                        byte[] imageByteArray = Base64.decode(url, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                        imageView.setImageBitmap(bitmap);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

            @Override
            public void onClick(View v) {

                Intent intent = null;
                // Mode 0 opens the channel list. Other modes open the series or movie list, chosen
                // by isSeries. Every target receives PARENT_CATEGORY and PARENT_NAME, and the id
                // is also stored in MyApplication.
                if(mode ==0)
                {
                    intent = new Intent(getActivity().getApplicationContext(), ChannelsActivity.class);
                }
                else
                {
                    if(category.isSeries)
                    {
                        intent = new Intent(getActivity().getApplicationContext(), SeriesListActivity.class);
                    }
                    else
                        intent = new Intent(getActivity().getApplicationContext(), MoviesListActivity.class);
                }


                intent.putExtra("PARENT_CATEGORY", category.categoryId);
                intent.putExtra("PARENT_NAME", category.name);
                MyApplication.selectedCategoryId = category.categoryId;
                startActivity(intent);

            }
        }


    }
}
