/*
 * Opens or closes a view by animating its layout height over 300 ms, hiding it once closed.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens a hidden view to a height, or closes a view and hides it, by animating its height.
 */
public class ViewExpandUtils {
    private static final long DURATION = 300L;

    public static void expand(View view, int height) {
        // Height is zeroed before the view becomes visible so it does not show at full size for a
        // frame; it keeps the target height afterwards.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animate(view, 0, height, null);
    }

    public static void collapse(View view) {
        animate(view, view.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Restoring WRAP_CONTENT lets the view size to its content the next time it is
                // shown.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    private static void animate(View view, int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            // Changing the layout params alone does not re-measure, so each frame asks for a new
            // layout.
            view.requestLayout();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
