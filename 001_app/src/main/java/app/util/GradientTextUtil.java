/*
 * Sets a TextView's text and then either paints it with a left-to-right LinearGradient shader or
 * removes the shader. applyGradient does this over any mix of views with the theme's start and end
 * colours and skips views that are not text.
 */
package app.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

/** The VIP look: text painted with a horizontal two-colour gradient. */
public class GradientTextUtil {
    private static final int THEME_START = 0xFFF6D4A1;
    private static final int THEME_END = 0xFFD9A05B;

    public static void setGradientText(TextView view, boolean gradient, String text, int startColor, int endColor) {
        view.setText(text);
        if (!gradient) {
            // Clearing the shader brings back the paint's plain text colour. invalidate makes the
            // change visible.
            view.getPaint().setShader(null);
            view.invalidate();
            return;
        }
        // The gradient spans the measured width of the text, so the end colour lands on the last
        // glyph. CLAMP keeps that colour beyond it.
        float width = view.getPaint().measureText(text == null ? "" : text);
        // max(1, width) keeps the gradient from collapsing when the text is empty and its width is
        // 0.
        view.getPaint().setShader(new LinearGradient(0, 0, Math.max(1, width), 0, startColor, endColor, Shader.TileMode.CLAMP));
        view.invalidate();
    }

    /** Turns the theme gradient on or off for the texts among the views. */
    public static void applyGradient(boolean gradient, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                setGradientText(text, gradient, text.getText().toString(), THEME_START, THEME_END);
            }
        }
    }
}
