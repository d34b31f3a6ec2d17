/*
 * Holds one parsed settings payload: flat fields for update, guide and browser settings, a
 * services list of per-item maps read by slot index, an atmSearch map that feeds banner pages, and
 * a free-form extraParams map. Every numbered accessor forwards its fixed slot to isEnabledAt,
 * getAppUpdateUrlAt, getErrorMessageAt, getUpdateButtonName(int) or getMode(int), and each of
 * these goes through getItemMap and turns any exception into false or one fixed fallback message.
 * getItemMap writes missing keys into the stored item maps, so reading can change services.
 * services, atmSearch and extraParams have no defaults, so their readers expect the matching
 * setter to have run first.
 */
package jp.co.cynolia.sapp_jre.base.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cynolia.sapp_jre.base.struct.Banner;

/**
 * Server-supplied update and display settings. Setters taking Object cast their argument, so a
 * wrong type throws ClassCastException when set. Indexed accessors read per-item maps from
 * services.
 */
public final class AppUpdateInfo
{
    private ArrayList<String> externalBrowserInformation;
    private ArrayList<?> pendingItems;
    /**
     * Each element is cast to HashMap<String, Object> when read; its position is the slot number
     * the numbered accessors pass.
     */
    private ArrayList<?> services;
    private String updateButtonName;
    private String errorMessage;
    /**
     * getExtraParam casts its values to String.
     */
    private HashMap<String, Object> extraParams;
    private boolean debugMode;
    private boolean enabledShowServiceGuide;
    private boolean enabledShowUpdateGuide;
    private boolean enabledShowHowtoUseGuideTutorial;
    private String idSendEkycTimeOutSec;
    private String referralDefaultMessage;
    private String externalBrowserWarningMessage;
    private String pushReportIdPrefix;
    private String mode;
    private List<String> howtoUseBasicGuideImages;
    private boolean latestVersion;
    /**
     * Read for PageCount, Page1 to PageN, SearchATMCount, SearchRange, SearchStationCount and
     * ViewAltteHowToURL.
     */
    private HashMap<String, Object> atmSearch;
    private String updateUrl;
    private HashMap<String, Object> settingsMap;
    private List<String> updateGuideImages;
    private List<String> serviceGuideImages;

    /**
     * getItemMap never adds a Mode key, so an item without one, or a slot past the end, returns
     * null; only an exception such as a null services list or a non-String value returns the
     * fallback message.
     */
    private String getMode(int index)
    {
        try
        {
            return (String)getItemMap(index).get("Mode");
        }
        catch (Exception e) {}
        return "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61";
    }

    // Returns the entry at the index, filling in defaults for missing keys.
    private HashMap<String, Object> getItemMap(int index)
    {
        HashMap<String, Object> item;
        // A negative index passes this test and makes services.get throw, as does a null services
        // list; the callers catch both.
        if (services.size() > index)
        {
            item = (HashMap)services.get(index);
            // A missing Enabled disables the item and overwrites ErrorMessage, UpdateButtonName
            // and AppUpdateURL with the fallback even if they held values; the writes go into the
            // stored map, so later reads see them.
            if (!item.containsKey("Enabled"))
            {
                item.put("Enabled", Boolean.valueOf(false));
                item.put("ErrorMessage", "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61");
                item.put("UpdateButtonName", "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61");
                item.put("AppUpdateURL", "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61");
            }
            // Items that have Enabled but no ErrorMessage get only this default; their other
            // missing keys read as null.
            if (!item.containsKey("ErrorMessage")) {
                item.put("ErrorMessage", "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61");
            }
        }
        else
        {
            // Slots past the end get a throwaway map with only ErrorMessage and Enabled, so URL
            // and button-name lookups return null there, not the fallback. With five services,
            // slot 13 reads as disabled with a null URL.
            item = new HashMap();
            item.put("ErrorMessage", "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61");
            item.put("Enabled", Boolean.valueOf(false));
        }
        return item;
    }

    public String getUpdateButtonName()
    {
        return updateButtonName;
    }

    /**
     * Unboxes, so a null stored under Enabled throws NullPointerException here; isEnabled0, 1, 2
     * and 4 return the Boolean unchanged instead.
     */
    public boolean isEnabled13()
    {
        return isEnabledAt(13).booleanValue();
    }

    public String getAppUpdateUrl2()
    {
        return getAppUpdateUrlAt(2);
    }

