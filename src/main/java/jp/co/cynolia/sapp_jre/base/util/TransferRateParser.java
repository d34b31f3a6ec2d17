/*
 * Converts a flat plist response into an AccountStatus. parsePlistMap collects each key's true,
 * false or real value into a single HashMap. buildTransferRates copies eight boolean flags and
 * four numeric wait values from that map into AccountStatus setters. Any failure in either step,
 * from malformed XML to a missing numeric value or a value of the wrong type, becomes
 * IdSendException with MSG_ERROR_RB.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.struct.AccountStatus;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TransferRateParser {

    /**
     * このクラス内で直接処理を呼び出しているので、コンストラクタを見せないようにしている。
     */
    private TransferRateParser() {
    }
    
    /**
     * 定数の定義
     * AccountStatus
     */
    private static final String IN_TRANSFER_RATE_FLG_KEY = "InTransferRateFLG";
    private static final String EX_TRANSFER_RATE_FLG_KEY = "ExTransferRateFLG";
    private static final String LOGOUT_RATE_FLG_KEY = "LogOutRateFLG";
    private static final String DEPOSIT_WITHDRAW_INQ_RATE_FLG_KEY = "DepositWithdrawInqRateFLG";
    private static final String CONVENIENCE_PAY_RATE_FLG_KEY = "ConveniencePayRateFLG";
    private static final String HAPPY_PROGRAM_RATE_FLG_KEY = "HappyProgramRateFLG";
    private static final String MOBILE_ACCESS_LIMIT_RATE_FLG_KEY = "MobileAccessLimitRateFLG";
    private static final String RELATION_CONFIRM_RATE_FLG_KEY = "RelationConfirmRateFLG";
    private static final String IN_TRANSFER_WAIT_SECONDS_KEY = "InTransferWaitSeconds";
    private static final String EX_TRANSFER_WAIT_SECONDS_KEY = "ExTransferWaitSeconds";
    private static final String LOGOUT_WAIT_SECONDS_KEY = "LogOutWaitSeconds";
    private static final String DEPOSIT_WITHDRAW_INQ_WAIT_SECONDS_KEY = "DepositWithdrawInqWaitSeconds";

    /**
     * 対象毎転送レート判定情報のセット
     * @param transferRates 解析済みのplistデータ
     * @return AccountStatus
     * @throws IdSendException IdSendException
     */
    private static AccountStatus buildTransferRates(final HashMap<String, Object> transferRates) throws IdSendException {
        // Keys map to setters by position: the eight RateFLG keys feed setOptional through
        // setHidden, and the four WaitSeconds keys feed setAmount, setFee, setRate and setBalance.
        AccountStatus accountStatus = new AccountStatus();
        try {
            // A missing key is cast to Boolean as null; a key holding a real value holds a String,
            // so its cast fails.
            accountStatus.setOptional((Boolean) transferRates.get(IN_TRANSFER_RATE_FLG_KEY));
            accountStatus.setVerified((Boolean) transferRates.get(EX_TRANSFER_RATE_FLG_KEY));
            accountStatus.setLocked((Boolean) transferRates.get(LOGOUT_RATE_FLG_KEY));
            accountStatus.setPending((Boolean) transferRates.get(DEPOSIT_WITHDRAW_INQ_RATE_FLG_KEY));
            accountStatus.setValid((Boolean) transferRates.get(CONVENIENCE_PAY_RATE_FLG_KEY));
            accountStatus.setExpired((Boolean) transferRates.get(HAPPY_PROGRAM_RATE_FLG_KEY));
            accountStatus.setDeleted((Boolean) transferRates.get(MOBILE_ACCESS_LIMIT_RATE_FLG_KEY));
            accountStatus.setHidden((Boolean) transferRates.get(RELATION_CONFIRM_RATE_FLG_KEY));
            // parsePlistMap stores wait values as text, and they are parsed here. Example:
            // <real>2.5</real> gives 2.5; a missing key passes null to parseDouble, which throws
            // NullPointerException and ends as IdSendException.
            accountStatus.setAmount(Double.parseDouble((String) transferRates.get(IN_TRANSFER_WAIT_SECONDS_KEY)));
            accountStatus.setFee(Double.parseDouble((String) transferRates.get(EX_TRANSFER_WAIT_SECONDS_KEY)));
            accountStatus.setRate(Double.parseDouble((String) transferRates.get(LOGOUT_WAIT_SECONDS_KEY)));
            accountStatus.setBalance(Double.parseDouble((String) transferRates
                                                        .get(DEPOSIT_WITHDRAW_INQ_WAIT_SECONDS_KEY)));
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return accountStatus;
    }

    /**
     * 転送レート判定情報の解析
     * @param responseBody HTTPClient通信で取得したメッセージ
     * @return AccountStatus
     * @throws IdSendException IdSendException
     */
    public static AccountStatus parseTransferRates(final String responseBody) throws IdSendException {
        try {
            // The outer catch also rewraps an IdSendException from either helper, so callers see
            // one error type with the same message.
            return buildTransferRates(parsePlistMap(responseBody));
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
    }

    /**
     * PlistData を Map に展開
     * @param responseBody PlistData
     * @return HashMap<String, Object>
     * @throws IdSendException IdSendException
     */
    private static HashMap<String, Object> parsePlistMap(final String responseBody) throws IdSendException {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // A null responseBody throws here and is reported as IdSendException.
            ByteArrayInputStream stream = new ByteArrayInputStream(responseBody.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(stream, "UTF-8");

            // Only one key is remembered, and each value is stored under the last key read; string
            // elements and nesting are not represented, so the result is a single flat map.
            String key = null;
            boolean parseEnd = false;

            // next() is evaluated before parseEnd, so one event after the closing plist tag is
            // read before the loop exits.
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT && parseEnd == false) {
                switch (xmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String elementName = xmlPullParser.getName();
                    if (elementName != null && elementName.equalsIgnoreCase("dict")) {
                        // Every opening dict clears the map, so only entries read after the last
                        // dict start remain.
                        resultMap.clear();
                    } else if (elementName.equalsIgnoreCase("key")) {
                        key = xmlPullParser.nextText();
                    } else if (elementName.equalsIgnoreCase("false")) {
                        // A true or false value before any key is stored under a null key, which
                        // HashMap permits.
                        resultMap.put(key, Boolean.FALSE);
                    } else if (elementName.equalsIgnoreCase("true")) {
                        resultMap.put(key, Boolean.TRUE);
                    } else if (elementName.equalsIgnoreCase("real")) {
                        String str = xmlPullParser.nextText();
                        // This keeps an empty real element from making Double.parseDouble fail in
                        // buildTransferRates.
                        if (str == null || str.length() == 0) {
                            // nullまたは空の場合0.0とする
                            str = "0.0";
                        }
                        resultMap.put(key, str);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String elementName2 = xmlPullParser.getName();
                    // The loop stops at the closing plist tag; a document without one runs until
                    // END_DOCUMENT.
                    if (elementName2.equalsIgnoreCase("plist")) {
                        parseEnd = true;
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return resultMap;
    }
}
