/*
 * Runs a short exchange with a card over IsoDep. The input is validated, the tag is attached and
 * connected, a fixed start command is sent, then the input is sent. readCardInfo goes on to select
 * a path and read a record: a fixed 17-byte record for parseBuffer, or a length-prefixed record
 * for the CardInfoData constructor, with isLoginText choosing the path and the error texts.
 * sendMyNumberInput stops after sending the input. Both public methods store the IsoDep in
 * inherited state before any helper sends a command. Card and encoding failures leave as
 * CardResponseException, with texts looked up through the Context and, when known, a retry count
 * or the card payload.
 */
package nfc.cardaccess;

import android.content.Context;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;

import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;
import jp.co.renriza.mnb.card.access.usecase.mnb.BaseApduUseCase;
import jp.co.renriza.mnb.card.access.util.Base24Codec;
import jp.co.renriza.mnb.card.access.util.InputValidator;

import config.TimeoutConfig;
import resources.StringKeys;

public class CardAccessReader extends BaseApduUseCase {
    private static final int SELECT_LENGTH = 2;

    /**
     * Number of bytes readDataLength requests, which is enough to cover the two-byte length form
     * that ends at index 4.
     */
    private static final int HEADER_READ_LENGTH = 5;

    /**
     * Record size for the login path. Because readBlocks allocates one spare byte, the buffer
     * holds 18 bytes and ends at position 17.
     */
    private static final int TOTAL_READ_LENGTH = 17;

    /**
     * Sent first by both public methods, before any input is sent.
     */
    public static final ApduCommand COMMAND_START =
            new ApduCommand(false, "1KAI3EALG4", "KB057NM3KC", "3BABNKCM9K", "6H9NF8GNL4", "3D34KNA0C2",
                    "D3D91KD0D0", "889HBEJ0EK", "1KAI3EALG4", "9I1EEGNIGE", "1KAI3EALG4", "E64GEFN9KE",
                    "E64GEFN9KE", "3BABNKCM9K", "52A5J2EN3C");

    /**
     * Sent with the Base24Codec bytes of CARD_PATH_A or CARD_PATH_B as its data, before the record
     * is read.
     */
    private static final ApduCommand COMMAND_SELECT_PATH =
            new ApduCommand(false, "1KAI3EALG4", "KB057NM3KC", "2FMF1HBM10", "6H9NF8GNL4");

    /**
     * Its data is the UTF-8 bytes of the input.
     */
    private static final ApduCommand COMMAND_SEND_INPUT =
            new ApduCommand(false, "1KAI3EALG4", "EK8GJF33DC", "1KAI3EALG4", "0HJAEJ0C8E");

    private static final String[] CARD_PATH_A = new String[]{"1KAI3EALG4", "E64GEFN9KE"};

    private static final String[] CARD_PATH_B = new String[]{"1KAI3EALG4", "2FMF1HBM10"};

    private static final String CLASS_NAME = CardAccessReader.class.getName();

    /**
     * Only stores the Context. The public methods stop early if it is null, because every later
     * message text is looked up through it.
     */
    public CardAccessReader(Context context) {
        this.context = context;
    }

    /**
     * Requests a 5-byte header and returns the length it announces. For example, header bytes 2–4
     * of 82 01 2C give 0x012C = 300. Any other value in byte 2 is the length itself, so 0x45 gives
     * 69.
     */
    private int readDataLength() throws CardAccessException {
        byte[] responseData = this.transceiveCommand(new ApduCommand(0, HEADER_READ_LENGTH), null).getData();
        // Masking with 0xff turns the signed byte into 0–255, so 0x82 compares as 130 rather than
        // -126.
        int lengthType = responseData[2] & 0xff;
        int dataLength;
        // 0x82: the length follows in the next two bytes
        if (lengthType == 130) {
            int high = (responseData[3] & 0xff) << 8;
            int low = responseData[4] & 0xff;
            dataLength = high | low;

        } else {
            dataLength = lengthType;
        }
        return dataLength;
    }

