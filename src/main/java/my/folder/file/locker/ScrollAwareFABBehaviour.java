/*
 * Declares a CoordinatorLayout behavior for floating action buttons that overrides nothing.
 */
package my.folder.file.locker;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;

public class ScrollAwareFABBehaviour
        extends CoordinatorLayout.Behavior<FloatingActionButton> {

}
