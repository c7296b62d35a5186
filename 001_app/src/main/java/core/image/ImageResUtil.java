/*
 * Sets a drawable resource on an ImageView; load passes only the resource and the view on, and a
 * null view is skipped.
 */
package core.image;

import android.content.Context;
import android.widget.ImageView;

import app.image.ImageOptions;

/** A drawable into an ImageView. */
public class ImageResUtil {
    public static void load(Context context, int res, ImageView view, ImageOptions options) {
        setImageRes(view, res);
    }

    public static void setImageRes(ImageView view, int res) {
        if (view != null) {
            view.setImageResource(res);
        }
    }
}
