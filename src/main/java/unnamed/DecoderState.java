package unnamed;

// What the PGS decoder has read of the current display set.
public final class DecoderState {
    public final int[] palette = new int[256];
    public final ParsableBytes bitmapData = new ParsableBytes();
    public boolean paletteFilled;
    public int displayWidth;
    public int displayHeight;
    public int windowX;
    public int windowY;
    public int bitmapWidth;
    public int bitmapHeight;
}
