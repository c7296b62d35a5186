package app.image;

import java.util.ArrayList;
import java.util.List;

/** How a loaded picture is placed. */
public class ImageOptions {
    final List<ImagePosition> positions = new ArrayList<>();

    public ImageOptions addPosition(ImagePosition position) {
        positions.add(position);
        return this;
    }
}
