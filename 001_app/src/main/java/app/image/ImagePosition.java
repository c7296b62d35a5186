package app.image;

/** Where a picture sits in its view: an anchor and offsets (px) from it. */
public class ImagePosition {
    public final int offsetY;
    public final int offsetX;
    public final Anchor anchor;

    public ImagePosition(int offsetY, int offsetX, Anchor anchor) {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.anchor = anchor;
    }

    public enum Anchor {
        BOTTOM_RIGHT,
        RIGHT
    }
}
