/*
 * Loads URL pictures into ImageViews through Glide, either fitted normally or, when ImageOptions
 * holds a position, kept at original size and translated to an anchor by an image matrix.
 * load(context, url, view) delegates with null options; an empty URL or null view returns before
 * any Glide call. For positioned pictures a custom target installs the drawable, places it at once
 * and places it again on each layout change, because the view's size is what the offsets are
 * measured from.
 */
package app.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/** Pictures from URLs into ImageViews (Glide), optionally anchored at a position. */
public class ImageLoader {
    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, null);
    }

    /**
     * The context argument is not used; Glide is bound to the view instead.
     */
    public static void load(Context context, String url, ImageView view, ImageOptions options) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Null options or an options object with no positions both take the plain Glide path.
        if (options == null || options.positions.isEmpty()) {
            Glide.with(view).load(url).into(view);
            return;
        }
        // Only the first added position is used; later ones are ignored.
        final ImagePosition position = options.positions.get(0);
        // a positioned picture keeps its own size and is moved to its anchor
        Glide.with(view).load(url).override(Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setImageDrawable(resource);
                place(view, resource, position);
                // the view may not be laid out yet: place it again once it has its size
                view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> place(view, resource, position));
            }

            // On failure the view keeps whatever it showed before.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void place(ImageView view, Drawable resource, ImagePosition position) {
        Matrix matrix = new Matrix();
        // x is measured from the right edge: a 1920 px wide view, a 200 px drawable and offsetX 40
        // give x = 1680.
        float x = view.getWidth() - resource.getIntrinsicWidth() - position.offsetX;
        // BOTTOM_RIGHT measures y up from the bottom (1080 - 100 - 20 = 960); RIGHT takes offsetY
        // from the top as it is.
        float y = position.anchor == ImagePosition.Anchor.BOTTOM_RIGHT
                ? view.getHeight() - resource.getIntrinsicHeight() - position.offsetY
                : position.offsetY;
        // Negative results, e.g. from a view of width 0 before layout, are clamped to 0 so the
        // picture never starts off the top-left edge.
        matrix.setTranslate(Math.max(0, x), Math.max(0, y));
        view.setImageMatrix(matrix);
    }
}
