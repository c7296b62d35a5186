/*
 * Sets a view's background from a drawable resource, or from a picture URL through Glide with a
 * default drawable shown first.
 */
package core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/** A view's background from a drawable or a picture URL. */
public class BackgroundLoader {
    public static void setBackgroundRes(Context context, int res, View view) {
        // A null view or resource id 0 leaves the background untouched.
        if (view != null && res != 0) {
            view.setBackgroundResource(res);
        }
    }

    /** The default drawable shows until the picture has loaded (and stays when it fails). */
    public static void loadBackground(Context context, String url, int defRes, View view) {
        if (view == null) {
            return;
        }
        setBackgroundRes(context, defRes, view);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The target is bound to the view, so Glide cancels the request along with it; on success
        // the picture replaces the default.
        Glide.with(view).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            // Empty, so a failed load keeps the default background.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            // Also empty: a cleared request leaves whatever background was last set.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