    public boolean isEnabled3()
    {
        return isEnabledAt(3).booleanValue();
    }

    public String getAppUpdateUrl15()
    {
        return getAppUpdateUrlAt(15);
    }

    public boolean isEnabled8()
    {
        return isEnabledAt(8).booleanValue();
    }

    public String getAppUpdateUrl10()
    {
        return getAppUpdateUrlAt(10);
    }

    public boolean isEnabled11()
    {
        return isEnabledAt(11).booleanValue();
    }

    public String getAppUpdateUrl4()
    {
        return getAppUpdateUrlAt(4);
    }

    public boolean isEnabled16()
    {
        return isEnabledAt(16).booleanValue();
    }

    public String getAppUpdateUrl13()
    {
        return getAppUpdateUrlAt(13);
    }

    public boolean isEnabled9()
    {
        return isEnabledAt(9).booleanValue();
    }

    public String getAppUpdateUrl3()
    {
        return getAppUpdateUrlAt(3);
    }

    public boolean isEnabled14()
    {
        return isEnabledAt(14).booleanValue();
    }

    public String getAppUpdateUrl11()
    {
        return getAppUpdateUrlAt(11);
    }

    public Boolean isEnabled0()
    {
        return isEnabledAt(0);
    }

    public String getAppUpdateUrl16()
    {
        return getAppUpdateUrlAt(16);
    }

    public boolean isEnabled5()
    {
        return isEnabledAt(5).booleanValue();
    }

    public String getAppUpdateUrl9()
    {
        return getAppUpdateUrlAt(9);
    }

    public boolean isEnabled18()
    {
        return isEnabledAt(18).booleanValue();
    }

    public String getAppUpdateUrl0()
    {
        return getAppUpdateUrlAt(0);
    }

    public Boolean isEnabled1()
    {
        return isEnabledAt(1);
    }

    public String getAppUpdateUrl5()
    {
        return getAppUpdateUrlAt(5);
    }

    public boolean isEnabled17()
    {
        return isEnabledAt(17).booleanValue();
    }

    public String getAppUpdateUrl18()
    {
        return getAppUpdateUrlAt(18);
    }

    /**
     * A present but non-Boolean Enabled throws ClassCastException inside the try and yields false;
     * a null value comes back as null.
     */
    public Boolean isEnabledAt(int index)
    {
        try
        {
            return (Boolean)getItemMap(index).get("Enabled");
        }
        catch (Exception e) {}
        return Boolean.valueOf(false);
    }

    public String getAppUpdateUrl1()
    {
        return getAppUpdateUrlAt(1);
    }

    public boolean isEnabledShowHowtoUseGuideTutorial()
    {
        return enabledShowHowtoUseGuideTutorial;
    }

    public String getAppUpdateUrl17()
    {
        return getAppUpdateUrlAt(17);
    }

    public boolean isEnabledShowServiceGuide()
    {
        return enabledShowServiceGuide;
    }

