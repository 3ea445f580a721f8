/*
 * Pairs a Holder with a Callback in two public final fields.
 */
package unnamed;

public final class DecoderEntry {
    public final Callback callback;
    public final Holder holder;

    public DecoderEntry(Holder holder, Callback callback) {
        this.callback = callback;
        this.holder = holder;
    }
}
