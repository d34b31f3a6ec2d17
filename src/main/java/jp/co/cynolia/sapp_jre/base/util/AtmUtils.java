package jp.co.cynolia.sapp_jre.base.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmRecord;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;

/**
 * Reads the ATM search telegrams (T7000/T7100 nearby, T7013/T7113 by address, T7010/T7110
 * prefectures) and builds the ATM logo URLs.
 */
public class AtmUtils {

    /**
     * Fields per ATM in a list response: number, name, brand, address, lat, lng, hours, withdrawal
     * fee, distance, cash-advance fee, hour rows, Saturday, Sunday and holiday hours, hours comment,
     * note, services, two deposit fees, last update.
     */
    private static final int ATM_FIELDS = 20;

    /**
     * The brand code names the logo file, e.g. "009" gives .../atm/logo_009.png.
     */
    public static String getLogoUrl(String brandCode) {
        return AppContextHelper.getBaseUrl() + AppContextHelper.getApiPath() + "atm/logo_" + brandCode + ".png";
    }

    /**
     * Field 6 holds the ATM count and each ATM takes twenty fields from field 7. The map keeps the
     * server's order (nearest first) and is keyed by the ATM number. The screens read the name
     * through getPhone, the brand through getPostalCode, the address through getBranchName, the
     * weekday hours through getNetwork, the withdrawal fee through getOpeningHours, the
     * cash-advance fee through getWebsite and the distance in metres through getCode; the number is
     * kept in city, which the list adapter checks to tell a record from its empty placeholder.
     * Then the hour rows code ("1" all four, "2" no holiday, "3" weekday only, else the hours
     * comment) through getStreet, the Saturday, Sunday and holiday hours through getServices,
     * getStatus and getSchedule, the hours comment through getDistrict, the note through
     * getAvailability, the services code ("1" to "4") through getNotes, the two deposit fees
     * through getNearestStation and getParking and the last update (yyyyMMdd) through getReference.
     */
    public static LinkedHashMap<String, AtmRecord> parseAtmList(String[] values) {
        LinkedHashMap<String, AtmRecord> atms = new LinkedHashMap<>();
        int count = TelegramFieldParser.getInt(values, 6);
        for (int i = 0, idx = 7; i < count; i++, idx += ATM_FIELDS) {
            AtmRecord atm = new AtmRecord();
            atm.setCity(TelegramFieldParser.getTrimmedField(values, idx));
            atm.setPhone(TelegramFieldParser.getTrimmedField(values, idx + 1));
            atm.setPostalCode(TelegramFieldParser.getTrimmedField(values, idx + 2));
            atm.setBranchName(TelegramFieldParser.getTrimmedField(values, idx + 3));
            atm.setLatitude(toDouble(TelegramFieldParser.getTrimmedField(values, idx + 4)));
            atm.setLongitude(toDouble(TelegramFieldParser.getTrimmedField(values, idx + 5)));
            atm.setNetwork(TelegramFieldParser.getTrimmedField(values, idx + 6));
            atm.setOpeningHours(TelegramFieldParser.getTrimmedField(values, idx + 7));
            atm.setCode(TelegramFieldParser.getTrimmedField(values, idx + 8));
            atm.setWebsite(TelegramFieldParser.getTrimmedField(values, idx + 9));
            atm.setStreet(TelegramFieldParser.getTrimmedField(values, idx + 10));
            atm.setServices(TelegramFieldParser.getTrimmedField(values, idx + 11));
            atm.setStatus(TelegramFieldParser.getTrimmedField(values, idx + 12));
            atm.setSchedule(TelegramFieldParser.getTrimmedField(values, idx + 13));
            atm.setDistrict(TelegramFieldParser.getTrimmedField(values, idx + 14));
            atm.setAvailability(TelegramFieldParser.getTrimmedField(values, idx + 15));
            atm.setNotes(TelegramFieldParser.getTrimmedField(values, idx + 16));
            atm.setNearestStation(TelegramFieldParser.getTrimmedField(values, idx + 17));
            atm.setParking(TelegramFieldParser.getTrimmedField(values, idx + 18));
            atm.setReference(TelegramFieldParser.getTrimmedField(values, idx + 19));
            atms.put(atm.getCity(), atm);
        }
        return atms;
    }

    /**
     * Prefecture list (T7010/T7110): field 6 holds the count, then one code and name pair per
     * prefecture. The summaries are in getAtms(); NUI0913 adds its current-location row in front.
     */
    public static AtmResponse parseAtmResponse(String[] values) {
        AtmResponse response = new AtmResponse();
        List<AtmResponse.AtmSummary> prefectures = new ArrayList<>();
        int count = TelegramFieldParser.getInt(values, 6);
        for (int i = 0, idx = 7; i < count; i++, idx += 2) {
            prefectures.add(response.new AtmSummary(TelegramFieldParser.getTrimmedField(values, idx),
                    TelegramFieldParser.getTrimmedField(values, idx + 1)));
        }
        response.setAtms(prefectures);
        return response;
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }
}
