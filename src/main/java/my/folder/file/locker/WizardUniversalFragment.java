/*
 * Builds one introduction page: newInstance stores the position under Constants.positionColumn,
 * onCreate reads it back, and onCreateView picks the heading, description and image for it.
 * Positions 0 to 2 have their own slides, and any other value shows the fourth. The heading is
 * colored with the action bar color saved by ThemeActivity.
 */
package my.folder.file.locker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import my.folder.file.locker.Values.Constants;

public class WizardUniversalFragment extends Fragment {

    /**
     * The same key is used for writing in newInstance and reading in onCreate.
     */
    private static final String positionKey = Constants.positionColumn;

    private int position;

    public WizardUniversalFragment() {
    }

    public static WizardUniversalFragment newInstance(int position) {
        WizardUniversalFragment f = new WizardUniversalFragment();
        Bundle b = new Bundle();
        b.putInt(positionKey, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Present only when the fragment was created through newInstance.
        position = getArguments().getInt(positionKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SharedPreferences pref = getActivity().getSharedPreferences("MODE",getActivity().MODE_PRIVATE);
        String appLocale = pref.getString("La","en");
        // Reapplied before inflating so the getString calls below return the saved language.
        Constants.applyLocale(getActivity(),appLocale);

        View v = inflater.inflate(R.layout.float_intro, container, false);
        TextView heading = v.findViewById(R.id.IntroHeading);
        TextView desc = v.findViewById(R.id.introDesc);
        // Ties the heading to the chosen theme color, or R.color.color_primary if none was picked.
        heading.setTextColor(ThemeActivity.getActionBarColor(getContext()));

        ImageView iv = v.findViewById(R.id.introImg);


        if (position == 0) {

            heading.setText(getString(R.string.IntroHeading1));
            desc.setText(getString(R.string.IntroDesc1));
            iv.setImageResource(R.drawable.bg_slide1);

        }

        else if (position == 1) {
            heading.setText(getString(R.string.IntroHeading2));
            desc.setText(getString(R.string.IntroDesc2));
            iv.setImageResource(R.drawable.bg_slide2);
        }
        else if (position == 2) {
            heading.setText(getString(R.string.IntroHeading3));
            desc.setText(getString(R.string.IntroDesc3));
            iv.setImageResource(R.drawable.bg_slide3);
        }

        else {
            // Reached for 3 and above and also for negative positions.
            heading.setText(getString(R.string.IntroHeading4));
            desc.setText(getString(R.string.IntroDesc4));
            iv.setImageResource(R.drawable.bg_slide4);

        }
        ViewCompat.setElevation(v, 50);

        return v;
    }
}
