package jp.co.cynolia.sapp_jre.base.util;

import android.widget.EditText;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;

public class InputValidator {
	public static final int ALPHANUMERIC = 0; // half-width alphanumeric
	public static final int PASSWORD_6_12 = 1;
	public static final int TEXT_ANY = 2;
	public static final int HALF_WIDTH_TEXT = 3; // single byte character
	public static final int NUMERIC_10 = 4; // 10 or less digits numbers
	public static final int NUMERIC_9 = 5; // 9 or less digits numbers
	public static final int DEFAULT_LENGTH = 6;
	public static final int TEXT_12 = 7; // 1～12 characters
	public static final int NOT_EMPTY = 8;
	public static final int TEXT_40_OPTIONAL = 9;
	public static final int TEXT_40 = 10; // 1～40 characters
	public static final int TEXT_100_OPTIONAL = 11;

	public static final int TEXT_20 = 17;
	public static final int TEXT_4_12 = 18;

	public static final int PASSWORD_8_12 = 41; // alphanumeric (8~12 characters)
	public static final int PASSWORD_ALNUM_8_12 = 42;
	public static final int PIN_4_12 = 43; // numeric Pin (4~12 digits)
	public static final int NUMERIC_3 = 44;
	public static final int NUMERIC_7 = 45;

	// alphanumeric 1~10 characters
	public static final int ALNUM_10 = 61;
	// alphanumeric 1~6 characters
	public static final int ALNUM_6 = 62;

    public static final int NO_VALIDATION = 71;
    public static final int TEXT_16 = 72;
    public static final int TEXT_10 = 73;

	public static boolean isTrustedUrl(String url) {
		boolean result = false;
		if (-2 == AppContextHelper.getAppContext().getAppVersion()) {
			result = true;
		} else {
			result = url.matches(String.format("^%s?://([A-Za-z0-9-]+\\.)*%s\\.example([/?#].*)?$", "https", "examplecorp"));
		}
		return result;
	}

	/**
	 * Validation input data length
	 *
	 * @param editText	    the view that contains input data
	 * @param data			input data
	 * @param maxLen		maximum length of data
	 * @throws RetryException
	 */
	public static void validateMaxLength(EditText editText, String data, int maxLen) throws RetryException {
		if (!isValidLength(data, 0, maxLen)) {
			editText.setText("");
			throw new RetryException(R.string.MSG_RETRY_INPUT_MAXLENGTH);
		}
	}
	
	/**
	 * Validation confirmation input data:A input=B input
	 *
	 * @param firstData input data of First Input Item
	 * @param secondData	input data of a confirmation item
	 * @throws RetryException
	 */
	public static void validateConfirmation(String firstData, String secondData, int errorCode) throws RetryException {
	    if (StringUtils.isEmpty(firstData) || StringUtils.isEmpty(secondData)) {
	        // If data is empty, then not validate.
        } else if (!firstData.equals(secondData)) {
            // If [confirmation value] != [data value], validation error occurs
            throw new RetryException(R.string.MSG_RETRY_INPUT_CONFIRM, errorCode);
        }
	}

	/**
	 * Check Url format.
	 * 
	 * @param url
	 *            Current url
	 */
	public static boolean isServiceHostUrl(String url) {
        AppUpdateInfo appUpdateInfo = AppContextHelper.getAppContext().getAppUpdateInfo();
        if ((appUpdateInfo != null && appUpdateInfo.isDebugMode()) || -2 == AppContextHelper.getAppContext().getAppVersion()) {
		    return true;
		} else {
		    return url.matches(String.format("^%s?://([A-Za-z0-9-]+\\.)*%s\\.example/?$", "https", "examplecorp"));
		}
	}

	/**
	 * Validate input data with condition
	 *
	 * @param digitsType	input data type
	 * @param errorCode     error code
	 * @param inputData		input data
	 * @throws RetryException
	 */
	public static void validateInput(int digitsType, int errorCode, String inputData) throws RetryException {
		boolean result = false;

		switch (digitsType) {
		case NUMERIC_3:
			result = isValidLength(inputData, 1, 3);
			break;
		case NUMERIC_7:
			result = isValidLength(inputData, 1, 7);
			break;

		// Half-width alphanumeric only
		case ALPHANUMERIC:
			result = isAlphanumeric(inputData);
			break;

	    case NO_VALIDATION:
	        result = true;
	        break;

		case HALF_WIDTH_TEXT:
			result = (isSingleByte(inputData) && isValidLength(inputData, 1, 300));
			break;

		case NOT_EMPTY:
			result = !StringUtils.isEmpty(inputData);
			break;

		case NUMERIC_9:
			result = isNumericUpTo9(inputData);
			break;

		case NUMERIC_10:
			result = isNumericUpTo10(inputData);
			break;

		case TEXT_40_OPTIONAL:
			result = isValidLength(inputData, 0, 40);
			break;

		case TEXT_100_OPTIONAL:
			result = isValidLength(inputData, 0, 100);
			break;

		case TEXT_40:
			result = isValidLength(inputData, 1, 40);
			break;

		// alphanumeric, up to 6 characters
		case ALNUM_6:
			result = (isAlphanumeric(inputData) && isValidLength(inputData, 1, 6));
			break;

		// alphanumeric, up to 10 characters
		case ALNUM_10:
			result = (isAlphanumeric(inputData) && isValidLength(inputData, 1, 10));
			break;

		case TEXT_12:
			result = isValidLength(inputData, 1, 12);
			break;

		case TEXT_20:
			result = isValidLength(inputData, 1, 20);
			break;
		case TEXT_10:
			result = isValidLength(inputData, 1, 10);
			break;

		// Text 1 ~ 16 characters
		case TEXT_16:
			result = isValidLength(inputData, 1, 16);
			break;

		// Text 4 ~ 12 characters
		case TEXT_4_12:
			result = isValidLength(inputData, 4, 12);
			break;

		case DEFAULT_LENGTH:
			result = isValidLength(inputData, 1, 20);
			break;

		default:
			result = false;
			break;
		}

		if (!result) {
			throw new RetryException(R.string.MSG_RETRY_INPUT, errorCode);
		}
	}

