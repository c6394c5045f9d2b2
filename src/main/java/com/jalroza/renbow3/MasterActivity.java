/*
 * Shows the app's home screen: a three-column grid of categories read from stored preferences, and
 * a dock of shortcut buttons that open other screens or external apps. Each grid cell is a
 * CategoryViewHolder that reads the shared categories list by its bound position. Clicking a cell
 * opens that category's channels, and a long press locks the category and removes it from the
 * list. A Refresh dock item runs a full content reload and, on success, restarts this activity so
 * the grid is rebuilt from preferences. Key handling, a main-thread Handler and an OSD broadcast
 * receiver registered only between onResume and onPause complete the screen.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jalroza.renbow3.dockView.DockItem;
import com.jalroza.renbow3.dockView.DockView;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends AppCompatActivity {

    /**
     * One grid cell; it remembers the adapter position it was last bound to so its click and
     * long-click handlers can look up the category at that index in the shared categories list.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout holderLayout;

        private ImageView itemImage;
        private ImageView lockImage;

        private TextView nameText;
        private TextView channelsCountText;

        /**
         * Set only in bind; both handlers index categories with it, so it is only correct while
         * the list has not changed since the last bind.
         */
        private int position;
        /**
         * Pending image load for this cell, kept so that rebinding a recycled view can cancel the
         * load started for its previous category.
         */
        private ImageLoader.ImageContainer imageRequest;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            holderLayout = (LinearLayout) itemView.findViewById(R.id.holder);
            itemImage = (ImageView) itemView.findViewById(R.id.img_item);
            lockImage = (ImageView) itemView.findViewById(R.id.img_lock);
            nameText = (TextView) itemView.findViewById(R.id.txt_category_name);
            channelsCountText = (TextView) itemView.findViewById(R.id.txt_channels_count);

            holderLayout.setOnClickListener(this);
            // After the user confirms, the lock is stored by category id and the category is
            // dropped from the in-memory list. Returning true consumes the long press so the
            // normal click does not also fire.
            holderLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UiUtils.showDialog(MasterActivity.this, "Lock Package", "Are you sure you want to lock this package?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // notifyDataSetChanged rebinds every visible cell, so the
                                    // stored positions shift to match the shorter list; e.g.
                                    // removing index 1 of 4 rebinds the former index 2 as position
                                    // 1.
                                    MyApplication.prefs.lockPackage(categories.get(position).categoryId);
                                    categories.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    return true;
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            Category category = categories.get(position);

            // A locked value of 0 hides the padlock and any other value shows it, while onClick
            // blocks navigation only for the value 1.
            if (categories.get(position).locked == 0) {
                lockImage.setVisibility(View.GONE);
            } else {
                lockImage.setVisibility(View.VISIBLE);
            }

            nameText.setText(category.name);
            channelsCountText.setText(category.channelCount+" Channels");

            // Cancelling first stops a late response for the previous category from painting its
            // image into this reused view.
            if (imageRequest != null) imageRequest.cancelRequest();
            imageRequest = imageLoader.get(category.imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                    // Volley's ImageLoader calls this at once with a null bitmap when the image is
                    // not cached, which clears the recycled cell's old picture until the real
                    // bitmap arrives in a second call.
                    itemImage.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            // A locked value of 1 stops here with a toast; otherwise the category id and name go
            // to the channel screen as extras, and the id is also stored in the app-wide static
            // field before launch.
            Category category = categories.get(position);
            if (category.locked == 1) {
                Toast.makeText(MasterActivity.this, "This package is locked", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(MasterActivity.this, NChannelsActivity.class);
            intent.putExtra("PARENT_CATEGORY", category.categoryId);
            intent.putExtra("PARENT_NAME", category.name);
            MyApplication.selectedCategoryId = category.categoryId;
            startActivity(intent);
        }
    }

    /**
     * A raw adapter whose overrides delegate to typed helpers that cast to CategoryViewHolder. The
     * item count reads the categories field directly, so any reassignment or change of that list
     * must be followed by notifyDataSetChanged.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false gives the cell layout params from the RecyclerView
            // without attaching it; the RecyclerView attaches the view itself.
            View itemView = inflater.inflate(R.layout.master_activity_categories_list_item, parent, false);
            return new CategoryViewHolder(itemView);
        }

        public void bindHolder(CategoryViewHolder viewHolder, int position) {
            viewHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((CategoryViewHolder) viewHolder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    private DockView dockView;
    private RecyclerView categoriesView;
    private TextView expireDateView;
    private GridLayoutManager layoutManager;
    private CategoryAdapter adapter;
    /**
     * Shared by the adapter and every holder; setupViews first sets it to an empty list and then
     * replaces it wholesale with the stored categories.
     */
    private List<com.jalroza.renbow3.Category> categories;
    ImageLoader imageLoader;

    private Handler handler;
    private BroadcastReceiver receiver;

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    VolleyManager dataManager;

    /**
     * The order of steps matters: the image loader and an empty list exist before the adapter is
     * attached, so any early bind or count finds them set. The real categories are loaded last.
     */
    private void setupViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Channels List...");
        progressDialog.setCancelable(false);

        dataManager = VolleyManager.getInstance();
        imageLoader = dataManager.getImageLoader();

        categories = new ArrayList<>();

        expireDateView = (TextView) findViewById(R.id.txt_expire_date);
        // Concatenating with an empty string turns the expire value into text whatever its type.
        expireDateView.setText(""+com.jalroza.renbow3.ActivationInfo.getInstance().expire);

        categoriesView = (RecyclerView) findViewById(R.id.rv_categories);
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new CategoryAdapter();
        categoriesView.setLayoutManager(layoutManager);
        categoriesView.setAdapter(adapter);

        dockView = (DockView) findViewById(R.id.dock_view);
        // Each dock item takes a label, an icon resource and a click action; Exit asks for
        // confirmation and only then finishes the activity.
        dockView.addItem(new DockItem("Exit", null, R.mipmap.ic_dv_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showDialog(MasterActivity.this, "Exit", "Are you sure you want to exit?",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MasterActivity.this.finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }));
        dockView.addItem(new DockItem("Settings", null, R.mipmap.ic_dv_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Refresh", null, R.mipmap.ic_dv_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUpdate();
            }
        }));
        dockView.addItem(new DockItem("Search", null, R.mipmap.ic_dv_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NAFChannelsActivity.class);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Records", null, R.mipmap.ic_dv_recordings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MasterActivity.this, RecordingsActivity.class));
            }
        }));
        dockView.addItem(new DockItem("YouTupe", null, R.mipmap.ic_dv_youtube, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity; the failure from starting it is caught and ignored, so the button
                    // then does nothing.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                    startActivity(launchIntent);
                } catch (Exception ex) {
                }
            }
        }));
        dockView.addItem(new DockItem("Theaters", null, R.mipmap.ic_dv__theaters, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NMoviesActivity.class);
                // Theaters, Wrestling and Movies Series open the same movies screen and differ
                // only in the fixed PARENT_CATEGORY id they pass; Movies passes none.
                intent.putExtra("PARENT_CATEGORY", 23);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Wrestling", null, R.mipmap.ic_dv_wretling, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NMoviesActivity.class);
                intent.putExtra("PARENT_CATEGORY", 22);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Tv Shows", null, R.mipmap.ic_dv_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SeriesListActivity.class);
                intent.putExtra("REQUEST", -2);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Movies Series", null, R.mipmap.ic_dv_movies_series, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasterActivity.this, NMoviesActivity.class);
                intent.putExtra("PARENT_CATEGORY", 91);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Movies", null, R.mipmap.ic_dv_movies, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasterActivity.this, NMoviesActivity.class);
                startActivity(intent);
            }
        }));
        dockView.addItem(new DockItem("Movies Land", null, R.mipmap.ic_dv_movizland, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same launch-by-package pattern, but on failure the catch offers to open the
                    // download URL from UrlConfig with an ACTION_VIEW intent.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.movizland.movizland");
                    startActivity(intent);
                } catch (Exception ex) {
                    UiUtils.showDialog(MasterActivity.this, "Movies Land",
                            "This application is not installed on your device, do you want to install it?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String apkUrl = new UrlConfig().apkUrl;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(apkUrl));
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }
        }));

        // Bound to the main looper so the loader callbacks and the back-press reset timer run on
        // the UI thread.
        handler = new Handler(getMainLooper());

        categoriesView.setVerticalScrollBarEnabled(true);
        categoriesView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // Handles pointer wheel scrolling: a negative vertical axis value scrolls the grid
                // 50 px down and a positive one 50 px up. Every generic motion event returns true,
                // so non-scroll pointer events are consumed too.
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                        categoriesView.scrollBy(0, (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) ? 50 : -50);
                        return true;
                    }
                }
                return true;
            }
        });

        // The adapter reads the field, so notifyDataSetChanged is enough to show the newly
        // assigned list.
        categories = MyApplication.prefs.getCategories(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reached in this code only from the loader's error callback. The title is the same for both
     * outcomes and only the message differs; showAlert builds the dialog but does not show it,
     * hence the explicit show here.
     */
    private void showUpdateResult(Boolean success) {
        progressDialog.dismiss();

        String title;
        String message;
        if (success) {
            title = MyApplication.getAppContext().getString(R.string.txt_database_update);
            message = MyApplication.getAppContext().getString(R.string.txt_database_updated_successfully);
        } else {
            title = MyApplication.getAppContext().getString(R.string.txt_database_update);
            message = MyApplication.getAppContext().getString(R.string.txt_database_update_error);
        }
        showAlert(title, message);
        alertDialog.show();
    }

    /**
     * Builds the result dialog and stores it in the alertDialog field without showing it; the
     * custom title view carries the same title text that setTitle received.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(true);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.alert_title, null);

        TextView titleView = (TextView) alertView.findViewById(R.id.txtTitle);
        titleView.setText(title);

        builder.setCustomTitle(alertView);
        alertDialog = builder.create();
    }

    /**
     * On Yes, the progress dialog is shown and ContentLoader.loadAll starts. Both callbacks are
     * posted to the main-thread handler so the dialog and activity calls run on the UI thread.
     * Success restarts this activity with its own intent, so setupViews reloads the categories
     * from preferences; an error shows the failure alert.
     */
    private void confirmUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_update).setMessage(R.string.txt_database_update_confirm).setCancelable(true);
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                progressDialog.show();
                new ContentLoader(new ContentLoader.ContentLoadCallback() {
                    @Override
                    public void onLoaded() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The intent is read before finish. The progress dialog is
                                // dismissed first so it is not left attached to the finishing
                                // activity's window.
                                Intent intent = MasterActivity.this.getIntent();
                                progressDialog.dismiss();
                                MasterActivity.this.finish();
                                MasterActivity.this.startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateResult(false);
                            }
                        });
                    }
                }).loadAll();
            }
        });
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.alert_title, null);

        TextView titleView = (TextView) alertView.findViewById(R.id.txtTitle);
        titleView.setText(R.string.txt_database_update);

        builder.setCustomTitle(alertView);

        // This local variable shadows the field, so the confirmation dialog does not replace the
        // result dialog stored by showAlert.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Number of back presses since the last reset; written on the UI thread by dispatchKeyEvent
     * and by the delayed reset runnables.
     */
    int backPressCount = 0;

    /**
     * Only ACTION_DOWN is handled, so each press counts once rather than once for the down event
     * and once for the up event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("KEY", "Key down, code "+event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // A second back press within 3 seconds sends the app to the background
                backPressCount++;
                if (backPressCount == 2) {
                    moveTaskToBack(true);
                }

                // Each press schedules its own reset, so the first pending reset clears the count
                // three seconds after the first press. Presses at 0 s and 2.5 s reach 2; presses
                // at 0 s and 3.5 s do not, because the reset at 3 s sets the count back to 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 3000);
            }

            // The satellite key opens the channel screen with REQUEST set to -2.
            if (event.getKeyCode() == KeyEvent.KEYCODE_TV_SATELLITE_CS) {
                Intent intent = new Intent(getApplicationContext(), AFChannelsActivity.class);
                intent.putExtra("REQUEST", -2);
                startActivity(intent);
            }
        }
        // Every key still reaches the default dispatch, so back ends up in the empty onBackPressed
        // below rather than finishing the activity.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The empty body suppresses the default finish.
     */
    @Override
    public void onBackPressed() {
        // Back is handled in dispatchKeyEvent
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        // Created once here but registered only while the activity is resumed; it shows each
        // OSD_MESSAGE broadcast's message in an OsdMessageDialog.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("OSD_MESSAGE".equals(intent.getAction())) {
                    OsdMessageDialog dialog = new OsdMessageDialog();
                    dialog.message = intent.getStringExtra("message");
                    dialog.show(getFragmentManager(), "OSD");
                }
            }
        };
        setupViews();
    }

    @Override
    protected void onResume() {
        // Paired with onPause: the service runs and the receiver listens only while the activity
        // is in the foreground, and each unregister matches the register made here.
        startService(new Intent(this, OSDMessageService.class));

        IntentFilter filter = new IntentFilter("OSD_MESSAGE");
        registerReceiver(receiver, filter);

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before the service is stopped, so no message broadcast
        // during shutdown reaches a paused activity.
        unregisterReceiver(receiver);
        stopService(new Intent(this, OSDMessageService.class));
        super.onPause();
    }
}
