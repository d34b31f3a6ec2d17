/*
 * Gives the card library's message keys as plain int ids. Each constant copies the id of the
 * string resource of the same name, so renaming a resource means renaming its constant too. Names
 * come in two styles: camelCase for the certificate, signing and password steps, and snake_case
 * for the card, login text and My Number screens.
 */
package resources;

/**
 * Message keys of the My Number card access library: each is the id of a string resource.
 */
public final class StringKeys {
    /**
     * Private constructors here and in MessageKey keep both classes as holders of static constants
     * only.
     */
    private StringKeys() {
    }

    public static final class MessageKey {
        private MessageKey() {
        }

        /**
         * Keys are listed in alphabetical order of name; keep that order when adding one.
         */
        public static final int authCertPinInvalid = R.string.authCertPinInvalid;
        public static final int authCertReadFailed = R.string.authCertReadFailed;
        public static final int cardConnectionFailed = R.string.cardConnectionFailed;
        public static final int card_connect_error = R.string.card_connect_error;
        public static final int card_info_input_error = R.string.card_info_input_error;
        public static final int card_info_read_error = R.string.card_info_read_error;
        public static final int card_info_start_error = R.string.card_info_start_error;
        /**
         * The four digestSignPin4 keys and the four digestSignPin6 keys, like the signPin4 and
         * signPin6 sets below, cover the same outcomes: bad data, failure, a bad PIN or password,
         * and a failed select.
         */
        public static final int digestSignPin4DataInvalid = R.string.digestSignPin4DataInvalid;
        public static final int digestSignPin4Failed = R.string.digestSignPin4Failed;
        /**
         * The 4 sets name their input check PinInvalid and the 6 sets PasswordInvalid, so a caller
         * must pick the key by set rather than by one shared name.
         */
        public static final int digestSignPin4PinInvalid = R.string.digestSignPin4PinInvalid;
        public static final int digestSignPin4SelectFailed = R.string.digestSignPin4SelectFailed;
        public static final int digestSignPin6DataInvalid = R.string.digestSignPin6DataInvalid;
        public static final int digestSignPin6Failed = R.string.digestSignPin6Failed;
        public static final int digestSignPin6PasswordInvalid = R.string.digestSignPin6PasswordInvalid;
        public static final int digestSignPin6SelectFailed = R.string.digestSignPin6SelectFailed;
        public static final int input_error = R.string.input_error;
        public static final int login_text_input_error = R.string.login_text_input_error;
        public static final int login_text_read_error = R.string.login_text_read_error;
        public static final int login_text_start_error = R.string.login_text_start_error;
        public static final int my_number_input_error = R.string.my_number_input_error;
        public static final int my_number_start_error = R.string.my_number_start_error;
        public static final int signCertPasswordInvalid = R.string.signCertPasswordInvalid;
        public static final int signPin4DataInvalid = R.string.signPin4DataInvalid;
        public static final int signPin4Failed = R.string.signPin4Failed;
        public static final int signPin4PinInvalid = R.string.signPin4PinInvalid;
        public static final int signPin4SelectFailed = R.string.signPin4SelectFailed;
        public static final int signPin6DataInvalid = R.string.signPin6DataInvalid;
        public static final int signPin6Failed = R.string.signPin6Failed;
        public static final int signPin6PasswordInvalid = R.string.signPin6PasswordInvalid;
        public static final int signPin6SelectFailed = R.string.signPin6SelectFailed;
        /**
         * The verifyPassword keys split a password check into blocked, failed, incorrect and
         * invalid, each with its own message.
         */
        public static final int verifyPasswordBlocked = R.string.verifyPasswordBlocked;
        public static final int verifyPasswordFailed = R.string.verifyPasswordFailed;
        public static final int verifyPasswordIncorrect = R.string.verifyPasswordIncorrect;
        public static final int verifyPasswordInvalid = R.string.verifyPasswordInvalid;
    }
}
