/*
 * A Preference that stores one color as an int and lets the user pick it from a dialog grid of
 * swatches. The swatch list, the widget layout and the column count come from layout attributes,
 * and the app's default color array is the fallback for swatches. A click adds a
 * ColorDialogFragment tagged with the preference key and locks the orientation while it shows.
 * Choosing a swatch saves the color through setColor, dismisses the dialog and recreates the
 * activity. The fragment gets its preference through setPreference, on click and again when the
 * preference attaches to an activity. It rebuilds its grid whenever it has both a preference and a
 * grid.
 */
package my.folder.file.locker.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import my.folder.file.locker.R;

public class ColorPreference extends Preference {



  /**
   * The array stays empty until initAttributes parses the swatch strings, and an empty array gives
   * an empty grid.
   */
  private int[] colors = new int[]{};
  private View preview;
  /**
   * The in-memory value; setColor updates it and the stored int together.
   */
  private int selectedColor = 0;
  private int itemLayoutRes = R.layout.pref_color_item;
  private int columns = 5;


  public ColorPreference(Context context) {
    super(context);
    initAttributes(null, 0);
  }

  public ColorPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

  public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs, defStyle);
  }

  private void initAttributes(AttributeSet attrs, int defStyle) {
    TypedArray array = getContext().getTheme().obtainStyledAttributes(
        attrs,
        R.styleable.ColorPreference,
        defStyle, defStyle);

    try {
      // Index 1 is read as the widget layout and index 2 as the column count. Absent values keep
      // the field defaults.
      itemLayoutRes = array.getResourceId(1, itemLayoutRes);
      columns = array.getInteger(2, columns);
      // Falls back to the app's default swatch array
      int swatchesId = array.getResourceId(0, R.array.default_color_choice_values);
      // Each swatch string goes through Color.parseColor, which throws IllegalArgumentException
      // for a string it cannot parse.
      if (swatchesId > 0) {
        String[] swatches = array.getResources().getStringArray(swatchesId);;
        colors = new int[swatches.length];
        for (int i = 0; i < swatches.length; i++) {
          colors[i] = Color.parseColor(swatches[i]);
        }
      }
    } finally {
      // The finally block recycles the TypedArray even when parsing throws.
      array.recycle();
    }
    // Set the widget layout resource to the size and shape we want
    setWidgetLayoutResource(itemLayoutRes);


  }

  @Override protected void onBindView(View view) {
    super.onBindView(view);

    preview = view.findViewById(R.id.color);
    // The preview shows the selected color without a check mark. It is looked up again on each
    // bind because the row view may be a new one.
    tintView(preview, selectedColor, false);


  }

  public void setColor(int value) {
    // The value is applied only if the change listener accepts it; a rejected value leaves both
    // the field and storage unchanged. notifyChanged then rebinds the row so the preview shows the
    // new color.
    if (callChangeListener(value)) {
      selectedColor = value;
      persistInt(value);
      notifyChanged();

    }
  }

  @Override protected void onClick() {
    super.onClick();
    ColorDialogFragment fragment = ColorDialogFragment.newInstance();
    fragment.setPreference(this);

    // The context is cast to Activity, so this preference must be shown with an Activity context.
    Activity activity = (Activity) getContext();
    // Locks the current orientation before the dialog is shown; the dialog restores it on dismiss.
    fragment.previousOrientation = activity.getRequestedOrientation();
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

    // The fragment is added by tag with no back stack entry, so onAttachedToActivity can look it
    // up by the same tag.
    activity.getFragmentManager()
        .beginTransaction()
        .add(fragment, getFragmentTag())
        .commit();
  }

  @Override protected void onAttachedToActivity() {
    super.onAttachedToActivity();

    // Need to re-associate the callback with any existing fragment.
    ColorDialogFragment fragment = (ColorDialogFragment) ((Activity) getContext())
        .getFragmentManager()
        .findFragmentByTag(getFragmentTag());
    if (fragment != null) {
      fragment.setPreference(this);
    }
  }

  @Override protected Object onGetDefaultValue(TypedArray a, int index) {
    // The default attribute is read as an int, or 0 if it has no value.
    return a.getInt(index, 0);
  }

  @Override protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // A restored value falls back to 0 when nothing was stored. Otherwise the default is cast to
    // Integer and unboxed.
    setColor(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
  }

  public String getFragmentTag() {
    // For a key such as accent the tag is color_accent, so preferences with different keys get
    // separate dialogs.
    return "color_" + getKey();
  }

  public int getColor() {
    return selectedColor;
  }

  // Tints the swatch with the given color and overlays a check mark
  // on top if "selected" is true.
  private static void tintView(View swatch, int color, boolean selected) {
    if (swatch instanceof ImageView) {
      ImageView previewImage = (ImageView) swatch;
      Context context = previewImage.getContext();
      Resources res = context.getResources();
      Drawable previewDrawable = previewImage.getDrawable();


      // A swatch whose image is not a GradientDrawable gets a new oval one, while an existing
      // GradientDrawable is recolored in place.
      if (!(previewDrawable instanceof GradientDrawable)) {
        previewDrawable = new GradientDrawable();
        ((GradientDrawable) previewDrawable).setShape(GradientDrawable.OVAL);
      }

      ((GradientDrawable) previewDrawable).setColor(color);
      ((GradientDrawable) previewDrawable).setStroke(
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics()),
          0);

      if (selected) {
        Drawable checkmark = res.getDrawable(R.drawable.ic_done);
        // The check mark is layered over the circle, so the selected swatch shows both.
        previewDrawable = new LayerDrawable(new Drawable[]{previewDrawable, checkmark});
      }

      previewImage.setImageDrawable(previewDrawable);
    } else if (swatch instanceof TextView) {
      ((TextView) swatch).setTextColor(color);
    }
  }

  /**
   * The dialog holding the swatch grid. It keeps no color of its own and reads and writes through
   * its preference. The preference must be set before onCreateDialog, which reads
   * preference.columns.
   */
  public static class ColorDialogFragment extends DialogFragment {


    private ColorPreference preference;
    private GridLayout grid;
    AlertDialog dialog;
    /**
     * onClick sets this before the fragment is added; otherwise it stays UNSPECIFIED.
     */
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override public void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);
      Activity activity = getActivity();
      // The saved orientation is restored only when the dismissal is not part of a configuration
      // change.
      if (activity != null && !activity.isChangingConfigurations()) {
        activity.setRequestedOrientation(previousOrientation);
      }
    }

    public static ColorDialogFragment newInstance() {
      return new ColorDialogFragment();
    }

    // This is needed since we just create a new instance onClick and before onCreateDialog
    // is called, we need a way to get the preference that called this dialog.
    public void setPreference(ColorPreference preference) {
      this.preference = preference;
      // The grid is built right away if the dialog view exists. Before onCreateDialog the grid is
      // null and populateColors returns early.
      populateColors();
    }

    @Override public void onAttach(Activity activity) {
      super.onAttach(activity);
      populateColors();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());

      View view = inflater.inflate(R.layout.pref_color_dialog, null);
      grid = view.findViewById(R.id.grid);


      grid.setColumnCount(preference.columns);


      // This is the first call that can build the grid, since grid has just been set. resizeDialog
      // returns early here because getDialog stays null until this method returns, so onStart does
      // the sizing.
      populateColors();

      dialog = new AlertDialog.Builder(getActivity())
          .setView(view)
          .create();

      return dialog;
    }

    private void populateColors() {
      if (preference == null || grid == null) {
        return;
      }

      System.out.println("repopulate");

      final Context context = grid.getContext();
      // Clearing first keeps repeated calls from stacking duplicate swatches.
      grid.removeAllViews();
      for (final int color : preference.colors) {
        View container = LayoutInflater.from(context).inflate(R.layout.pref_color_item, grid, false);
        View view = container.findViewById(R.id.color);
        // Colors are compared as exact ints, so a stored color that equals no swatch marks none.
        tintView(view, color, color == preference.getColor());
        container.setClickable(true);
        container.setFocusable(true);


        container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // setColor runs before the dismiss and the activity recreate, so the value is already
            // stored by then.
            preference.setColor(color);
            dismiss();
            getActivity().recreate();
          }
        });

        grid.addView(container);
      }
      resizeDialog();
    }

    @Override
    public void onStart() {
      super.onStart();
      resizeDialog();
    }

    private void resizeDialog() {
      if (preference == null || grid == null) {
        return;
      }
      Dialog dialog = getDialog();
      if (dialog == null) {
        return;
      }
      // Calculate the size that the grid view wants to be.
      Resources resources = grid.getContext().getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // Measuring with AT_MOST screen bounds lets the grid report its natural size, capped at the
      // screen size.
      grid.measure(
          View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));

      int width = grid.getMeasuredWidth();
      int height = grid.getMeasuredHeight();

      int padding = resources.getDimensionPixelSize(R.dimen.color_dialog_padding);

      // The padding is added once per axis, so a 500x300 px grid with 48 px padding gives a
      // 548x348 px window.
      dialog.getWindow().setLayout(width + padding, height + padding);

    }

    @Override public void onDestroy() {
      super.onDestroy();
      dialog.dismiss();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Only logs; nothing is rebuilt when the configuration changes.
      Log.e("Screen Rotation Called","yes");
    }
  }
}
