/*
 * The read methods check neither limit nor the array length, so bytesLeft is how a caller learns
 * what remains before reading.
 */
package unnamed;

// A byte array read big-endian from position up to limit.
public final class ParsableBytes {
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    /**
     * limit counts the valid bytes, which may be fewer than data.length.
     */
    public void setData(byte[] data, int limit) {
        this.data = data;
        this.position = 0;
        this.limit = limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // Makes room for n bytes, to be filled from position 0.
    public void setLimit(int n) {
        // A too-small array is replaced, not grown, so its earlier contents are lost; an array
        // that is big enough is reused.
        if (data.length < n) {
            data = new byte[n];
        }
        position = 0;
        limit = n;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int peekByte() {
        return data[position] & 0xFF;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Java evaluates the left operand first, so the first byte read is the high one; 0x01 0x02
        // gives 258.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readUnsignedInt24() {
        // Three bytes 0x00 0x01 0x02 give 258.
        return (readUnsignedShort() << 8) | readUnsignedByte();
    }

    public void skipBytes(int n) {
        position += n;
    }

    public void readBytes(byte[] target, int offset, int n) {
        System.arraycopy(data, position, target, offset, n);
        position += n;
    }
}
