package model;

/** One entry of the backgrounds list: its thumbnail and the backdrop it sets. */
public class FrameItem {
    private int thumbResId;
    private int background;

    /**
     * There are no setters, so both values stay as constructed.
     */
    public FrameItem(int thumbResId, int background) {
        this.thumbResId = thumbResId;
        this.background = background;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getBackground() {
        return background;
    }
}
