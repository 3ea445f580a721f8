/*
 * Tests the PGS subtitle decoder, reached through PlaybackReporter.decodeFrame, using display sets
 * built byte by byte. The cases are a plain set at an offset inside a larger array, a
 * zlib-compressed set, a set whose object is split across two segments, and two incomplete sets.
 * Each complete case must yield one bitmap cue whose pixels and placement match what the segments
 * describe.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
    /**
     * The colours the decoder must produce for the palette entries 1 and 2 that the RLE uses.
     */
    private static final int RED = 0xFFEF0F0E;
    private static final int WHITE = 0xFFFFFFFF;
    // 4 x 2 pixels: red, red, white, white, end of line; a run of 4 red, end of line
    private static final int[] RLE = {1, 1, 2, 2, 0, 0, 0, 0x84, 1, 0, 0};

    /**
     * Writes a type byte, a two-byte big-endian payload length, then the payload; write keeps only
     * each int's low byte, so 0x84 goes out as a single byte.
     */
    private static void segment(ByteArrayOutputStream out, int type, int... payload) {
        out.write(type);
        out.write(payload.length >> 8);
        out.write(payload.length);
        for (int b : payload) {
            out.write(b);
        }
    }

    // presentation 0x16 (display 8 x 4, window at 2, 1), palette 0x14, object 0x15 in `parts`, end 0x80
    private static byte[] displaySet(boolean palette, int parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        segment(out, 0x16, 0, 8, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 1);
        if (palette) {
            segment(out, 0x14, 0, 0, 1, 82, 240, 90, 255, 2, 255, 128, 128, 255);
        }
        // With two parts, the object carries only the first 5 RLE bytes, 1, 1, 2, 2, 0. The cut
        // falls between the two zero bytes of the first end-of-line, so the decoder must join both
        // parts before it reads any runs.
        int split = parts == 1 ? RLE.length : 5;
        int[] first = {0, 0, 0, 0x80, 0, 0, RLE.length + 4, 0, 4, 0, 2};
        int[] object = new int[first.length + split];
        System.arraycopy(first, 0, object, 0, first.length);
        System.arraycopy(RLE, 0, object, first.length, split);
        segment(out, 0x15, object);
        if (parts == 2) {
            // The second 0x15 segment holds four zero bytes and then the remaining 6 RLE bytes, 10
            // in all.
            int[] rest = new int[4 + RLE.length - split];
            System.arraycopy(RLE, split, rest, 4, RLE.length - split);
            segment(out, 0x15, rest);
        }
        // An end segment with an empty payload closes the set.
        segment(out, 0x80);
        return out.toByteArray();
    }

    private static List<Cue> decode(byte[] data, int offset, int length) {
        List<Cue> cues = new ArrayList<>();
        // A reporter built with no arguments is enough to decode; the track output is null, and
        // every cue of every group is collected.
        new PlaybackReporter().decodeFrame(data, offset, length, null, group -> cues.addAll(group.cues));
        return cues;
    }

    private static void assertSubtitle(List<Cue> cues) {
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        Bitmap bitmap = cue.bitmap;
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        int[] pixels = new int[8];
        bitmap.getPixels(pixels, 0, 4, 0, 0, 4, 2);
        // Row one is red, red, white, white; row two is the run of four reds.
        assertEquals(List.of(RED, RED, WHITE, WHITE, RED, RED, RED, RED), List.of(pixels[0], pixels[1], pixels[2], pixels[3], pixels[4], pixels[5], pixels[6], pixels[7]));
        // A window at 2, 1 on an 8 by 4 display gives 0.25 and 0.25, and a 4 by 2 bitmap gives 0.5
        // for both size and height.
        assertEquals(0.25f, cue.position, 0f);
        assertEquals(0.25f, cue.line, 0f);
        assertEquals(0.5f, cue.size, 0f);
        assertEquals(0.5f, cue.bitmapHeight, 0f);
    }

    @Test
    public void decodesDisplaySetIntoBitmapCue() {
        byte[] set = displaySet(true, 1);
        // Two bytes come before the set and one after it, so the decoder must keep to both the
        // offset and the length.
        byte[] framed = new byte[set.length + 3];
        System.arraycopy(set, 0, framed, 2, set.length);
        assertSubtitle(decode(framed, 2, set.length));
    }

    @Test
    public void decodesZlibCompressedAndSplitObject() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(displaySet(true, 1));
        }
        byte[] data = zipped.toByteArray();
        // 0x78 is the usual first byte of a zlib header, which confirms that the input really
        // starts compressed.
        assertEquals(0x78, data[0]);
        assertSubtitle(decode(data, 0, data.length));
        byte[] split = displaySet(true, 2);
        assertSubtitle(decode(split, 0, split.length));
    }

    @Test
    public void incompleteDisplaySetGivesNoCue() {
        byte[] noPalette = displaySet(false, 1);
        // Without a palette segment there is no cue, even though the bitmap data is whole.
        assertEquals(0, decode(noPalette, 0, noPalette.length).size());
        byte[] cut = displaySet(true, 1);
        // Dropping 4 bytes removes the 3-byte end segment and the last RLE byte.
        assertEquals(0, decode(cut, 0, cut.length - 4).size());
    }
}
