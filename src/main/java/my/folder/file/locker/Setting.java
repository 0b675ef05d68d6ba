/*
 * Fragment that only inflates the setting_screen layout; onCreate reads "ARG_PAGE" into a local
 * variable and keeps nothing.
 */
package my.folder.file.locker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Setting extends Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.setting_screen, container, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless whoever created the fragment set arguments.
        int page = getArguments().getInt("ARG_PAGE");
    }

}
