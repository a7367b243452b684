/*
 * On each animation frame, sets the owner's radius to the animated value, truncated, plus
 * startRadius, then requests a redraw with postInvalidate.
 */
package app.ui;

import android.animation.ValueAnimator;

public class RevealUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CircleRevealView owner;

    public RevealUpdateListener(CircleRevealView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.radius = (int) (float) ((Float) animation.getAnimatedValue()) + owner.startRadius;
        owner.postInvalidate();
    }
}
