/*
 * Builds command APDU bytes from a fixed header, optional data and an optional one-byte Le.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import jp.co.renriza.mnb.card.access.util.Base24Codec;

/**
 * コマンドAPDU。ヘッダ（とデータ）を組み立てる。
 */
public class ApduCommand {
    private final boolean expectsData;
    private byte[] header;
    private String[] encoded;
    /**
     * Le value written by toBytes; only the READ BINARY constructor sets it, so other commands
     * send Le 0x00 when expectsData is true.
     */
    private int length;

    /**
     * 符号化されたヘッダから作る。ヘッダは送信時に Base24Codec で復元する。
     *
     * @param expectsData 応答データ（Le）を要求するか
     * @param encoded     符号化された各バイト
     */
    public ApduCommand(boolean expectsData, String... encoded) {
        this.expectsData = expectsData;
        this.encoded = encoded;
    }

    /** READ BINARY（オフセット・読み出し長）。 */
    public ApduCommand(int offset, int length) {
        // P1 and P2 carry the offset big-endian, e.g. offset 0x01F4 gives 00 B0 01 F4.
        this(true, new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset});
        this.length = length;
    }

    public ApduCommand(boolean expectsData, byte[] header) {
        this.expectsData = expectsData;
        this.header = header;
    }

    /** データを付けたコマンドAPDU（ヘッダ・Lc・データ・Le）を返す。 */
    public byte[] toBytes(byte[] data) {
        if (header == null) {
            // The header is decoded on first use and cached, so later calls skip Base24Codec.
            header = Base24Codec.encodeToBytes(encoded);
        }
        int dataLength = data == null ? 0 : data.length;
        // Lc and data are added only for non-empty data, and Le only when expectsData; e.g. a
        // 4-byte header, 3 data bytes and Le give 4+1+3+1 = 9 bytes.
        byte[] apdu = new byte[header.length + (dataLength > 0 ? 1 + dataLength : 0) + (expectsData ? 1 : 0)];
        System.arraycopy(header, 0, apdu, 0, header.length);
        int index = header.length;
        if (dataLength > 0) {
            apdu[index++] = (byte) dataLength;
            System.arraycopy(data, 0, apdu, index, dataLength);
            index += dataLength;
        }
        if (expectsData) {
            // Only the low 8 bits of length fit in Le, so length must stay within 0 to 255; 256
            // would be sent as 0x00.
            apdu[index] = (byte) length;
        }
        return apdu;
    }
}
