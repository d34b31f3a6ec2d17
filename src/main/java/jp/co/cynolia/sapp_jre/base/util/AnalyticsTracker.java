/*
 * Collects analytics parameters in one static map and sends them as page-view, appear or click
 * events through y_2.f(...).d(). Every public track method except trackPageUnchecked first checks
 * AppContextHelper.isBackgroundOrIdle() and does nothing when it is false. Otherwise it calls
 * prepareTracking to attach the current scid, then setPageName or setPageNameByResId to store
 * "pgn" and "ssc", then exactly one send method. The send methods pass a copy of the map and then
 * clear it, so each event starts from an empty map. currentScid and knownPromoIds persist across
 * events and change only through the setScid* and registerPromoIds methods.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.res.Resources;

import com.valvilio.tech.mobile.analytics.y_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.struct.Banner2;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This library helps using Rakuten Analytics instantly in app-level.
 */
public class AnalyticsTracker {
    /**
     * Holds the parameters of the event being built. prepareTracking, setPageName* and the element
     * methods fill it, and each send method copies and clears it. A value put here without a
     * following send stays in the map and goes out with the next event.
     */
    private static final Map<String, Object> analyticsParams = new HashMap<String, Object>();
    /**
     * The last non-empty scid passed to setScid. While it is empty, attachScidParam adds no "cp"
     * entry. Nothing in this class sets it back to empty once it has a value.
     */
    private static String currentScid = "";
    /**
     * Seed list for the membership check in buildPromoId. registerPromoIds replaces this array
     * with a longer copy, so the list only grows for the life of the process.
     */
    private static String[] knownPromoIds = new String[] {"AAB301", "AAB302", "AAB303", "TAB304",
                                                          "TAB302", "TAB3G2", "AAB3H1", "AAB3H2",
                                                          "AAB311", "AAB3I1", "AAB3J1", "AAB3K1",
                                                          "AAB3K2", "AAB3L1", "AAB3M1"};
    /**
     * Used both as the "ssc" value and, in square brackets, as the prefix of every stored page
     * name.
     */
    private static final String APP_SSC = "sAPP_And";

    //--------------------------------------------------------------------------------
    //region Tracking Methods

    public static void setPageName(String pageName, int level) {
        // Each branch sets ssc to APP_SSC, so "ssc" is always "sAPP_And", and "pgn" is the
        // bracketed prefix plus the page name. For example, "home_c12" becomes "[sAPP_And]home",
        // while "home_c5" keeps its suffix as "[sAPP_And]home_c5".
        String ssc = "";
        String pageNameConverted = "";
        // the element suffixes "_c12" / "_c13" are stripped from the page name
        if (pageName.endsWith("_c12")) {
            // Removing exactly four characters drops the "_c12" suffix; the "_c13" branch below
            // does the same.
            pageNameConverted = "[" + APP_SSC + "]" + pageName.substring(0, pageName.length() - 4);
            ssc = APP_SSC;
        } else if (pageName.endsWith("_c13")) {
            pageNameConverted = "[" + APP_SSC + "]" + pageName.substring(0, pageName.length() - 4);
            ssc = APP_SSC;
        } else {
            pageNameConverted = "[" + APP_SSC + "]" + pageName;
            ssc = APP_SSC;
        }
        // Overwrites any "pgn" and "ssc" left by an earlier call that was never sent.
        analyticsParams.put("pgn", pageNameConverted);
        analyticsParams.put("ssc", ssc);
    }

    /**
     * Same conversion as setPageName, but the name is read from the app's string resources, so
     * resId must be a valid string resource or getString throws.
     */
    public static void setPageNameByResId(int resId, int level) {
        String pageName;
        String ssc;
        String pageNameConverted;

        final Resources res = AppContextHelper.getAppContext().getResources();
        // the element suffixes "_c12" / "_c13" are stripped from the page name
        if (res.getString(resId).endsWith("_c12")) {
            pageName = res.getString(resId);
            pageNameConverted = "[" + APP_SSC + "]" +
                                pageName.substring(0, pageName.length() - 4);
            ssc = APP_SSC;
        } else if (res.getString(resId).endsWith("_c13")) {
            pageName = res.getString(resId);
            pageNameConverted = "[" + APP_SSC + "]" +
                                pageName.substring(0, pageName.length() - 4);
            ssc = APP_SSC;
        } else {
            pageName = res.getString(resId);
            pageNameConverted = "[" + APP_SSC + "]" + pageName;
            ssc = APP_SSC;
        }
        analyticsParams.put("pgn", pageNameConverted);
        analyticsParams.put("ssc", ssc);
    }

