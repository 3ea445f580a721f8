/*
 * Decodes one sample from a slice of an array, sending cue groups to the consumer.
 */
package unnamed;

public interface SampleDecoder {
    void decodeFrame(byte[] data, int offset, int length, TrackOutput output, Consumer consumer);
}
