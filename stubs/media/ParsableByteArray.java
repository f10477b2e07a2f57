// Stand-in for the media player engine's byte reader.
package media;

public final class ParsableByteArray {
    private final byte[] data;
    private int position;

    public ParsableByteArray(byte[] data) {
        this.data = data;
    }

    public void skipBytes(int count) {
        // There is no bounds check here; the engine's ParsableByteArray throws when skipping past
        // its limit.
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }
}
