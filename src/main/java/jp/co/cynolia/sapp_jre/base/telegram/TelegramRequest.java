/*
 * Validates a telegram's values against its type's field rules, then posts them over HTTP and
 * splits the reply on a separator tag. Group 1000 reads its cookie header from the app session
 * store before the post and merges the returned cookies back into that store afterwards. Group
 * 5000 does the same with a token string held by the ID-send session manager. The order of calls
 * matters: setValues must run before execute, because buildParams reads the value map that
 * setValues stores, and both methods read the type given to the constructor.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.context.SessionCookies;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class TelegramRequest {

    /**
     * Static, so every construction replaces the type that all instances read; execute and
     * buildParams use whichever type was set last.
     */
    private static TelegramType telegramType;

    /**
     * Also static and replaced by each setValues call; buildParams reads it to fill the form
     * parameters.
     */
    private static HashMap<String, String> valueMap;

    protected String logTag = TelegramRequest.class.getSimpleName();

    public TelegramRequest(TelegramType telegramType) {
        TelegramRequest.telegramType = telegramType;
    }

    /**
     * Stores the map first and then checks it, so a map that fails the check is still left in
     * place for later calls.
     */
    public void setValues(HashMap<String, String> valMap) throws IdSendException{
        TelegramRequest.valueMap = valMap;
        validateValues();
    }

    /**
     * A null type or map is recorded to Crashlytics with a custom key naming the missing part
     * before the exception is thrown. Each declared field is then checked in order, and the first
     * failing field aborts the check.
     */
    private void validateValues() throws IdSendException {
        if ((telegramType == null) || (valueMap == null)) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(new NullPointerException());

            if (telegramType == null) crashlytics.setCustomKey("tlgType","null");
            if (valueMap == null)     crashlytics.setCustomKey("TelegramManager.valueMap", "null");

            throw new IdSendException(R.string.MSG_ERROR_RB);
        }

        int fLength = telegramType.getFieldCount();
        String str;

        for (int i = 0; i < fLength; i++) {
            str = valueMap.get(telegramType.getFields()[i].getCode());
            if (telegramType.getFields()[i].isRequired() && StringUtils.isEmpty(str)) {
                throw new IdSendException(R.string.MSG_ERROR_RB);
            }
            // A length of 0 means no limit. For example, a field with length 4 given the value
            // "12345" fails, and the same value passes when the length is 0.
            if (str != null && telegramType.getFields()[i].getLength() != 0 && telegramType.getFields()[i].getLength() < str.length()) {
                throw new IdSendException(R.string.MSG_ERROR_RB);
            }
        }
    }

    public final String[] execute(TelegramRequestInfo requestInfo) throws IdSendException, RetryException {

        // Validate URL
        String url = requestInfo.getUrl();
        if (StringUtils.isEmpty(url)) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }

        // Create HTTP-Client
        DefaultHttpClient httpClient = HttpClientHelper.createHttpClient("Shift_JIS");

        // Create HTTP post
        HttpPost httpPost = new HttpPost(url);

        // Get current token or cookie
        int group = telegramType.getGroup();
        String currCookie = null;
        // Any group other than 1000 or 5000 leaves the cookie null. In group 1000, a request whose
        // type code equals the T0001v2 code also goes out without the stored cookie header.
        switch (group) {
            case 1000:
                SessionCookies sessionCookies = AppContextHelper.getAppContext().getStore();
                // If is request send id (T0001V2), clear token
                if (!TelegramType.T0001v2.getCode().equals(telegramType.getCode())) {
                    currCookie = sessionCookies.getCookieHeader();
                }
                break;
            case 5000:
                currCookie = IdSendSessionManager.getInstance().getToken();
                break;
        }
        String acceptLanguage = buildAcceptLanguage();
        // Set header
        httpPost.setHeader("Cookie", currCookie);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httpPost.setHeader("User-Agent", requestInfo.getUserAgent());
        httpPost.setHeader("X-Rb-Smp-App", "2");
        httpPost.setHeader("Accept-Language", acceptLanguage);


        // Create parameter for telegram
        ArrayList<NameValuePair> parameters = buildParams(requestInfo.getPayload());

        // Execute the request
        String responseText = HttpClientHelper.post(httpClient, httpPost, parameters);
        AppLogger.logDebug(logTag, telegramType.getCodeWithSuffix() + "<=\n" + responseText);

        // Verified response
        if (StringUtils.isEmpty(responseText)) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        // The limit of -1 keeps trailing empty fields, so "0<sep/>a<sep/>" yields three elements,
        // "0", "a" and "", and field indices stay stable.
        String[] fields = responseText.split("<sep/>", -1);

        // Get cookies send by server
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();

        switch (group) {
            case 1000:
                // Group 1000 replies need at least six fields; shorter replies fail before any
                // cookies are merged.
                if (fields.length < 6) {
                    throw new IdSendException(R.string.MSG_ERROR_RB);
                }

                if (!cookies.isEmpty()) {
                    // Merge cookies
                    AppContextHelper.getAppContext().getStore().mergeCookies(cookies);
                }
                break;
            case 5000:
                String tokens = "";
                if (!cookies.isEmpty()) {
                    // Merge Token
                    StringBuilder tokenStr = new StringBuilder();
                    Pattern pattern;
                    Matcher matcher;

                    for (Cookie cookie : cookies) {
                        pattern = Pattern.compile(String.format("^https://%s/.*", cookie.getDomain()));
                        matcher = pattern.matcher(url);
                        if (matcher.matches()) {
                            tokenStr.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
                        }
                    }
                    tokens = tokenStr.toString();
                }

                // The stored token is replaced only when at least one cookie matched; otherwise
                // the previous token stays in place.
                if (!StringUtils.isEmpty(tokens)) {
                    IdSendSessionManager.getInstance().setToken(tokens);
                }
        }

        return fields;
    }

    /**
     * The first system locale is sent without a weight. Locales at positions 1 to 9 get q equal to
     * 1.0 minus 0.1 times the position, and later ones get a fixed 0.1, for example
     * "ja-JP,en-US;q=0.9,fr-FR;q=0.8". BigDecimal keeps each weight as an exact one-decimal value.
     * With an empty locale list, the default locale's language and country are joined, as in
     * "ja-JP".
     */
    private String buildAcceptLanguage(){
        String acceptLang;
        LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        if (!localeListCompat.isEmpty()) {
            String[] langs = localeListCompat.toLanguageTags().split(",");
            int length = langs.length;
            BigDecimal accept = new BigDecimal("0.1");
            BigDecimal maxAccept = new BigDecimal("1.0");
            BigDecimal cnt = new BigDecimal("0.1");
            acceptLang = langs[0];
            for (int i = 1; i < length; i++) {
                if (i < 10) {
                    acceptLang += "," + langs[i] + ";q=" + maxAccept.subtract(accept);  //1.0-accept
                    accept = accept.add(cnt);
                } else {
                    acceptLang += "," + langs[i] + ";q=0.1";
                }
            }
        } else {
            acceptLang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        return acceptLang;
    }

    /**
     * The version parameter carries the caller's payload. The command and CID names come from the
     * type, and TKN is sent only for group 1000. After these, every declared field is added in
     * declaration order. An optional field that is absent from the map is still added, with a null
     * value.
     */
    private ArrayList<NameValuePair> buildParams(String payload) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Add version
        params.add(new BasicNameValuePair(TelegramField.VER.getCode(), payload));

        // Add command
        params.add(new BasicNameValuePair(TelegramField.CMD.getCode(), telegramType.getCmdName()));

        // Add CID
        params.add(new BasicNameValuePair(TelegramField.CID.getCode(), telegramType.getCidName()));

        // Add TKN
        if (1000 == telegramType.getGroup()) {
            params.add(new BasicNameValuePair(TelegramField.TKN.getCode(), valueMap.get(TelegramField.TKN.getCode())));
        }

        // Add other parameters
        StringBuilder pair = new StringBuilder();
        String key;
        String value;
        int fLength = telegramType.getFieldCount();
        for (int i = 0; i < fLength; i++) {
            key = telegramType.getFields()[i].getCode();
            value = valueMap.get(telegramType.getFields()[i].getCode());
            params.add(new BasicNameValuePair(key, value));
            pair.append("\n    ").append(key).append(" = ").append(value);
        }
        AppLogger.logDebug(logTag, telegramType.getCodeWithSuffix() + "=>" + pair.toString());
        return params;
    }
}