	/**
	 * Validate input data
	 *
	 * @param errorCode the code
	 * @param values the value array
	 * @throws RetryException the retry exception
	 */
	public static void validateInputs(int[] errorCode, String[] values) throws RetryException {
		// Search first not valid input
		int index = StringUtils.indexOfFirstInvalid(values);
		if (index != -1) {
			throw new RetryException(R.string.MSG_RETRY_INPUT, errorCode[index]);
		}
	}

	/**
	 * Validate input data with condition
	 * 
	 * @param digitsType
	 *            input type
	 * @param errorCode
	 *            error code
	 * @param inputData
	 *            value
	 */
	public static void validateInputFormat(int digitsType, int errorCode, String inputData) throws RetryException {
		boolean result = false;
		int messageId = 0;
		switch (digitsType) {

		case PASSWORD_6_12:
			result = isValidLength(inputData, 6, 12);
			if (!result) {
				messageId = R.string.MSG_RETRY_INPUT_LENGTH;
			}
			break;

		case PASSWORD_ALNUM_8_12:
			result = isValidLength(inputData, 8, 12);
			if (!result) {
				messageId = R.string.MSG_RETRY_INPUT_LENGTH;
			}
			break;

		case ALPHANUMERIC:
		case PASSWORD_8_12:
			result = isValidLength(inputData, 8, 12);
			if (result) {
				result = isAlphanumeric(inputData);
			} else {
				messageId = R.string.MSG_RETRY_INPUT_LENGTH;
			}
			break;

		case PIN_4_12:
			result = isValidLength(inputData, 4, 12);
			if (result) {
				result = matchesDigits(inputData, 4, 12);
			} else {
				messageId = R.string.MSG_RETRY_INPUT_LENGTH;
			}
			break;

		default:
			result = true;
			break;
		}

		// Length is valid but the format is not
		if (!result && messageId == 0) {
			messageId = R.string.MSG_RETRY_INPUT;
		}

		if (messageId != 0) {
			throw new RetryException(messageId, errorCode);
		}
	}

	/**
	 * Validate the url
	 *
	 * @param url url string
	 * @return true if the url is not empty and valid.
	 */
	public static boolean isValidUrl(String url) {
		return (!StringUtils.isEmpty(url) && StringUtils.isUrl(url));
	}

    /**
     * check whether the text contains private-use characters in the listed ranges
     *
     * @param text - string to check
     * @return true if the text contains such a character
     */
    private static boolean containsPrivateUseCharacter(String text) {
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            String hexstr = Integer.toHexString(c).toUpperCase();
            if (hexstr.startsWith("E")) {
                if ('\uE001' <= c && c <= '\uE05A') {
                    return true;
                }
                if ('\uE101' <= c && c <= '\uE15A') {
                    return true;
                }
                if ('\uE201' <= c && c <= '\uE253') {
                    return true;
                }
                if ('\uE301' <= c && c <= '\uE34D') {
                    return true;
                }
                if ('\uE401' <= c && c <= '\uE44C') {
                    return true;
                }
                if ('\uE501' <= c && c <= '\uE537') {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Returns true if string is half-width only.
	 *
	 * @param text
	 *            String to check
	 * @return Returns true if string to check is half-width only
	 */
	private static boolean isSingleByte(String text) {
		return (text.length() == text.getBytes().length);
	}

	/**
	 * Returns true if string has digits only and defined length
	 *
	 * @param text
	 *            String to check
	 * @param minChar
	 *            min length
	 * @param maxChar
	 *            max length
	 * @return Returns true if string to check is digits only and matched
	 *         length
	 */
	static boolean matchesDigits(String text, int minChar, int maxChar) {
		return text.matches(String.format("^[0-9]{%d,%d}$", minChar, maxChar));
	}

	/**
	 * Returns true if string has single byte alphanumeric only
	 *
	 * @param text
	 *            String to check
	 * @return Returns true if string to check is half-width only, alphanumeric
	 *         only
	 */
	private static boolean isAlphanumeric(String text) {
		return text.matches("^[a-zA-Z0-9]+$");
	}

	/**
	 * To check the string is a 1 to 9 digit value
	 * 
	 * @param text
	 *            String to check
	 * @return digits only matching 1 to 9 digits
	 */
	private static boolean isNumericUpTo9(String text) {
		return matchesDigits(text, 1, 9);
	}

	/**
	 * To check the string is a 1 to 10 digit value
	 * 
	 * @param text
	 *            String to check
	 * @return digits only matching 1 to 10 digits
	 */
	private static boolean isNumericUpTo10(String text) {
		return matchesDigits(text, 1, 10);
	}

	/**
	 * Returns true if length >= minLength && length <= maxLength and the text
	 * has no private-use characters. An empty string is valid when minLength is 0.
	 * 
	 * @param text
	 *            String to check
	 * @param minLength
	 *            min length
	 * @param maxLength
	 *            max length
	 * @return Returns true if string to check is between minLength and maxLength
	 */
	public static boolean isValidLength(String text, int minLength, int maxLength) {
	    if (text.length() == 0 && minLength == 0) {
	        return true;
        } else if (containsPrivateUseCharacter(text)) {
            return false;
        } else {
            String regx = String.format("^.{%d,%d}$", minLength, maxLength);
            return text.matches(regx);
        }
	}
}
