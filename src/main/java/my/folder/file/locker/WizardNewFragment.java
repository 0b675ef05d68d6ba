/*
 * Builds one page of the wizard: the position passed to newInstance is kept in the arguments, read
 * back in onCreate, and used in onCreateView to pick the slide image and text. Positions 0 and 1
 * have their own slides, and any other value shows the third.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import my.folder.file.locker.Values.Constants;

public class WizardNewFragment extends Fragment {
    private  ImageView imageView;
 private TextView textView;





    private int position;

    String Label="";

    /**
     * The empty constructor lets the fragment manager re-create the fragment; its position then
     * comes back from the arguments.
     */
    public WizardNewFragment() {
    }


    /**
     * Keeping the position in the arguments carries it across re-creation, which a constructor
     * parameter would not.
     */
    public static WizardNewFragment newInstance(int position) {
        WizardNewFragment f = new WizardNewFragment();
        Bundle b = new Bundle();
        b.putInt("position",position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must have been made through newInstance for this argument to exist.
        position = getArguments().getInt("position");
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The locale is reapplied before inflating so the slide strings use the language saved
        // under "La".
        SharedPreferences pref = getActivity().getSharedPreferences("MODE",getActivity().MODE_PRIVATE);
        String appLocale = pref.getString("La","en");
        Constants.applyLocale(getActivity(),appLocale);

        View v = inflater.inflate(R.layout.tutorial, container, false);
        LinearLayout layout = v.findViewById(R.id.wizard);
        imageView = v.findViewById(R.id.image);
        textView = v.findViewById(R.id.text);


        if(position == 0) {
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutslide1));


            textView.setText(R.string.Wizard_Text_1);

        } else if(position == 1) {


            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutslide2));
            textView.setText(R.string.Wizard_Text_2);

        } else  {

            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutslide3));
            textView.setText(R.string.Wizard_Text_3);

        }




        // Lifts the page by 50 pixels.
        ViewCompat.setElevation(v, 50);

        return v;
    }
}
