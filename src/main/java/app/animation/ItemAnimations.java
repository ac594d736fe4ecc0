/*
 * Restarts a view's show animation from its resource, replacing any running one and overriding its
 * easing with a cubic Bezier curve.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.cylerex.master.R;

public final class ItemAnimations {

    public static void playItemShowAnimation(View view) {
        // Clearing first stops any running animation so the new one begins fresh.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.item_show);
        anim.setInterpolator(new PathInterpolator(0.25f, 0f, 0f, 1f));
        view.startAnimation(anim);
    }
}
