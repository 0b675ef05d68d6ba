/*
 * Shows the vault's main folders in a RecyclerView, either as a grid or as a single-column list,
 * together with an optional promo banner, an action banner and an options menu for creating,
 * sorting and reordering folders. onCreateView binds the views and preferences. onResume then
 * loads the non-recycled MAIN folders from the folders table into folderNames and folderCounts,
 * the two parallel lists that the gallery adapters are built over. The promo is fetched from a
 * server when the last fetch is over 24 hours old; otherwise showPromo reads it back from a
 * SharedPreferences cache. The chosen layout lives in the "gallery_view" preference, which the
 * menu handlers write and every rebuild reads, and sorting, reordering and folder creation write
 * the database and then restart or recreate the Activity so the lists reload.
 */
package my.folder.file.locker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my.folder.file.locker.ConnectionDetector;
import my.folder.file.locker.Inapppurchase;
import my.folder.file.locker.R;
import my.folder.file.locker.ThemeActivity;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.break_in_alerta;
import my.folder.file.locker.helper.OnStartDragListener;
import my.folder.file.locker.helper.SimpleItemTouchHelperCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnStartDragListener so the reorder dialog's adapter can ask this fragment to start a
 * drag through touchHelper.
 */
public class VaultFragment extends Fragment implements OnStartDragListener {
    RecyclerView recyclerView;
    int pendingCount = 0;

    ArrayList<ImageGalleryCategoryModel> categoryModels = new ArrayList<ImageGalleryCategoryModel>();
    /**
     * folderNames and folderCounts are parallel: index i of each describes the same folder, with
     * the name taken from column 0 and the count from column 5 of the folders table. They are
     * cleared and refilled in place rather than replaced with new lists.
     */
    ArrayList<String> folderNames = new ArrayList<String>();
    ArrayList<String> folderIds = new ArrayList<String>();
    ArrayList<Object> items = new ArrayList<Object>();
    ArrayList<String> folderCounts = new ArrayList<String>();
    View fragmentView;
    /**
     * Static; set to "ok" whenever list mode is applied in onPrepareOptionsMenu or
     * onConfigurationChanged.
     */
    public static String layoutState;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences galleryPrefs;

    GridLayoutManager gridManager;
    private ItemTouchHelper touchHelper;
    private AlertDialog sortDialog;
    /**
     * Static reference to the host Activity, replaced each time the view is created.
     */
    public static FragmentActivity hostActivity;
    RelativeLayout promoLayout;
    TextView promoTitle, promoDescription;

    /**
     * First element of the "promo" array from the latest parsed response or cache. It is null
     * until one has parsed, and in that case the promo click handlers end in their catch blocks.
     */
    private JSONObject promoJson;
    RelativeLayout actionLayout;
    TextView actionTextOne, closeText, actionTextTwo;
    View tintView;
    /**
     * actionPrefs is assigned in onCreateView and lastPrefs in onResume. lastPrefs ("GETLAST")
     * holds "last" (when the latest fetch started), "local" (when the promo was last applied) and
     * "data" (the raw response body).
     */
    SharedPreferences actionPrefs = null;
    SharedPreferences lastPrefs = null;
    int currentIndex;
    String promoData = "";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Connectivity decides between a network refresh and the cached copy.
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        boolean isConnected = connectionDetector.isConnected();
        lastPrefs = getActivity().getSharedPreferences("GETLAST", Context.MODE_PRIVATE);

