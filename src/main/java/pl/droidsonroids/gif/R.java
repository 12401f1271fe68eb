package pl.droidsonroids.gif;

public final class R {

    /**
     * The int constants are positions inside the arrays above, for reading from
     * obtainStyledAttributes.
     */
    public static final class styleable {
        public static final int[] GifTextureView = {
            2130772216, 2130772217
        };

        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {
            2130772218
        };

        public static final int GifView_freezesAnimation = 0;
    }
}
