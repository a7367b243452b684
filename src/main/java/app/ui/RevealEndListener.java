/*
 * When the reveal animation ends, clears the owner's started flag, detaches it from the decor
 * view, recycles the snapshot bitmap and drops its paint. parentView and snapshot are set to null
 * so their references are released, and each step is skipped if its field is already null.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RevealEndListener extends AnimatorListenerAdapter {

    public final CircleRevealView owner;

    public RevealEndListener(CircleRevealView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CircleRevealView.RevealCallback callback = owner.callback;
        owner.started = false;
        if (owner.parentView != null) {
            owner.parentView.removeView(owner);
            owner.parentView = null;
        }
        if (owner.snapshot != null) {
            if (!owner.snapshot.isRecycled()) {
                owner.snapshot.recycle();
            }
            owner.snapshot = null;
        }
        if (owner.paint != null) {
            owner.paint = null;
        }
    }
}
