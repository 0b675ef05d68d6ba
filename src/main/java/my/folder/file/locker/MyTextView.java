/*
 * A TextView that draws a touch ripple behind its text. On a down event it starts five 500 ms
 * linear animations together. They grow a circle from radius 10 to a third of the view width, fade
 * the circle's alpha from 50 to 0, move its center from the touch point to a computed end point,
 * and pulse a full-size overlay's alpha 0→30→0. onDraw paints the circle and the overlay before
 * the text on each frame.
 */
package my.folder.file.locker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class MyTextView extends TextView {
    private Paint circlePaint;
    private Paint rectPaint;
    /**
     * Starts at 0, so no circle is visible before the first touch; it changes only through
     * setRadius.
     */
    private float radius;
    /**
     * The circle's center; the touch handler writes it directly and the move animators then update
     * it through Coord's setters.
     */
    private Coord touchPoint;

    public MyTextView(Context context) {
        super(context);
        initPaints();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        circlePaint = new Paint();
        // This alpha of 200 applies only until the first touch, when the fade animator takes alpha
        // from 50 down to 0.
        circlePaint.setColor(Color.argb(200, 69, 90, 100));
        rectPaint = new Paint();
        // Alpha 0 keeps the overlay invisible except while rectFadeInOut runs.
        rectPaint.setColor(Color.argb(0, 84, 110, 122));
        touchPoint = new Coord(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN, so the animation starts once per gesture and not on move
        // or up events.
        if (event.getActionMasked() == 0) {
            // Example: with no translation and a width of 300, endX is 150, the horizontal center
            // of the view.
            float endX = (getTranslationX() + getWidth()) / 2;
            float endY = (getTranslationY() + getHeight()) / 2;
            touchPoint.setX(event.getX());
            touchPoint.setY(event.getY());

            LinearInterpolator linearInterpolator = new LinearInterpolator();

            // ObjectAnimator finds setRadius from the property name "radius", so renaming that
            // setter stops the circle growing; with a width of 300 it grows from 10 to 100.
            ObjectAnimator circleExpand = ObjectAnimator.ofFloat(this, "radius", 10, this.getWidth() / 3f);
            circleExpand.setInterpolator(linearInterpolator);
            circleExpand.setDuration(500);

            ObjectAnimator circleFadeOut = ObjectAnimator.ofInt(circlePaint, "alpha", 50, 0);
            circleFadeOut.setInterpolator(linearInterpolator);
            circleFadeOut.setDuration(500);

            // The "x" and "y" property names resolve to Coord.setX and Coord.setY.
            ObjectAnimator circleMoveX = ObjectAnimator.ofFloat(touchPoint, "x", touchPoint.x, endX);
            circleMoveX.setInterpolator(linearInterpolator);
            circleMoveX.setDuration(500);

            ObjectAnimator circleMoveY = ObjectAnimator.ofFloat(touchPoint, "y", touchPoint.y, endY);
            circleMoveY.setInterpolator(linearInterpolator);
            circleMoveY.setDuration(500);

            ObjectAnimator rectFadeInOut = ObjectAnimator.ofInt(rectPaint, "alpha", 0, 30, 0);
            rectFadeInOut.setInterpolator(linearInterpolator);
            rectFadeInOut.setDuration(500);

            AnimatorSet AnimatorSetDropIn = new AnimatorSet();
            AnimatorSetDropIn.playTogether(circleExpand, circleFadeOut, circleMoveX, circleMoveY, rectFadeInOut);
            AnimatorSetDropIn.start();
        }
        // Invalidating on every event also redraws for move and up events.
        invalidate();
        // Returning the superclass result keeps the normal TextView click and selection handling.
        return super.onTouchEvent(event);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle and the overlay are drawn before super.onDraw, so the text is drawn on top of
        // them.
        canvas.drawCircle(touchPoint.x, touchPoint.y, radius, circlePaint);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), rectPaint);
        super.onDraw(canvas);
    }

    /**
     * A mutable point whose setters are the targets of the x and y animators.
     */
    private class Coord{
        public float x;
        public float y;

        public Coord(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setX(float x) {
            this.x = x;
        }
        public void setY(float y) {
            this.y = y;
        }

    }

}