        if (isConnected) {
            // Time elapsed since "last". With no stored value the default 0 makes the gap the
            // whole epoch time, so the first connected resume fetches. hours is the total and is
            // not wrapped at 24, while seconds and minutes are only logged: 25h 10m gives hours 25
            // and triggers a fetch, but 24h 59m gives 24 and falls through to showPromo.
            long ms = System.currentTimeMillis() - lastPrefs.getLong("last", 0);
            long seconds = (ms / 1000) % 60;
            long minutes = (ms / (60 * 1000)) % 60;
            long hours = ms / (60 * 60 * 1000);

            System.out.println("Time in seconds: " + seconds + " seconds.");
            System.out.println("Time in minutes: " + minutes + " minutes.");
            System.out.println("Time in hours: " + hours + " hours.");

            // Fetch the promo data again only when the last fetch is more than a day old
            if (hours > 24) {
                // Both timestamps are written before the request starts, so a request that fails
                // still counts as the fetch for this window. The banner is then hidden, and the
                // next attempt waits until the window passes again.
                lastPrefs.edit().putLong("last", System.currentTimeMillis()).commit();
                lastPrefs.edit().putLong("local", System.currentTimeMillis()).commit();

                new AsyncTask() {
                    String url;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Built in onPreExecute on the main thread, where getActivity() supplies
                        // the package name appended as the query value.
                        url = Constants.serverUrl("http://vendor.example/app/folder_file_locker/manage/promo.php?Packagename=") + getActivity().getPackageName();
                    }

                    @Override
                    protected String doInBackground(Object[] params) {
                        // Runs off the main thread. Lines are concatenated without separators,
                        // which leaves a JSON body intact. Any exception is logged and null is
                        // returned, which onPostExecute treats as no promo.
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url);
                        try {
                            HttpResponse response = httpClient.execute(httpGet);
                            InputStream input = response.getEntity().getContent();
                            InputStreamReader myinput = new InputStreamReader(input);
                            BufferedReader reader = new BufferedReader(myinput);

                            String line = "";

                            System.out.println("response :" + response.toString());

                            StringBuilder responseString = new StringBuilder();

                            while ((line = reader.readLine()) != null) {
                                responseString.append(line);
                            }
                            System.out.println("Returninge of doInBackground :" + responseString.toString());
                            // Releases the entity's content before the reader is closed.
                            response.getEntity().consumeContent();
                            myinput.close();
                            return responseString.toString();
                        } catch (Exception e) {
                            Log.e("Exception arised", "" + e.toString());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object s) {
                        super.onPostExecute(s);


                        if (s != null) {
                            // The raw body is cached under "data" before parsing, so showPromo and
                            // the offline path reuse it even if this parse fails.
                            lastPrefs.edit().putString("data", (String) s).commit();
                            promoData = (String) s;
                            try {
                                // Expects an object whose "promo" array holds at least one object
                                // with "version", "status", "Title" and "Description". A missing
                                // key or an empty array throws; the exception is only printed and
                                // the banner keeps its current visibility.
                                JSONObject jobj = new JSONObject(promoData);
                                JSONArray ja = jobj.getJSONArray("promo");
                                promoJson = (JSONObject) ja.get(0);
                                String v = promoJson.get("version").toString();

                                // A non-empty version targets one release: the banner is shown
                                // only when it equals this app's versionName and status is "yes",
                                // and it is never hidden on this path. An empty version applies to
                                // every release, and status alone chooses between VISIBLE and
                                // GONE.
                                if (!v.equals("")) {
                                    // Get current version
                                    PackageManager manager = getActivity().getPackageManager();
                                    PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                                    String cur_version = info.versionName;
                                    if (v.equals(cur_version)) {

                                        if (promoJson.get("status").equals("yes")) {
                                            promoLayout.setVisibility(View.VISIBLE);
                                            promoTitle.setText(promoJson.get("Title").toString());
                                            promoDescription.setText(promoJson.get("Description").toString());
                                        }
                                    }
                                } else {
                                    if (promoJson.get("status").equals("yes")) {
                                        promoLayout.setVisibility(View.VISIBLE);
                                        Log.e("Title:", "@" + promoJson.get("Title"));
                                        promoTitle.setText(promoJson.get("Title").toString());
                                        promoDescription.setText(promoJson.get("Description").toString());
                                    } else {
                                        promoLayout.setVisibility(View.GONE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // null from doInBackground means the fetch failed.
                            promoLayout.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            } else {
                // Within the window, the cached response is applied without a network call.
                showPromo();
            }
        } else {
            // Offline: an empty cache hides the banner; otherwise the last stored response is
            // shown.
            if (lastPrefs.getString("data", "").equals("")) {
                promoLayout.setVisibility(View.GONE);
            } else {

                showPromo();
            }

        }


        Log.e("RESUMED", "......");

        // Checked again on every resume because closeText and openBreakInAlert set "showaction" to
        // "no" while the fragment stays alive. A "lastmode" of "dub" also keeps the banner hidden.
        // Unlike onCreateView, this does not reapply the colors.
        SharedPreferences lastmodprefs = getContext().getSharedPreferences("lastmode", Context.MODE_PRIVATE);


        if (actionPrefs.getString("showaction", "").equals("yes") && !lastmodprefs.getString("lastmode", "").equals("dub")) {
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
        }

        // Reloads the folders from the database on each resume, so the lists match the table
        // whenever the screen returns. Only rows with recycle '0' and foldertype 'MAIN' are
        // listed, ordered by sortorder, which is the column that sortFolders and
        // showCreateFolderDialog write.
        if (galleryPrefs.getString("gallery_view", "").equals("grid")) {
            // Here the column count comes from Utility.calculateColumnCount, whereas the sort and
            // reorder paths and onConfigurationChanged divide the screen width in dp by 155.
            int numberOfColumns = Utility.calculateColumnCount(getActivity());
            GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Cleared first so that repeated resumes do not append the same folders again.
            folderNames.clear();
            folderCounts.clear();

            SQLiteDatabase  dbCursor = Constants.openDatabaseOrRedirect(getActivity(), getContext());


            Cursor cursor = dbCursor.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0' and foldertype='MAIN' ORDER BY sortorder ASC", null);

            while (cursor.moveToNext()) {
                String fn = cursor.getString(0).toString();
                // In the grid branch column 5 is parsed to an int, so a non-numeric count throws
                // NumberFormatException here. The list branch below stores the text unparsed.
                int mcount = Integer.valueOf(cursor.getString(5).toString());
                folderNames.add(fn);
                folderCounts.add(mcount + "");
               currentIndex=0;
            }
            cursor.close();
            dbCursor.close();

            try {
                // Errors while building the grid adapter are swallowed, and the previous adapter
                // stays in place.
                recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));
            } catch (Exception exception) {
            }
        } else {
            // List mode is a GridLayoutManager with one column, which lays the items out as a
            // vertical list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);

            folderNames.clear();
            folderCounts.clear();
            SQLiteDatabase  dbCursor = Constants.openDatabaseOrRedirect(getActivity(), getContext());
            Cursor cursor = dbCursor.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0' and foldertype='MAIN' ORDER BY sortorder ASC", null);

            while (cursor.moveToNext()) {

                folderNames.add(cursor.getString(0).toString());
                folderCounts.add(cursor.getString(5).toString());

            }

            cursor.close();
            dbCursor.close();
            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames, folderCounts));
        }


        // Posted so it runs after the new adapter is attached, and then scrolls smoothly to the
        // position saved in the gallerypos preferences. Any failure is ignored, for instance
        // getContext() returning null once the fragment is detached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences pos = getContext().getSharedPreferences(getContext().getString(R.string.gallerypos),
                            getContext().MODE_PRIVATE);
                    recyclerView.smoothScrollToPosition(pos.getInt("position", 0));
                } catch (Exception exception) {

                }
            }
        });


        recyclerView.invalidate();

    }

    /**
     * Applies the cached response with the same rules as onPostExecute and stamps "local" with the
     * current time. A missing or unparsable cache, or a missing key, is caught and printed, and
     * the banner's visibility is left unchanged.
     */
    private void showPromo() {
        lastPrefs.edit().putLong("local", System.currentTimeMillis()).commit();


        try {
            JSONObject jobj = new JSONObject(lastPrefs.getString("data", ""));
            JSONArray ja = jobj.getJSONArray("promo");
            promoJson = (JSONObject) ja.get(0);
            String v = promoJson.get("version").toString();

            if (!v.equals("")) {
                // Get current version
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                String cur_version = info.versionName;
                if (v.equals(cur_version)) {

                    if (promoJson.get("status").equals("yes")) {
                        promoLayout.setVisibility(View.VISIBLE);
                        promoTitle.setText(promoJson.get("Title").toString());
                        promoDescription.setText(promoJson.get("Description").toString());
                    }
                }
            } else {
                if (promoJson.get("status").equals("yes")) {
                    promoLayout.setVisibility(View.VISIBLE);
                    Log.e("Title:", "@" + promoJson.get("Title"));
                    promoTitle.setText(promoJson.get("Title").toString());
                    promoDescription.setText(promoJson.get("Description").toString());
                } else {
                    promoLayout.setVisibility(View.GONE);
                }
            }


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * The page number travels in the arguments Bundle, so it survives the framework re-creating
     * the fragment. onCreate reads it back, so the fragment must be built through this method or
     * be given arguments some other way.
     */
    public static VaultFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        VaultFragment fragment = new VaultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String ARG_PAGE = "ARG_PAGE";
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt(ARG_PAGE);
        setHasOptionsMenu(true);
        // Keeps this instance and its field values when the host Activity is re-created for a
        // configuration change.
        setRetainInstance(true);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_gallery_images_grid, container, false);


        // On first use "gallery_view" is empty and is set to "grid", which makes grid the default
        // layout. Every later check compares the value against "grid" or "list".
        galleryPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.gallery_pref), Context.MODE_PRIVATE);
        if (galleryPrefs.getString("gallery_view", "").isEmpty()) {
            System.out.println("empty spref--" + galleryPrefs.getString("gallery_view", ""));

            prefsEditor = galleryPrefs.edit();
            prefsEditor.putString("gallery_view", "grid").commit();
        }
        System.out.println("json data---"+galleryPrefs.getString("jsonarray", ""));


        hostActivity = getActivity();
        promoLayout = view.findViewById(R.id.promolayout);
        promoTitle = view.findViewById(R.id.promotitle);
        promoDescription = view.findViewById(R.id.promodescription);


        actionLayout = view.findViewById(R.id.actionLayout);
        tintView = view.findViewById(R.id.tintView);
        actionTextOne = view.findViewById(R.id.actionTextOne);
        closeText = view.findViewById(R.id.closeText);
        actionTextTwo = view.findViewById(R.id.actionTextTwo);

        // Must be assigned here before onResume reads it; the fragment lifecycle runs onCreateView
        // before onResume.
        actionPrefs = getContext().getSharedPreferences(getString(R.string.myprefs), Context.MODE_PRIVATE);

        SharedPreferences lastmodprefs = getContext().getSharedPreferences("lastmode", Context.MODE_PRIVATE);


        // The action banner is tinted with the theme's action bar color only here, when the view
        // is created.
        if (actionPrefs.getString("showaction", "").equals("yes") && !lastmodprefs.getString("lastmode", "").equals("dub")) {
            actionLayout.setVisibility(View.VISIBLE);
            tintView.setBackgroundColor(ThemeActivity.getActionBarColor(getContext()));
            actionTextOne.setTextColor(ThemeActivity.getActionBarColor(getContext()));
            actionTextTwo.setTextColor(ThemeActivity.getActionBarColor(getContext()));
        } else {
            actionLayout.setVisibility(View.GONE);
        }

        // Either outcome starts the promo hidden; onResume then decides whether it appears.
        SharedPreferences pPrefs = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);

        if (pPrefs.getBoolean("showinfo", false)) {
            promoLayout.setVisibility(View.GONE);
        } else {
            promoLayout.setVisibility(View.GONE);
        }


        TextView update = view.findViewById(R.id.update);
        TextView close = view.findViewById(R.id.close);


        // Count how often this screen was opened, for the upgrade tip
        SharedPreferences tipPrefs = getActivity().getSharedPreferences("TIPS", Context.MODE_PRIVATE);

        // Incremented once per view creation and committed at once, so the read a few lines below
        // sees the new value.
        tipPrefs.edit().putInt("count", tipPrefs.getInt("count", 0) + 1).commit();
        RelativeLayout tipLayout = view.findViewById(R.id.tipLayout);
        TextView close_tip = view.findViewById(R.id.close_tip);
        TextView upgrade_tip = view.findViewById(R.id.upgrade_tip);
        TextView trial_tip = view.findViewById(R.id.trialText);
        TextView buy_tip = view.findViewById(R.id.buytext);


        int count = tipPrefs.getInt("count", 0);


        SharedPreferences dtpref = getContext().getSharedPreferences(getString(R.string.mytab), Context.MODE_PRIVATE);

        if (dtpref.getString("ismobile", "").equals("yes")) {
            tipLayout.setVisibility(View.GONE);
        } else if (dtpref.getString("isTablet", "").equals("yes")) {
            tipLayout.setVisibility(View.GONE);
        } else if (count >= Constants.maxListItems) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // Closing the tip and each of the three purchase links below reset the open counter to 0.
        // The purchase links then start Inapppurchase.
        close_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipPrefs.edit().putInt("count", 0).commit();
                tipLayout.setVisibility(View.GONE);
            }
        });

        upgrade_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tipLayout.setVisibility(View.GONE);
                tipPrefs.edit().putInt("count", 0).commit();
                Intent mIntent = new Intent(getActivity(), Inapppurchase.class);
                startActivity(mIntent);
            }
        });

        trial_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipPrefs.edit().putInt("count", 0).commit();
                tipLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(), Inapppurchase.class);
                startActivity(mIntent);
            }
        });

        buy_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipPrefs.edit().putInt("count", 0).commit();
                tipLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(), Inapppurchase.class);
                startActivity(mIntent);
            }
        });


        // The title, the description, the whole layout and the update button all open the promo's
        // "turl" with ACTION_VIEW. If no promo has parsed, promoJson is null and the exception is
        // caught and printed. A missing key or no app able to open the link is handled the same
        // way.
        promoDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appURL = promoJson.get("turl").toString();
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appURL));
                    startActivity(intent);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
        promoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appURL = promoJson.get("turl").toString();
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appURL));
                    startActivity(intent);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
        promoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String appURL = promoJson.get("turl").toString();
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appURL));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Hides the banner before opening the link, which the other three handlers do not do.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoLayout.setVisibility(View.GONE);
                try {
                    String appURL = promoJson.get("turl").toString();
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appURL));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Dismisses the banner and stores "showinfo" as false in "SD". onResume does not read that
        // flag, so the next resume may show the promo again from the network or the cache.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoLayout.setVisibility(View.GONE);
                getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).edit().putBoolean("showinfo", false).commit();
            }
        });


        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBreakInAlert();

            }
        });
        actionTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openBreakInAlert();
            }
        });
        // Because "no" is persisted, the action banner stays hidden in later onCreateView and
        // onResume checks, not only in this view.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionLayout.setVisibility(View.GONE);
                SharedPreferences.Editor pedit = actionPrefs.edit();
                pedit.putString("showaction", "no");
                pedit.commit();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);


        // Jumps to the saved position at once, before any adapter is set on this freshly inflated
        // view. onResume repeats the jump with a smooth scroll once an adapter exists.
        SharedPreferences pos = getContext().getSharedPreferences(getContext().
                getString(R.string.gallerypos), getContext().MODE_PRIVATE);
        recyclerView.scrollToPosition(pos.getInt("position", 0));


        return view;
    }

    /**
     * The flag is committed before the Activity starts, so the banner stays hidden when this
     * fragment resumes.
     */
    private void openBreakInAlert() {
        SharedPreferences.Editor pedit = actionPrefs.edit();
        pedit.putString("showaction", "no");
        pedit.commit();

        startActivity(new Intent(getContext(), break_in_alerta.class));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getItemId() + "--item menu--" + item.getTitle() + "--id--" + android.R.id.list);
        switch (item.getItemId()) {
            case R.id.create_folder:
                showCreateFolderDialog();
                return true;
            // Sorting and reordering need at least two folders in the loaded list. With zero or
            // one, a centered toast is shown instead.
            case R.id.sort_folders:
                if (folderNames.size() > 1) {
                    showSortDialog();
                } else {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.folder_not_exists), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.rearrange_list:
                System.out.println("sort frag----" + folderNames.size());
                if (folderNames.size() > 1) {
                    showReorderDialog();
                } else {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.folder_not_exists), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // Persists the chosen layout and rebuilds the adapter over the current lists. It then
            // invalidates the menu so onPrepareOptionsMenu swaps which toggle is visible, and that
            // call rebuilds the layout once more from the same preference.
            case R.id.menu_grid_view:
                galleryPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.gallery_pref), Context.MODE_PRIVATE);
                if (!galleryPrefs.getString("gallery_view", "").equals("grid")) {


                    prefsEditor = galleryPrefs.edit();
                    prefsEditor.putString("gallery_view", "grid").commit();
                }
                System.out.println("item spref--" + galleryPrefs.getString("gallery_view", ""));
                int numberOfColumns = Utility.calculateColumnCount(getActivity());
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));

                getActivity().invalidateOptionsMenu();
                return true;
            // Mirror of the grid case, using a single column.
            case R.id.menu_list_view:
                galleryPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.gallery_pref), Context.MODE_PRIVATE);
                if (!galleryPrefs.getString("gallery_view", "").equals("list")) {


                    prefsEditor = galleryPrefs.edit();
                    prefsEditor.putString("gallery_view", "list").commit();
                }
                System.out.println("item spref--" + galleryPrefs.getString("gallery_view", ""));
                gridManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridManager);

                recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts));
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);


        }
    }

    /**
     * Sets which toggle is visible and builds the matching layout from "gallery_view". It reads
     * galleryPrefs and recyclerView, so it depends on onCreateView having run, and on the menu
     * passed in already holding both toggle items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("create");
        if (galleryPrefs.getString("gallery_view", "").equals("list")) {
            System.out.println("create if");
            menu.findItem(R.id.menu_grid_view).setVisible(true);
            menu.findItem(R.id.menu_list_view).setVisible(false);
            gridManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridManager);
            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts ));
        } else {
            System.out.println("create else");
            menu.findItem(R.id.menu_grid_view).setVisible(false);
            menu.findItem(R.id.menu_list_view).setVisible(true);
            int numberOfColumns = Utility.calculateColumnCount(getActivity());
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);

            recyclerView.setHasFixedSize(true);
            try {
                recyclerView.setLayoutManager(mLayoutManager);
            } catch (Exception exception) {
            }
            recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        System.out.println("prepare");


        // adsremove is hidden, and help opens the help page built by Constants.serverUrl in a
        // viewer app.
        MenuItem item = menu.findItem(R.id.adsremove);
        MenuItem item2 = menu.findItem(R.id.help_menu);
        item2.setVisible(true);
        item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(Constants.serverUrl("http://vendor.example/app/folder_file_locker/help/")));

                startActivity(intent);

                return true;
            }
        });
        item.setVisible(false);


        // Runs on each invalidateOptionsMenu, so the layout manager and adapter are rebuilt every
        // time the menu is refreshed. In list mode, layoutState is also set to "ok".
        if(galleryPrefs.getString("gallery_view", "").equals("list")){
            menu.findItem(R.id.menu_grid_view).setVisible(true);
            menu.findItem(R.id.menu_list_view).setVisible(false);
            System.out.println("frag prepare--"+menu.findItem(R.id.menu_list_view).getTitle());
            gridManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridManager);
            layoutState = "ok";
            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts ));
        }

        else{
            menu.findItem(R.id.menu_grid_view).setVisible(false);
            menu.findItem(R.id.menu_list_view).setVisible(true);
            System.out.println("frag prepare else--"+menu.findItem(R.id.menu_list_view).getTitle());
            int numberOfColumns = Utility.calculateColumnCount(getActivity());
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));

        }
    }

    /**
     * configureMenu is called from this overload and, below API 23, also from the Activity
     * overload. Calling setHasOptionsMenu(true) a second time has no further effect.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        configureMenu(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            configureMenu(activity);
        }
    }

    protected void configureMenu(Context context) {
        setHasOptionsMenu(true);
    }

    /**
     * Shows a draggable list of the folder names. The inflated layout's root must itself be a
     * RecyclerView because of the cast. touchHelper is created here and is what onStartDrag uses,
     * so drags can start only after this dialog has been built.
     */
    void showReorderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.sort_recyclerview_dialog, null);

        Sort_RecyclerListAdapter adapte =
                new Sort_RecyclerListAdapter(getActivity(), this, folderNames);
        RecyclerView verticalView = (RecyclerView) dialogView;
        verticalView.setHasFixedSize(true);
        verticalView.setAdapter(adapte);
        verticalView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(adapte);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(verticalView);
        TextView title = new TextView(getActivity());
        title.setText(getContext().getResources().getString(R.string.sort_title));
        title.setTextSize(20);
        title.setPadding(30, 30, 30, 30);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getContext()));
        title.setTextColor(getActivity().getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setView(dialogView);

        // On OK the current layout is rebuilt and the Activity is restarted without animation, so
        // the new instance loads the folders again in onResume. A "gallery_view" that is neither
        // "list" nor "grid" does nothing.
        builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int buttonId) {

                if (galleryPrefs.getString("gallery_view", "").equals("list")) {
                    gridManager = new GridLayoutManager(getContext(), 1);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(gridManager);
                    recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts));
                    getActivity().overridePendingTransition(0,0);
                    startActivity(new Intent(getContext(),getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    getActivity().finish();
                    getActivity().overridePendingTransition(0,0);
                } else if (galleryPrefs.getString("gallery_view", "").equals("grid")) {
                    // One column per 155dp of screen width
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    // Example: a screen 1080 px wide at density 3.0 is 360 dp, and 360 / 155 =
                    // 2.32 is cast to 2 columns. A 1280 px landscape width at density 2.0 is 640
                    // dp, which gives 4 columns.
                    int numberOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density / 155);

                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);

                    recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));

                    getActivity().overridePendingTransition(0,0);
                    startActivity(new Intent(getContext(),getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    getActivity().finish();
                    getActivity().overridePendingTransition(0,0);

                }
            }
        });

        AlertDialog dialog = builder.create();

        // The button color is set in onShow because getButton returns null before the dialog has
        // been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                int Actioncolor = ThemeActivity.getActionBarColor(getActivity());

                System.out.println("Color-----" + Actioncolor);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Actioncolor);


            }
        });

        dialog.show();


    }

    /**
     * Create folder dialog. An empty name is refused, and so is the name of a folder that exists
     * (in any case, as rename refuses it); otherwise the folder's row is added after the last
     * folder and the Activity is recreated to show it.
     */
    void showCreateFolderDialog() {
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.rename_folder, null);
        final EditText name = dialogLayout.findViewById(R.id.folder_name);
        TextView title = new TextView(getContext());
        title.setText(getString(R.string.vault_create_folder));
        title.setTextSize(20);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getContext()));
        title.setTextColor(getResources().getColor(R.color.Actionbar_text_color));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCustomTitle(title).setView(dialogLayout)
                .setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.ok), null).create();
        // show() comes before getButton for the same reason: the buttons exist only once the
        // dialog has been created and shown.
        dialog.show();
        int color = ThemeActivity.getActionBarColor(getContext());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        // Replacing the positive button's listener after show() keeps the dialog open on invalid
        // input; only a successful insert dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so "  " counts as empty and " Docs " is stored as "Docs".
                String folderName = name.getText().toString().trim();
                if (folderName.equals("")) {
                    name.setError(getString(R.string.vault_folder_name_empty));
                    return;
                }
                SQLiteDatabase database = Constants.openDatabase();
                // COLLATE NOCASE makes "docs" clash with "Docs". The check covers every row in the
                // table, including recycled and non-MAIN folders.
                Cursor existing = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername = ? COLLATE NOCASE", new String[]{folderName});
                boolean exists = existing.getCount() > 0;
                existing.close();
                if (exists) {
                    database.close();
                    name.setError(getString(R.string.toast_folder_name_already_exists));
                    return;
                }
                // max() returns one row even on an empty table, and getInt reads its NULL as 0, so
                // the first folder gets 1. If the existing maximum is 4, the new folder gets 5 and
                // lands last in the sortorder listing.
                Cursor last = database.rawQuery("select max(sortorder) from " + Constants.getFoldersTableName(), null);
                int sortOrder = last.moveToFirst() ? last.getInt(0) + 1 : 0;
                last.close();
                // Twelve values in table column order: the name, the creation time in ms, then
                // fixed defaults. Column 5 holds '0', so onResume shows a count of 0; the sort
                // order is the eleventh value, and 'MAIN' comes last to match the foldertype
                // filter.
                database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES(?, ?, 'empty','empty','empty','0','none','0','empty','1', ?, 'MAIN')",
                        new Object[]{folderName, String.valueOf(System.currentTimeMillis()), sortOrder});
                database.close();
                dialog.dismiss();
                // recreate() runs the Activity lifecycle again, so onResume reloads the folder
                // lists with the new row.
                getActivity().recreate();
            }
        });
    }

    /**
     * Offers name or size, each ascending or descending. The chosen index is stored as "cpos" in
     * "CustomSort" and preselects that option next time. The default of 5 lies outside 0 to 3, so
     * no option is checked until one has been picked.
     */
    private void showSortDialog() {

        final SharedPreferences cpref = getActivity().getSharedPreferences("CustomSort", Context.MODE_PRIVATE);

        final SharedPreferences.Editor cpedit = cpref.edit();

        final CharSequence[] options = {getString(R.string.foldername) + " " + getString(R.string.asc), getString(R.string.foldername) + " "+getString(R.string.desc),
                getString(R.string.foldersize) + " "+getString(R.string.asc), getString(R.string.foldersize) + " "+getString(R.string.desc)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.selectsorting));
        builder.setSingleChoiceItems(options, cpref.getInt("cpos", 5), new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {// first option
                        cpedit.putInt("cpos", 0);
                        sortFolders(0);
                        break;
                    }
                    case 1: {// second option
                        cpedit.putInt("cpos", 1);

                        sortFolders(1);
                        break;
                    }
                    case 2: {// third option
                        cpedit.putInt("cpos", 2);
                        sortFolders(2);
                        break;
                    }
                    case 3: {
                        cpedit.putInt("cpos", 3);
                        sortFolders(3);
                        break;
                    }
                    default:
                        break;
                }
                cpedit.commit();
                // sortDialog is the field assigned below. The listener runs only after the dialog
                // exists, so the field is set by then.
                sortDialog.dismiss();
            }
        });

        sortDialog = builder.create();

        sortDialog.show();


    }

    /**
     * Reads every folder row in the chosen order, not only the MAIN, non-recycled ones that
     * onResume lists, and renumbers sortorder along that order, matching rows by name. It then
     * refills the lists, rebuilds the layout and restarts the Activity, so onResume reloads the
     * filtered list. pos must be 0 to 3, which is all showSortDialog passes.
     */
    private void sortFolders(int pos) {
        Cursor cc = null;
        SQLiteDatabase foldersListDb = Constants.openDatabase();
        if (pos == 0) {
            cc = foldersListDb.rawQuery("select * from " + Constants.getFoldersTableName() + " ORDER BY foldername COLLATE NOCASE ASC  ", null);

        } else if (pos == 1) {
            cc = foldersListDb.rawQuery("select * from " + Constants.getFoldersTableName() + " ORDER BY foldername COLLATE NOCASE DESC  ", null);
        } else if (pos == 2) {
            // filecount*1 forces a numeric comparison of the stored text, so "9" sorts before
            // "10", whereas text order would put "10" first.
            cc = foldersListDb.rawQuery("select * from " + Constants.getFoldersTableName() + " ORDER BY (filecount)*1 ASC  ", null);

        } else if (pos == 3) {
            cc = foldersListDb.rawQuery("select * from " + Constants.getFoldersTableName() + " ORDER BY (filecount)*1 DESC  ", null);
        }
        folderNames.clear();
        folderCounts.clear();

        // Store the new order as each folder's sort position
        int count = 0;
        // Example: folders "B", "a" and "C" sorted by name ascending get sortorder a=0, B=1, C=2,
        // because NOCASE ignores case.
        while (cc.moveToNext()) {

            folderNames.add(cc.getString(0));
            folderCounts.add(cc.getString(5));
            ContentValues cv = new ContentValues();
            cv.put("sortorder", count);
            count++;
            foldersListDb.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn + " = ?", new String[]{cc.getString(0)});
        }
        cc.close();
        foldersListDb.close();
        // Same rebuild and silent restart as the reorder dialog's OK button.
        if (galleryPrefs.getString("gallery_view", "").equals("list")) {

            gridManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridManager);

            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts ));
            getActivity().overridePendingTransition(0, 0);
            startActivity(new Intent(getContext(), getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else if (galleryPrefs.getString("gallery_view", "").equals("grid")) {

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int numberOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density / 155);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));

            getActivity().overridePendingTransition(0, 0);
            startActivity(new Intent(getContext(), getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }


    }


    /**
     * Forwards to the ItemTouchHelper built in showReorderDialog, so that dialog must have been
     * opened first.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);

    }

    /**
     * Rebuilds the layout for the new screen width. For example, a phone turned from 360 dp to 640
     * dp wide moves from 2 to 4 grid columns under the width-in-dp-divided-by-155 rule.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                Log.i("orientation FRAGMENT", "Orientation changed to: Landscape");


            } else {

                Log.i("orientation FRAGMENTFRAGMENT", "Orientation changed to: Portrait");
            }

        recyclerView.setHasFixedSize(true);

        if (galleryPrefs.getString("gallery_view", "").equals("list")) {
            gridManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridManager);

            layoutState = "ok";
            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getActivity(), folderNames , folderCounts ));

            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // One column per 155dp of screen width
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int numberOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density / 155);

            gridManager = new GridLayoutManager(getActivity(), numberOfColumns);

            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(gridManager);

            recyclerView.setAdapter(new GalleryAdapter_New(recyclerView, getActivity(), folderNames, folderCounts));
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }
}
