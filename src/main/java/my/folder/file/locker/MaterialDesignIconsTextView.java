/*
 * A TextView that draws its text in an icon font from the app assets, so glyph characters set as
 * text appear as icons; the font is loaded once and shared by every instance.
 */
package my.folder.file.locker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaterialDesignIconsTextView extends TextView {
	private static Typeface iconTypeface;

	public MaterialDesignIconsTextView(final Context context) {
		this(context, null);
	}

	public MaterialDesignIconsTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialDesignIconsTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// The layout editor preview skips the asset load.
		if (this.isInEditMode()) {
			return;
		}

		this.loadIconTypeface();
	}

	private void loadIconTypeface() {
		// The static cache means the asset is read only on the first construction.
		if (iconTypeface == null) {
			iconTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/MaterialDesignIcons.ttf");

		}
		this.setTypeface(iconTypeface);
	}
}