    public boolean isEnabledShowUpdateGuide()
    {
        return enabledShowUpdateGuide;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    /**
     * Only this accessor calls the private getMode(int), so slot 5 is the only item whose Mode is
     * exposed.
     */
    public String getMode5()
    {
        return getMode(5);
    }

    public void setAtmSearch(Object value)
    {
        atmSearch = ((HashMap)value);
    }

    public String getErrorMessage10()
    {
        return getErrorMessageAt(10);
    }

    public void setMode(Object value)
    {
        mode = ((String)value);
    }

    public String getErrorMessage2()
    {
        return getErrorMessageAt(2);
    }

    /**
     * The Boolean cast is unboxed into the primitive field, so null throws NullPointerException
     * and a non-Boolean throws ClassCastException.
     */
    public void setLatestVersion(Object value)
    {
        latestVersion = ((Boolean)value);
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setEnabledShowServiceGuide(boolean value)
    {
        enabledShowServiceGuide = value;
    }

    public String getErrorMessage15()
    {
        return getErrorMessageAt(15);
    }

    public void setEnabledShowUpdateGuide(boolean value)
    {
        enabledShowUpdateGuide = value;
    }

    public String getErrorMessage4()
    {
        return getErrorMessageAt(4);
    }

    public void setEnabledShowHowtoUseGuideTutorial(boolean value)
    {
        enabledShowHowtoUseGuideTutorial = value;
    }

    public String getErrorMessage13()
    {
        return getErrorMessageAt(13);
    }

    public void setExternalBrowserInformation(Object value)
    {
        externalBrowserInformation = ((ArrayList)value);
    }

    public String getErrorMessage3()
    {
        return getErrorMessageAt(3);
    }

    public void setExternalBrowserWarningMessage(Object value)
    {
        externalBrowserWarningMessage = ((String)value);
    }

    public String getErrorMessage8()
    {
        return getErrorMessageAt(8);
    }

    public void setHowtoUseBasicGuideImages(List<String> list)
    {
        howtoUseBasicGuideImages = list;
    }

    /**
     * Parsed from its string form on every call; a missing key or non-numeric value throws
     * NumberFormatException, and an unset atmSearch throws NullPointerException.
     */
    public int getPageCount()
    {
        return Integer.parseInt((String)atmSearch.get("PageCount"));
    }

    public String getErrorMessage11()
    {
        return getErrorMessageAt(11);
    }

    public void setIdSendEkycTimeOutSec(String value)
    {
        idSendEkycTimeOutSec = value;
    }

    /**
     * Pages are keyed Page1 up to PageCount inclusive: "3" reads Page1, Page2 and Page3 and
     * returns three banners in that order, while "0" returns an empty list. getPageCount is
     * re-parsed on each pass, and a missing PageN map throws NullPointerException at page.get.
     */
    public List<Banner> buildPages()
    {
        HashMap<String, Object> pages = getAtmSearch();
        List<Banner> banners = new ArrayList<>();
        int j = 1;
        while (j <= getPageCount())
        {
            Banner banner = new Banner();
            HashMap page = (HashMap)pages.get("Page" + j);
            // Missing ImageURL or SendURL keys pass null to the banner rather than failing.
            banner.setImageUrl((String)page.get("ImageURL"));
            banner.setSendUrl((String)page.get("SendURL"));
            banners.add(banner);
            j += 1;
        }
        return banners;
    }

    public String getErrorMessage16()
    {
        return getErrorMessageAt(16);
    }

    public void setUpdateButtonName(Object value)
    {
        updateButtonName = ((String)value);
    }

    public String getSearchAtmCount()
    {
        // This and the other atmSearch getters require setAtmSearch to have been called, and return
        // null for a missing key.
        return (String)atmSearch.get("SearchATMCount");
    }

    public String getErrorMessage9()
    {
        return getErrorMessageAt(9);
    }

    public void setUpdateUrl(Object value)
    {
        updateUrl = ((String)value);
    }

    /**
     * The same map buildPages and the atmSearch getters read; null until setAtmSearch runs.
     */
    public HashMap<String, Object> getAtmSearch()
    {
        return atmSearch;
    }

    public String getErrorMessage0()
    {
        return getErrorMessageAt(0);
    }

    public void setErrorMessage(Object value)
    {
        errorMessage = ((String)value);
    }

    public String getSearchRange()
    {
        return (String)atmSearch.get("SearchRange");
    }

    public String getErrorMessage5()
    {
        return getErrorMessageAt(5);
    }

    public void setPushReportIdPrefix(Object value)
    {
        pushReportIdPrefix = ((String)value);
    }

    public String getMode()
    {
        return mode;
    }

    public String getErrorMessage18()
    {
        return getErrorMessageAt(18);
    }

    public void setReferralDefaultMessage(Object value)
    {
        referralDefaultMessage = ((String)value);
    }

    /**
     * Items that lacked Enabled already carry the fallback here from getItemMap; items with
     * Enabled but no UpdateButtonName return null.
     */
    public String getUpdateButtonName(int index)
    {
        try
        {
            return (String)getItemMap(index).get("UpdateButtonName");
        }
        catch (Exception e) {}
        return "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61";
    }

    public String getErrorMessage1()
    {
        return getErrorMessageAt(1);
    }

    public void setServices(Object value)
    {
        // The list every indexed accessor reads.
        services = ((ArrayList)value);
    }

    public String getUpdateButtonName2()
    {
        return getUpdateButtonName(2);
    }

    public String getErrorMessage17()
    {
        return getErrorMessageAt(17);
    }

    public void setServiceGuideImages(List<String> list)
    {
        serviceGuideImages = list;
    }

    public String getUpdateButtonName15()
    {
        return getUpdateButtonName(15);
    }

    public String getErrorMessage14()
    {
        return getErrorMessageAt(14);
    }

    /**
     * Unboxed like setLatestVersion, so null throws NullPointerException.
     */
    public void setDebugMode(Object value)
    {
        debugMode = ((Boolean)value);
    }

    public String getUpdateButtonName10()
    {
        return getUpdateButtonName(10);
    }

    public String getPushReportIdPrefix()
    {
        return pushReportIdPrefix;
    }

    public void setUpdateGuideImages(List<String> list)
    {
        updateGuideImages = list;
    }

    public String getUpdateButtonName4()
    {
        return getUpdateButtonName(4);
    }

    public String getReferralDefaultMessage()
    {
        return referralDefaultMessage;
    }

    public void setExtraParams(Object value)
    {
        extraParams = ((HashMap)value);
    }

    public String getUpdateButtonName13()
    {
        return getUpdateButtonName(13);
    }

    public String getSearchStationCount()
    {
        return (String)atmSearch.get("SearchStationCount");
    }

    public String getUpdateButtonName3()
    {
        return getUpdateButtonName(3);
    }

    /**
     * The stored list itself; its maps may already hold defaults written by earlier indexed reads.
     */
    public ArrayList<?> getServices()
    {
        return services;
    }

    public String getUpdateButtonName11()
    {
        return getUpdateButtonName(11);
    }

    public List<String> getServiceGuideImages()
    {
        return serviceGuideImages;
    }

    public String getUpdateButtonName16()
    {
        return getUpdateButtonName(16);
    }

    /**
     * Same lookup as getUpdateButtonName(int) for the AppUpdateURL key; a non-String value is
     * caught and returns the fallback.
     */
    public String getAppUpdateUrlAt(int index)
    {
        try
        {
            return (String)getItemMap(index).get("AppUpdateURL");
        }
        catch (Exception e) {}
        return "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61";
    }

    public String getUpdateButtonName9()
    {
        return getUpdateButtonName(9);
    }

    public String getUpdateButtonName0()
    {
        return getUpdateButtonName(0);
    }

    public List<String> getUpdateGuideImages()
    {
        return updateGuideImages;
    }

    public String getUpdateButtonName5()
    {
        return getUpdateButtonName(5);
    }

    /**
     * The empty string marks only an absent key; a key mapped to null returns null, a non-String
     * value throws ClassCastException, and extraParams must already be set.
     */
    public String getExtraParam(String key)
    {
        if (extraParams.containsKey(key)) {
            return (String)extraParams.get(key);
        }
        return "";
    }

    public String getUpdateButtonName18()
    {
        return getUpdateButtonName(18);
    }

    /**
     * The stored map, so entries changed through it are what getExtraParam later returns.
     */
    public HashMap<String, Object> getExtraParams()
    {
        return extraParams;
    }

    public String getUpdateButtonName1()
    {
        return getUpdateButtonName(1);
    }

    public String getViewAltteHowToUrl()
    {
        return (String)atmSearch.get("ViewAltteHowToURL");
    }

    public String getUpdateButtonName17()
    {
        return getUpdateButtonName(17);
    }

    public Boolean isEnabled2()
    {
        return isEnabledAt(2);
    }

    /**
     * getItemMap always leaves an ErrorMessage key, so this returns the stored or default text
     * unless the stored value is null or the lookup throws.
     */
    public String getErrorMessageAt(int index)
    {
        try
        {
            return (String)getItemMap(index).get("ErrorMessage");
        }
        catch (Exception e) {}
        return "\u5f53\u884c\u90fd\u5408\u306b\u3088\u308a\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61";
    }

    public boolean isEnabled7()
    {
        return isEnabledAt(7).booleanValue();
    }

    public ArrayList<String> getExternalBrowserInformation()
    {
        return externalBrowserInformation;
    }

    /**
     * The plist's Enabled: false when this app version must be updated before use.
     */
    public boolean isLatestVersion()
    {
        return latestVersion;
    }

    public String getExternalBrowserWarningMessage()
    {
        return externalBrowserWarningMessage;
    }

    public boolean isEnabled15()
    {
        return isEnabledAt(15).booleanValue();
    }

    public List<String> getHowtoUseBasicGuideImages()
    {
        return howtoUseBasicGuideImages;
    }

    public boolean isEnabled10()
    {
        return isEnabledAt(10).booleanValue();
    }

    /**
     * Held as given by its setter with no parsing or default; null until set.
     */
    public String getIdSendEkycTimeOutSec()
    {
        return idSendEkycTimeOutSec;
    }

    public Boolean isEnabled4()
    {
        return isEnabledAt(4);
    }
}