    /**
     * Maps any CardAccessException from the start command to the login or card-info start-error
     * text. The card payload is kept only when the exception carries a reason, and the status
     * passed on is -1 in every case.
     */
    private void sendStartCommand(boolean isLoginText) throws CardResponseException{
        try {
            this.transceiveCommand(COMMAND_START, null);
        } catch(CardAccessException cae){
            if (cae.getReason() != null) {
                if (isLoginText) {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_start_error), -1, cae.getReason().getPayload());
                } else {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_start_error), -1, cae.getReason().getPayload());
                }
            }
            if (isLoginText) {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_start_error), -1, null);
            } else {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_start_error), -1, null);
            }
        }
    }

    /**
     * Returns null for a zero length without sending any read. Otherwise the data is read from
     * just past the header: offset 3 for a length up to 127, offset 5 above that. For example, a
     * length of 300 calls readBlocks(5, 300).
     */
    private ByteBuffer readData() throws CardAccessException {
        int dataLength = readDataLength();
        ByteBuffer responseData = null;

        if (dataLength != 0) {
            int offset;
            if (dataLength <= 127) {
                offset = 3;
            } else {
                offset = 5;
            }
            responseData = readBlocks(offset, dataLength);
        }

        return responseData;
    }

    /**
     * Reads length bytes from offset in chunks and appends each chunk to a big-endian buffer. The
     * buffer is returned without a flip, so its position equals the number of bytes read.
     * CardInfoData relies on that position as the record length. Example: length 300 from offset 5
     * reads 255 bytes at offset 5, then 45 bytes at offset 260.
     */
    private ByteBuffer readBlocks(int offset, int length) throws CardAccessException {
        ByteBuffer responseData = ByteBuffer.allocate(length + 1);
        responseData.order(ByteOrder.BIG_ENDIAN);
        int remainingLength = length;
        int readOffset = offset;
        do {
            // at most 255 bytes per read command
            int maxCommandLength;
            if (remainingLength <= 255) {
                maxCommandLength = remainingLength;
            } else {
                maxCommandLength = 255;
            }

            ApduResponse apduResponse = this.transceiveCommand(new ApduCommand(readOffset, maxCommandLength), null);
            int localLength = apduResponse.getData().length;
            // A reply whose length differs from the request ends the read with a
            // CardAccessException holding that reply. This keeps the offsets from drifting and
            // stops put from overflowing the buffer.
            if (maxCommandLength != localLength) {
                throw new CardAccessException(apduResponse);
            }
            responseData.put(apduResponse.getData());
            readOffset += localLength;
            remainingLength -= localLength;
        } while (remainingLength > 0);

        return responseData;
    }

    /**
     * Rejects input that fails InputValidator.isValidPin before the card is used. errorMessageType
     * 1, 2 and 3 pick the login, card-info and my-number texts, and any other value picks the
     * generic text.
     */
    private void checkInput(String input, int errorMessageType) throws CardResponseException {
        boolean isInputValid;
        isInputValid = InputValidator.isValidPin(input);

        if (!isInputValid) {
            if (errorMessageType == 1) {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_input_error), -1, null);
            } else if (errorMessageType == 2){
                throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_input_error), -1, null);
            } else if (errorMessageType == 3){
                throw new CardResponseException(context.getString(StringKeys.MessageKey.my_number_input_error), -1, null);
            } else {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.input_error), -1, null);
            }
        }
    }

    /**
     * Sends the UTF-8 bytes of the input and sorts failures by the first argument passed to
     * getErrorMessage. Kind 1 covers an encoding error or a card error without a reason, 3 covers
     * status 27012 (0x6984), 2 covers a 0x63Cx status, and 4 covers any other status and also
     * keeps the payload. errorMessageType (9, 10 or 11 from the callers) picks the flow.
     */
    private void sendInput(String input, int errorMessageType) throws CardResponseException{
        try {
            byte[] pin = input.getBytes("UTF-8");
            this.transceiveCommand(COMMAND_SEND_INPUT, pin);
        } catch (UnsupportedEncodingException e) {
            throw new CardResponseException(this.getErrorMessage(1, errorMessageType), -1, null);
        } catch (CardAccessException cae) {
            if (cae.getReason() != null) {
                int sw = cae.getReason().getStatusWord();
                if (sw == 27012) {
                    throw new CardResponseException(this.getErrorMessage(3, errorMessageType), -1, null);
                } else {
                    // status 0x63Cx: the low four bits are passed on as the count
                    if ((sw & 0xfff0) == 25536) {
                        throw new CardResponseException(this.getErrorMessage(2, errorMessageType), sw & 0xf, null);
                    } else {
                        throw new CardResponseException(this.getErrorMessage(4, errorMessageType), -1, cae.getReason().getPayload());
                    }
                }
            } else {
                throw new CardResponseException(this.getErrorMessage(1, errorMessageType), -1, null);
            }
        }
    }

    /**
     * The order of steps matters: the input is checked before the tag is touched, the tag is
     * connected before COMMAND_START, and the input is sent before the path is selected and read.
     * isLoginText picks the error texts, errorMessageType 9 or 10, and either CARD_PATH_A with a
     * fixed read or CARD_PATH_B with a length-prefixed read.
     */
    public CardInfoData readCardInfo(String input, boolean isLoginText, IsoDep isoDep) throws CardResponseException {
        if (context == null) {
            // The key string itself becomes the message, because no text can be looked up without
            // a Context.
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        checkInput(input, isLoginText ? 1 : 2);

        if (isoDep == null) {
            throw new CardResponseException(context.getString(StringKeys.MessageKey.card_connect_error), -1, null);
        } else {
            this.setIsoDep(isoDep);
            // The timeout is set on every call, before any connect. A tag that is already
            // connected is reused as it is.
            this.getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));

            if (!this.getIsoDep().isConnected()) {
                try {
                    this.getIsoDep().connect();
                } catch (IOException ioe){
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.card_connect_error), -1, null);
                }
            }
        }

        sendStartCommand(isLoginText);

        int errorMessageType = isLoginText ? 9 : 10;
        try {
            sendInput(input, errorMessageType);
        } catch (CardResponseException cre) {
            // A failure whose text equals the flow's start-error text is rethrown with the
            // read-error text, keeping its status and payload. Any other failure is rethrown
            // unchanged.
            if (isLoginText) {
                if (context.getString(StringKeys.MessageKey.login_text_start_error).equals(cre.getReason())) {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_read_error), cre.getStatusWord(), cre.getPayload());
                }
            } else {
                if (context.getString(StringKeys.MessageKey.card_info_start_error).equals(cre.getReason())) {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_read_error), cre.getStatusWord(), cre.getPayload());
                }
            }
            throw cre;
        }

        // On the login path parseBuffer fills this instance. On the other path it is replaced by
        // the instance the parsing constructor builds.
        CardInfoData cardInfoData = new CardInfoData();

        if (isLoginText) {
            try {
                transceiveCommand(COMMAND_SELECT_PATH, Base24Codec.encodeToBytes(CARD_PATH_A));
                // The buffer ends at position 17, so parseBuffer takes bytes 3–14 as the serial
                // and transforms all 17 bytes.
                ByteBuffer readResponse = readBlocks(0, TOTAL_READ_LENGTH);
                cardInfoData.parseBuffer(readResponse);
            } catch(CardAccessException cae){
                if (cae.getReason() != null) {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_read_error), -1, cae.getReason().getPayload());
                }
                throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_read_error), -1, null);
            } catch(NoSuchAlgorithmException | UnsupportedEncodingException commonExc){
                throw new CardResponseException(context.getString(StringKeys.MessageKey.login_text_read_error), -1, null);
            }
        } else {
            try {
                transceiveCommand(COMMAND_SELECT_PATH, Base24Codec.encodeToBytes(CARD_PATH_B));
                cardInfoData = new CardInfoData(readData());
            } catch(CardAccessException cae){
                if (cae.getReason() != null) {
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_read_error), -1, cae.getReason().getPayload());
                }
                throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_read_error), -1, null);
            } catch(NoSuchAlgorithmException | UnsupportedEncodingException commonExc){
                throw new CardResponseException(context.getString(StringKeys.MessageKey.card_info_read_error), -1, null);
            }
        }

        return cardInfoData;
    }

    /**
     * Uses the same setup as readCardInfo, with the my-number texts and errorMessageType 11. It
     * sends only the input and reads nothing, so a normal return means no step raised an error.
     */
    public void sendMyNumberInput(String input, IsoDep isoDep) throws CardResponseException {
        if (context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        checkInput(input, 3);

        if (isoDep == null) {
            throw new CardResponseException(context.getString(StringKeys.MessageKey.card_connect_error), -1, null);
        } else {
            this.setIsoDep(isoDep);
            this.getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));

            if (!this.getIsoDep().isConnected()) {
                try {
                    this.getIsoDep().connect();
                } catch (IOException ioe){
                    throw new CardResponseException(context.getString(StringKeys.MessageKey.card_connect_error), -1, null);
                }
            }
        }

        try {
            // Sends the start command inline rather than through sendStartCommand, so that the
            // my-number start-error text is used.
            transceiveCommand(COMMAND_START, null);
        } catch(CardAccessException cae){
            if (cae.getReason() != null) {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.my_number_start_error), -1, cae.getReason().getPayload());
            } else {
                throw new CardResponseException(context.getString(StringKeys.MessageKey.my_number_start_error), -1, null);
            }
        }

        sendInput(input, 11);
    }
}
