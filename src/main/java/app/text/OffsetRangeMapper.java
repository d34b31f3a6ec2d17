package app.text;

/**
 * The RangeMapper for 0x800..0xFFFF. ThreeByteMapper holds the same range under Codec's names,
 * so each call hands on to it.
 */
public final class OffsetRangeMapper extends RangeMapper {
    private final Codec codec = Codec.longCodec;

    @Override
    public boolean isInRange(int c) {
        return codec.isWide(c);
    }

    @Override
    public int getRangeSize() {
        return codec.kind();
    }

    @Override
    public int encode(int c) {
        return codec.decodeLength(c);
    }

    @Override
    public int decode(int n) {
        return codec.encodeLength(n);
    }
}
