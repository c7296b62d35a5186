/*
 * Builds twelve fading shapes for a ChildGroupDrawable, whose 1200 ms alpha animations are
 * staggered 100 ms apart.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;

public class StaggeredFadeProvider extends ChildGroupDrawable  {

    @Override
    public AnimatedChild[] onCreateChild() {
        FadeChild[] children = new FadeChild[12];
        for (int i=0; i<children.length; i++) {
            children[i] = new FadeChild();

            // On API 24 and up child i waits i*100 ms, from 0 to 1100; below it the delay is
            // shifted back one 1200 ms period, so child 3 gets 300 or -900.
            int delay = i * 100;
            if (Build.VERSION.SDK_INT >= 24) {
                children[i].setAnimationDelay(i * 100);
            } else {
                children[i].setAnimationDelay(delay - 1200);
            }
        }
        return children;
    }

    private class FadeChild extends ShapeChild {

        FadeChild() {
            // Starts invisible until its animation runs.
            setAlpha(0);
        }


        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha stays 0 until 39%, jumps to 255 at 40%, then fades to 0 by the end.
            final float[] keyframes = new float[] {0.0f, 0.39f, 0.40f, 1.0f};
            return new ChildAnimatorBuilder(this)
                    .alpha(keyframes, 0, 0, 255, 0)
                    .duration(1200)
                    .easeInOut(keyframes)
                    .build();
        }
    }
}
