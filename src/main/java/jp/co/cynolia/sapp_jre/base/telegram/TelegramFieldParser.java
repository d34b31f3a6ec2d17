/*
 * Reads positional fields out of a String array and converts them to amounts, ints, flags and
 * strings, with fixed-index shortcuts for common positions. Every reader goes through getRawField,
 * and the numeric readers turn any failure into zero. getRepeatedA, B and C address a run of
 * three-field records that starts at index 7.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import java.math.BigDecimal;

import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class TelegramFieldParser {

	private static final int INDEX_0 = 0;
	private static final int INDEX_1 = 1;
	private static final int INDEX_2 = 2;
	private static final int INDEX_3 = 3;	
	private static final int INDEX_4 = 4;
	private static final int INDEX_5 = 5;
	public static final int INDEX_5_PUBLIC = 5;
	private static final int INDEX_6 = 6;
	private static final int INDEX_9 = 9;
	private static final int INDEX_6_ALT = 6; 
	private static final int INDEX_6_SECOND  = 6;	
	private static final int INDEX_3_SECOND = 3;	
	private static final int INDEX_7 = 7;
	private static final int INDEX_8 = 8;
	private static final int INDEX_9_ALT = 9;

    /**
     * An out-of-range "" or an empty field's null makes the BigDecimal constructor throw, and
     * catching Exception maps those and any unparsable text to 0; "12.50" gives 12.50, while "abc"
     * gives 0.
     */
    public static BigDecimal getAmount(String[] params, int position) {
		String field = getRawField(params, position);
		try {
			return new BigDecimal(field);
		} catch (Exception e) {
			return new BigDecimal(0);
		}
    }

    /**
     * Only the exact string "1" counts as set; toFlag writes "1" for true and "2" for false, so
     * both values read back correctly here.
     */
    public static boolean isFlagSet(String param[], int position) {
        String field = getTrimmedField(param, position);
        if("1".equals(field)) {
        	return true;
        }
        return false;
    }

    public static String getFieldAt2(String[] params) {
        return getRawField(params, 2);
    }
	
    // Returns "" when the position is out of range, null when the field is empty
    private static String getRawField(String params[], int position) {
    	// A negative position passes this check and then throws ArrayIndexOutOfBoundsException at
    	// params[position]; a null array throws NullPointerException here.
    	if(params.length <= position){
    		return "";
    	}
        if(params.length > 0) {
            String field = params[position];
            if(!StringUtils.isEmpty(field)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Parses with Integer.parseInt, so "007" gives 7, while "3.5", "3000000000" and a missing
     * field all give 0.
     */
    public static int getInt(String[] params, int position) {
		String amount = getRawField(params, position);
		try {
			return Integer.parseInt(amount);
		} catch (Exception e) {
			return 0;
		}
	}
    
    public static int getIntAt6(String[] params) {
		return getInt(params, 6);
	}

    public static String getRepeatedA(String[] params, int arrayIndex) {
        // Records are three fields wide and start at index 7. For arrayIndex 0, A reads index 7, C
        // reads 8 and B reads 9; for arrayIndex 1, they read 10, 11 and 12.
        int position = 3 * arrayIndex + 7;
        return getTrimmedField(params, position);
    }

    public static String getRepeatedB(String[] params, int arrayIndex) {
        int position = 3 * arrayIndex + 9;
        return getTrimmedField(params, position);
    }
    public static String getRepeatedC(String[] params, int arrayIndex) {
    	int position = 3 * arrayIndex + 8;
    	return getTrimmedField(params, position);
    }

    public static String toFlag(boolean value) {
        return value ? "1" : "2";
    }                              

    public static String getFieldAt3(String[] params) {
        return getRawField(params, 3);
    }

    public static String getFieldAt5(String[] params) {
        return getRawField(params, 5);
    }

    public static String getFieldAt1(String[] params) {
        return getRawField(params, 1);
    }

    /**
     * Passes getRawField's result through StringUtils.nullToEmpty, so what an empty or missing
     * field yields depends on that helper.
     */
    public static String getTrimmedField(String params[], int position) {
        return StringUtils.nullToEmpty(getRawField(params, position));
    }

    public static String getFieldAt4(String[] params) {
    	return getRawField(params, 4);
    }

    public static String getFieldAt0(String[] params) {
    	return getRawField(params, 0);
    }
    
    /**
     * Compares the raw field at index 1 with "10500"; a missing or empty field gives false.
     */
    public static boolean isCode10500(String[] paramArray) {
        String errorCode = getRawField(paramArray, 1);
        if("10500".equals(errorCode)) {
            return true;
        }
        return false;
    }
    
    public static boolean isFlagAt9(String[] params) {
    	return "1".equals(getRawField(params, 9));
    }
    
    public static boolean isOne(String value) {
        if("1".equals(value)) {
            return true;
        } 
        return false;
    }

    public static boolean isFlagAt6(String[] params) {
    	return "1".equals(getRawField(params, 6));
    }
    
    public static boolean isAltFlagAt6(String[] params) {
    	return "1".equals(getRawField(params, 6));
    }
	
	/**
	 * True when the index-1 field begins with "0", as in "0123"; startsWith is called on whatever
	 * getTrimmedField returns.
	 */
	public static boolean isField1ZeroPrefixed(String[] params) {
		return getTrimmedField(params, 1).startsWith("0");
	}

    public static boolean isFlagAtIndex(String[] params, int i) {
    	return "1".equals(getRawField(params, i));
	}
}
