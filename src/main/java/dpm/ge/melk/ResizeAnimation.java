/*
 * Animates a view's layout height between two values and requests a new layout on every frame.
 * setParams must be called before the animation starts; otherwise both the start and the delta
 * stay 0.
 */
package dpm.ge.melk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private View view;
    private int deltaHeight;
    private int startHeight;

    public ResizeAnimation(View view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (startHeight
                + deltaHeight * interpolatedTime);
        view.requestLayout();
    }

    /**
     * Example: going from 100 to 300 stores a delta of 200, so at interpolated time 0.5 the height
     * is 200.
     */
    public void setParams(int startHeight, int endHeight) {
        this.startHeight = startHeight;
        deltaHeight = endHeight - this.startHeight;
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
