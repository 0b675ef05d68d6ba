/*
 * Fragment that shows the browser_screen layout and hides three toolbar actions while it is on
 * screen.
 */
package my.folder.file.locker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class BrowserScreen extends Fragment {

    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needs an arguments bundle: without one getArguments() is null and this throws, while a
        // missing ARG_PAGE key gives 0.
        page = getArguments().getInt("ARG_PAGE");
        // Without this, onPrepareOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.browser_screen, container, false);

        return layout;


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem gives null for an id the menu lacks, so all three items must be in the inflated
        // menu or the setVisible calls throw.
        MenuItem mn = menu.findItem(R.id.clsmenu);
        MenuItem mn1 = menu.findItem(R.id.refreshhis);
        MenuItem mn2 = menu.findItem(R.id.backbtn);

        mn.setVisible(false);
        mn1.setVisible(false);
        mn2.setVisible(false);
    }

}
