package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class DecoderUtils {
    // Inflates what is left of input into output; false unless it was one whole zlib stream.
    public static boolean inflateInto(ParsableBytes input, ParsableBytes output, Inflater inflater) {
        int left = input.bytesLeft();
        if (left <= 0) {
            return false;
        }
        byte[] out = output.data.length < left ? new byte[2 * left] : output.data;
        int size = 0;
        inflater.reset();
        inflater.setInput(input.data, input.position, left);
        try {
            while (!inflater.finished()) {
                if (inflater.needsInput() || inflater.needsDictionary()) {
                    return false;
                }
                if (size == out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
                size += inflater.inflate(out, size, out.length - size);
            }
        } catch (DataFormatException e) {
            return false;
        }
        output.setData(out, size);
        return true;
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    // A handler on this thread's looper, or on the main one where this thread has none.
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }
}
