/*
 * Stand-in for the expandable layout library, which no registry here serves: a FrameLayout that
 * shows its content when expanded and hides it when collapsed, optionally fading over 300 ms.
 * It starts collapsed.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean expanded;
    private Interpolator interpolator;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        expanded = expand;
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(expand ? View.VISIBLE : View.GONE);
        setAlpha(1f);
        if (animate && expand) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(a -> setAlpha((Float) a.getAnimatedValue()));
            animator.start();
        }
    }
}
