/*
 * Shows the recycle bin as a grid inside a tab, and hides the host's sort, refresh and settings
 * menu items while the tab is showing. onCreateView applies the saved language, tints the
 * retention label for the saved mode and sizes the grid to the screen width. onResume and
 * onConfigurationChanged each put in a fresh RecycleBin_Adapter_Fragment, so the list is rebuilt
 * whenever the tab comes back or the configuration changes. onResume also fills the retention
 * label from the recycle preferences and sends the user back to Gallery when a flag on BrowserApp
 * reads "yes".
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.RecycleBin_Adapter_Fragment;

public class Recycle_Fragment extends Fragment {

    /**
     * Tab position taken from the "ARG_PAGE" argument that newInstance stores.
     */
    private int page;
    RecyclerView recyclerView;
    TextView retentionLabel;
    /**
     * Retention labels in index order, so the stored "pos" picks one: 0 means 60 days, 1 means 30,
     * 2 means 7 and 3 means 1 day.
     */
    CharSequence[]  retentionOptions;


    // newInstance constructor for creating fragment with arguments
    public static Recycle_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        Recycle_Fragment fragmentFirst = new Recycle_Fragment();
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, because without arguments
        // getArguments() returns null.
        page = getArguments().getInt("ARG_PAGE");
        // Without this call, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflation and before every getString call below, so the
        // labels come out in the chosen language; "en" is used when none is saved.
        String lang = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        Constants.applyLocale(getActivity(), lang);

        View rv = inflater.inflate(R.layout.fr_recycle_bin, container, false);

        recyclerView = rv.findViewById(R.id.my_recycler_view);
        retentionLabel = rv.findViewById(R.id.retetionPeriod);

        retentionOptions = new CharSequence[]{ 60 + " " + getString(R.string.days), 30 +" "+getString(R.string.days), 7 +" " +getString(R.string.days),"1 "+getString(R.string.day) };

        SharedPreferences prf1 = getContext().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // Mode 2 gives white text and mode 1 gives black (the ARGB ints -1 and -16777216); any
        // other mode keeps the layout's color.
        if (prf1.getInt("mode",0) == 2) {
            retentionLabel.setTextColor(-1);
        }else if (prf1.getInt("mode",0) == 1) {
            retentionLabel.setTextColor(-16777216);
        }

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Width in dp is divided by 115 dp per cell and truncated: a 1080 px wide screen at
        // density 3 is 360 dp, which gives 3 columns.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (dpWidth / 115);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        RecycleBin_Adapter_Fragment folder_adapter = new RecycleBin_Adapter_Fragment(getContext());
        recyclerView.setAdapter(folder_adapter);
        recyclerView.setNestedScrollingEnabled(true);

        return rv;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items the host menu contributes are only hidden here, not removed.
        MenuItem sort= menu.findItem(R.id.sort);
        MenuItem refresh= menu.findItem(R.id.action_refresh);
        MenuItem settings= menu.findItem(R.id.settingttt);

        sort.setVisible(false);
        refresh.setVisible(false);
        settings.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files recycled or restored on other screens since the tab was made show when it comes back.
        recyclerView.setAdapter(new RecycleBin_Adapter_Fragment(getContext()));
        SharedPreferences sp11 = getActivity().getSharedPreferences(getString(R.string.recycle_), Context.MODE_PRIVATE);
        // "pos" defaults to 0, so with nothing saved the label shows the 60-day option.
        retentionLabel.setText(getString(R.string.automatic__delete_)+" "+retentionOptions[sp11.getInt("pos",0)]);
        BrowserApp app = new BrowserApp();
        // Only the exact string "yes" reopens Gallery with "from" set to "recycle", clearing the
        // activities above it; the flag is then set to "No".
        if (app.gotofirtstfragment.equals("yes")) {
            getActivity().finish();
            Intent intent = new Intent(getContext(), Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from","recycle");
            startActivity(intent);
            app = new BrowserApp();
            app.gotofirtstfragment = "No";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (dpWidth / 115);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        RecycleBin_Adapter_Fragment folder_adapter = new RecycleBin_Adapter_Fragment(getContext());
        recyclerView.setAdapter(folder_adapter);
        recyclerView.setNestedScrollingEnabled(true);
    }

}
