package my.folder.file.locker;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager transformer for a flip effect. Each page is held in place against the scroll, made
 * visible only near the centre, shrunk as it moves off centre and rotated about its Y axis.
 * Position 0 is the centred page and ±1 its neighbours.
 */
public class FlipPageViewTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float opposite = 1 - Math.abs(position);

        // A large camera distance limits perspective stretching while the page rotates.
        page.setCameraDistance(12000);

        setVisibilityByPosition(page, position);

        translateWithScroll(page);

        applyScale(page, position, opposite);

        applyRotation(page, position, opposite);
    }

    private void setVisibilityByPosition(View page, float position) {
        // Two adjacent pages differ by 1 in position, so at most one of them is visible; at 0.6 a
        // page is hidden.
        if (position < 0.5 && position > -0.5) {
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }
    }

    // keeps the page fixed in place while the pager scrolls
    private void translateWithScroll(View page) {
        ViewPager viewPager = (ViewPager) page.getParent();
        page.setTranslationX(viewPager.getScrollX() - page.getLeft());
    }

    private void applyScale(View page, float position, float opposite) {
        // Scale is 1 at 0 or 1, otherwise 1 − |position|; at 0.25 the page is drawn at 0.75.
        page.setScaleX(position == 0 || position == 1 ? 1 : opposite);
        page.setScaleY(position == 0 || position == 1 ? 1 : opposite);
    }

    private void applyRotation(View page, float position, float opposite) {

        // At 0.25, opposite is 0.75, giving −315°; position 0 takes the else branch at 360°, a
        // full turn that faces forward.
        if (position > 0) {
            page.setRotationY(-180 * (opposite + 1));
        } else {
            page.setRotationY(180 * (opposite + 1));
        }


    }
}
