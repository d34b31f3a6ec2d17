/*
 * Copies fields of a split telegram reply into shared app state, or turns a reply into the intent
 * for the one-time mail settings screen. Each method reads fixed positions through the field
 * parser, so the field order of the reply decides what lands where.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import android.content.Context;
import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.context.ContextState;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIOneTimeMailSetting;

public class TelegramResponseMapper {


    private static final ApplicationContext appContext = AppContextHelper.getAppContext();

    /**
     * Reply fields 7 to 11 fill the name, label, type, token and number, in that order.
     */
    public static void applyUserInfo(String[] response) {
        RequestInfo info = AppContextHelper.getAppContext().getStruct();
        info.setName(TelegramFieldParser.getTrimmedField(response, 7));
        info.setLabel(TelegramFieldParser.getTrimmedField(response, 8));
        info.setType(TelegramFieldParser.getTrimmedField(response, 9));
        info.setToken(TelegramFieldParser.getTrimmedField(response, 10));
        info.setNumber(TelegramFieldParser.getTrimmedField(response, 11));
    }

    /**
     * Field 8 becomes the session token and field 10 the refresh token; field 9 is not read.
     */
    public static void applyAccountInfo(String[] response) {
        ContextState state = AppContextHelper.getAppContext().getContextState();
        state.setSessionToken(TelegramFieldParser.getTrimmedField(response, 8));
        state.setRefreshToken(TelegramFieldParser.getTrimmedField(response, 10));
    }

    /**
     * Field 6 gives the address count, which is capped at the max_address_count string resource
     * parsed as an integer. The addresses start at field 7, and the two fields right after them
     * hold the management flag and the managed address. For example, with a count of 2, the
     * addresses are fields 7 and 8, the flag is field 9 and the managed address is field 10.
     */
    public static Intent createOneTimeMailIntent(String[] response, Context context) {
        int addressCount = TelegramFieldParser.getInt(response, 6);
        int maxCount = Integer.parseInt(context.getString(R.string.max_address_count));
        if (addressCount > maxCount) {
            addressCount = maxCount;
        }

        String[] addresses = new String[addressCount];
        int index = 7;
        for (int i = 0; i < addressCount; i++) {
            addresses[i] = TelegramFieldParser.getTrimmedField(response, index++);
        }

        String isManage = TelegramFieldParser.getTrimmedField(response, index++);
        String managedAddress = TelegramFieldParser.getTrimmedField(response, index);

        Intent intent = new Intent(context, NUIOneTimeMailSetting.class);
        intent.putExtra(context.getString(R.string.intent_for_one_time_mail_address), addresses);
        // The flag is true only when the field is exactly "1".
        intent.putExtra(context.getString(R.string.intent_for_is_mail_delivery_management), "1".equals(isManage));
        intent.putExtra(context.getString(R.string.intent_for_mail_delivery_management_address), managedAddress);

        return intent;
    }

}