    /**
     * Track page by name
     *
     * @param pageName, "Page name to track"
     * @param level,    "Page tree level"
     */
    public static void trackPageByName(String pageName, int level, int objId, String ssc) {
        // When the app is not background or idle, the whole call is skipped: no scid is attached
        // and nothing is sent.
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageName(pageName, level);
            sendPageViewEvent();
        }
    }

    /**
     * Track page by string resourceId
     *
     * @param resId, "Resource stringId"
     * @param level, "Page tree level"
     */
    public static void trackPageByResId(int resId, int level, String ssc) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            // Resolves the resource text first, so the "_c12"/"_c13" stripping in setPageName
            // applies to the resource value.
            setPageName(res.getString(resId), level);
            sendPageViewEvent();
        }
    }

    /**
     * Track element of page by name
     */
    public static void trackElementByName(String pageName, int level, int eventTokenIndex,
                                          String data) {
        // A null or empty data value drops the event entirely, even when the branch below would
        // send a plain page view.
        if (StringUtils.isNotEmpty(data) && AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            // For example, with "top" and index 12 the name "top_c12" becomes "[sAPP_And]top" and
            // the event is sent as "appear" with "target_ele" set to data. With index 5 the name
            // stays "[sAPP_And]top_c5" and a plain "pv" event is sent without "target_ele".
            setPageName(pageName + "_c" + String.valueOf(eventTokenIndex), level);

            // 12: appear event, 13: click event, otherwise page view
            if (String.valueOf(eventTokenIndex).equals("12")) {
                // Stored before sending so that the map copy in the send method includes it; the
                // clear afterwards removes it again.
                analyticsParams.put("target_ele", data);
                sendAppearEvent();
            }
            else if (String.valueOf(eventTokenIndex).equals("13")) {
                analyticsParams.put("target_ele", data);
                sendClickEvent();
            }
            else {
                sendPageViewEvent();
            }
        }
    }

    /**
     * Track element of page by resId
     */
    public static void trackElementByResId(int resId, int level, int eventTokenIndex, String data) {
        if (StringUtils.isNotEmpty(data) && AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            // Same branching as trackElementByName, with the page text taken from a string
            // resource.
            setPageName(res.getString(resId) + "_c" + String.valueOf(eventTokenIndex), level);
            // 12: appear event, 13: click event, otherwise page view
            if (String.valueOf(eventTokenIndex).equals("12")) {
                analyticsParams.put("target_ele", data);
                sendAppearEvent();
            }
            else if (String.valueOf(eventTokenIndex).equals("13")) {
                analyticsParams.put("target_ele", data);
                sendClickEvent();
            }
            else {
                sendPageViewEvent();
            }
        }
    }

    /**
     * Track page by resId with "_" and name appended
     */
    public static void trackPageWithSuffixAndName(int resId, int level, String name,
                                                  String extraParam) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            // Joins the name with an underscore; for example, resource "menu" and name "info" give
            // "[sAPP_And]menu_info".
            setPageName(res.getString(resId) + "_" + name, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageByResIdAndName(int resId, int level, String name) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            // The name argument does not enter the page name; only the resource text does.
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithCoordinates(int resId, int level, String name, double latitude,
                                                double longtitude) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithSuffixOnly(int resId, int level, String name) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            setPageName(res.getString(resId) + "_" + name, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithSuffix(int resId, int level, String name) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            // No separator is inserted: resource "menu" plus name "2" gives "[sAPP_And]menu2".
            setPageName(res.getString(resId) + name, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithBanner(int resId, int level, Banner2 banner) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithOpenFlag(int resId, int level, String name, boolean isOpen) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            final Resources res = AppContextHelper.getAppContext().getResources();
            StringBuilder builder = new StringBuilder(res.getString(resId));
            builder = builder.append("_");
            builder = builder.append(name);

            String pageName = builder.toString();
            // For example, resource "menu", name "info" and isOpen true give "menu_info_open"
            // before the prefix is added.
            if (isOpen) {
                pageName = pageName + "_open";
            }

            setPageName(pageName, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithLongArg(int resId, int level, int id_main, int id_sub,
                                            long interval) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    /**
     * Sends regardless of AppContextHelper.isBackgroundOrIdle(); pv_id is passed where the other
     * methods pass level.
     */
    public static void trackPageUnchecked(int resId, int pv_id, int si) {
        prepareTracking();
        setPageNameByResId(resId,pv_id);
        sendPageViewEvent();
    }

    public static void trackPageByResIdOnly(int resId, int level) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageByNameOnly(String pageName, int level) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageName(pageName, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageByResIdWithSub(int resId, int level, int sub, String brCode) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageByResIdWithLabel(int resId, int level, String pan) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithCode(int resId, int level, int sub, String scid) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    public static void trackPageWithIntArgs(int resId, int level, int idMain, int idSub, int pvId) {
        if (AppContextHelper.isBackgroundOrIdle()) {
            prepareTracking();
            setPageNameByResId(resId, level);
            sendPageViewEvent();
        }
    }

    //endregion
    //--------------------------------------------------------------------------------



    //--------------------------------------------------------------------------------
    //region HELPFUL FUNCTIONS

    public static void registerPromoIds(List<RequestInfo> links) {
        // Starts from the current array, so repeated calls accumulate. Entries are appended
        // without a duplicate check, and requests with an empty number are skipped. A null list
        // throws on the for-each loop.
        List<String> promoIds = new ArrayList<String>(Arrays.asList(knownPromoIds));
        for (RequestInfo info : links) {
            if (StringUtils.isNotEmpty(info.getNumber())) {
                promoIds.add(info.getNumber());
            }
        }

        // Replaces the array reference, which buildPromoId reads on its next call.
        knownPromoIds = promoIds.toArray(new String[promoIds.size()]);
    }

    /**
     * Checks if the request holds a known promo code, and then adds the promo code prefix.
     */
    public static String buildPromoId(RequestInfo request){
        // Returns null for a null request, an empty number, or a number not in knownPromoIds.
        // Otherwise a non-empty label wins, giving PROMO_PREFIX + label. Without a label, a name
        // equal to FLAG_ON gives PROMO_PREFIX + number. For example, number "AAB301" with an empty
        // label and name "1" gives "wi_rbn_bankapp_promo_AAB301"; any other case returns null.
        if (request == null) {
            return null;
        }

        String promoCode = null;
        if (StringUtils.isEmpty(request.getNumber())
            || Arrays.asList(knownPromoIds).contains(request.getNumber()) == false) {
            // Value is not a known promo code
            return null;

        } else if (StringUtils.isNotEmpty(request.getLabel())) {
            promoCode = AppConstants.PROMO_PREFIX + request.getLabel();
            return promoCode;
        } else if (AppConstants.FLAG_ON.equals(request.getName())
                   && StringUtils.isNotEmpty(request.getNumber())) {
            promoCode = AppConstants.PROMO_PREFIX + request.getNumber();
            return promoCode;
        }
        return null;
    }

    /**
     * Runs at the start of each track method, so "cp" is in the map before the page name is set
     * and the event is sent.
     */
    private static void prepareTracking(){
        ApplicationContext context = AppContextHelper.getAppContext();
        // When logged in with a session, the session-derived value replaces any scid set earlier
        // from a promo request.
        if (context.isLoggedIn()){
            AppUpdateInfo session = context.getSession();
            if (session != null){
                setScid(session.getPushReportIdPrefix() + AppContextHelper.getServiceCode());
            }
        }
        attachScidParam();
    }

    /**
     * Sets the scid from the request; with check, the campaign id is prefixed directly.
     *
     * @param request
     * @param check
     */
    public static void setScidFromRequest(RequestInfo request, boolean check) {
        // With check true, a null request or empty number leaves the scid unchanged, and the
        // number is prefixed without any membership test. With check false, buildPromoId decides,
        // and its null result is ignored by setScid.
        if (check) {
            if (request == null || StringUtils.isEmpty(request.getNumber())) {
                return;
            }
        }

        String   promoTerm = check ? AppConstants.PROMO_PREFIX + request.getNumber()
                                   : buildPromoId(request);
        setScid(promoTerm);
    }

    /**
     * Ignoring null or empty input keeps the previous scid in place instead of clearing it.
     */
    public static void setScid(String scidValue) {
        if (StringUtils.isEmpty(scidValue)) {
            return;
        }

        currentScid = scidValue;
    }

    /**
     * Checks if the request holds a known promo code, and then sets it as scid.
     */
    public static void setScidFromRequest(RequestInfo request){
        setScid(buildPromoId(request));
    }

    private static void attachScidParam() {
        if (StringUtils.isEmpty(currentScid)) {
            return;
        }

        // add SCID to all events
        try {
            // "cp" is a JSONObject holding {"sapp_scid": currentScid}. If the put throws, the
            // trace is printed and the event is still sent without "cp".
            analyticsParams.put("cp", new JSONObject().put("sapp_scid", currentScid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendPageViewEvent() {
        // The copy is what gets sent, so clearing the shared map afterwards cannot affect it, and
        // the next event starts empty. The appear and click senders below follow the same copy,
        // send and clear order.
        y_2.f("pv", new HashMap<String, Object>(analyticsParams)).d();
        // clean up
        analyticsParams.clear();
    }

    private static void sendAppearEvent() {
        y_2.f("appear", new HashMap<String, Object>(analyticsParams)).d();
        // clean up
        analyticsParams.clear();
    }

    private static void sendClickEvent() {
        y_2.f("click", new HashMap<String, Object>(analyticsParams)).d();
        // clean up
        analyticsParams.clear();
    }

    //endregion

    //--------------------------------------------------------------------------------

}
