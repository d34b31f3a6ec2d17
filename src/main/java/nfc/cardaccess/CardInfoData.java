/*
 * Parses card records into byte arrays. The no-argument constructor followed by parseBuffer
 * handles the fixed login record: it keeps a 12-byte serial and a BlobTransformer result over the
 * whole record. The ByteBuffer constructor skips an 11-byte header, reads four TLV values in
 * order, and transforms everything after the header. Both paths take the record length from the
 * buffer position, so the buffer must arrive with its position at the end of the data, as
 * readBlocks leaves it.
 */
package nfc.cardaccess;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;

import jp.co.renriza.mnb.card.access.usecase.mnb.BlobTransformer;
import jp.co.renriza.mnb.card.access.usecase.mnb.BufferReader;

public class CardInfoData {
    private static final int HEADER_LENGTH = 11;

    private byte[] serial;

    private byte[] serialHash;

    private byte[] basicInfoBlock;

    private byte[] secondBlock;

    private byte[] thirdBlock;

    private byte[] fourthBlock;

    private byte[] hashedBlock;

    public CardInfoData() {
    }

    /**
     * Reads a 2-byte tag and a 1-byte length. Only tags 57121–57125 (0xDF21–0xDF25) take a value;
     * for example, DF 22 05 reads the next 5 bytes. Any other tag consumes only those three bytes.
     * A length larger than the bytes left throws BufferUnderflowException.
     */
    private byte[] readTlvValue(ByteBuffer data) {
        int tag = (data.getShort() & 0xffff);
        int length = data.get() & 0xff;
        byte[] outputValue;
        if (!(tag < 57121 || tag > 57125)) {
            // 2-byte length in tlv body.
            if (length == 130) {
                length = (data.getShort() & 0xffff);
            }

            // preparing intermediate result
            outputValue = new byte[length];

            // read input
            data.get(outputValue, 0, length);
        } else {
            // tag out of range: empty value
            outputValue = new byte[0];
        }

        return outputValue;
    }

    public byte[] getSerial() {
        return this.serial;
    }

    public byte[] getThirdBlock() {
        return this.thirdBlock;
    }

    public byte[] getHashedBlock() {
        return this.hashedBlock;
    }

    public byte[] getSecondBlock() {
        return this.secondBlock;
    }

    public byte[] getSerialHash() {
        return this.serialHash;
    }

    public byte[] getBasicInfoBlock() {
        return this.basicInfoBlock;
    }

    public byte[] getFourthBlock() {
        return this.fourthBlock;
    }

    public void parseBuffer(ByteBuffer buffer) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The position, not the limit, gives the record length, and rewind then moves the position
        // back to 0 for the reads.
        int allRecordLength = buffer.position();
        ((Buffer) buffer).rewind();

        // 12 bytes from offset 3, then the transformed whole record
        this.serial = BufferReader.readBytes(buffer, 3, 12);
        this.serialHash = BlobTransformer.transform(BufferReader.readBytes(buffer, 0, allRecordLength));
    }

    public CardInfoData(ByteBuffer recordData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Example: a 300-byte record leaves 289 bytes after the header. Any exception inside the
        // try becomes an UnsupportedEncodingException carrying the key text.
        int allRecordLength = recordData.position() - HEADER_LENGTH;

        try {
            ((Buffer) recordData).position(HEADER_LENGTH);
            basicInfoBlock = readTlvValue(recordData);
            secondBlock = readTlvValue(recordData);
            this.thirdBlock = readTlvValue(recordData);
            fourthBlock = readTlvValue(recordData);

            // transformed record data after the header
            hashedBlock = BlobTransformer.transform(BufferReader.readBytes(recordData, HEADER_LENGTH, allRecordLength));
        } catch (Exception e) {
            throw new UnsupportedEncodingException("M.ERR.COM.7");
        }
    }
}
