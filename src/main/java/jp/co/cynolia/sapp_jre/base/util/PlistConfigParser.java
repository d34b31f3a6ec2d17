/*
 * Turns a plist XML document into an AppUpdateInfo. parseConfig first reads the XML into a map
 * whose values are strings, Booleans, lists and nested maps, then copies the known entries into
 * the info object. A parse or conversion failure, including a value of the wrong type, is reported
 * as one IdSendException carrying MSG_ERROR_RB.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlistConfigParser {

    private PlistConfigParser() {
    }

    /**
     * Keys absent from the plist come through the map as null. Plist keys and setter names do not
     * match one to one: Enabled feeds setLatestVersion, TestMode feeds setDebugMode and URL feeds
     * setExtraParams.
     */
    private static AppUpdateInfo buildConfig(HashMap<String, Object> dict) throws IdSendException {
        final AppUpdateInfo oKConfig = new AppUpdateInfo();
        try {
            oKConfig.setLatestVersion(dict.get("Enabled"));
            oKConfig.setErrorMessage(dict.get("ErrorMessage"));
            oKConfig.setMode(dict.get("Mode"));
            oKConfig.setDebugMode(dict.get("TestMode"));
            oKConfig.setPushReportIdPrefix(dict.get("PushReportIDPrefix"));
            oKConfig.setServices(dict.get("Service"));
            oKConfig.setExtraParams(dict.get("URL"));
            oKConfig.setAtmSearch(dict.get("ATMSearch"));
            oKConfig.setExternalBrowserInformation(dict.get("ExternalBrowserInformation"));
            oKConfig.setExternalBrowserWarningMessage(dict.get("ExternalBrowserWarningMessage"));
            oKConfig.setUpdateButtonName(dict.get("UpdateButtonName"));
            oKConfig.setUpdateUrl(dict.get("AppUpdateURL"));
            // The casts below throw ClassCastException when a value has another type, for example
            // EnabledShowServiceGuide given as a string element rather than true or false. The
            // catch turns that into IdSendException.
            if (hasExtendedSettings(dict)) {
                oKConfig.setEnabledShowServiceGuide((Boolean) dict.get("EnabledShowServiceGuide"));
                oKConfig.setEnabledShowUpdateGuide((Boolean) dict.get("EnabledShowUpdateGuide"));
                oKConfig.setEnabledShowHowtoUseGuideTutorial((Boolean) dict.get("EnabledShowHowtoUseGuideTutorial"));
                oKConfig.setServiceGuideImages((List) dict.get("ServiceGuideImages"));
                oKConfig.setUpdateGuideImages((List) dict.get("UpdateGuideImages"));
                oKConfig.setHowtoUseBasicGuideImages((List) dict.get("HowtoUseBasicGuideImages"));
                // The parser stores only string, true, false, array and dict elements. This
                // timeout must therefore be written as a string element, and an integer element
                // would arrive here as null.
                oKConfig.setIdSendEkycTimeOutSec((String) dict.get("IdSendEkycTimeOutSec"));
                oKConfig.setReferralDefaultMessage(dict.get("ReferralDefaultMessage"));
            }
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return oKConfig;
    }

    /**
     * The guide and eKYC settings come together; a plist without them keeps the defaults.
     */
    private static boolean hasExtendedSettings(HashMap<String, Object> dict) {
        return dict.containsKey("EnabledShowServiceGuide");
    }

    public static AppUpdateInfo parseConfig(String xml) throws IdSendException {
        return buildConfig(parsePlistMap(xml));
    }

    private static HashMap<String, Object> parsePlistMap(String xml) throws IdSendException {
        final HashMap<String, Object> config = new HashMap<>();
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(bais, "UTF-8");
            // 入れ子の dict を閉じたときに親へ戻るためのスタック
            final Stack<HashMap<String, Object>> dictStack = new Stack<>();
            // currentDict receives keyed values and currentArray receives list elements. isArray
            // marks being inside an array, and isArrayDict marks being inside a dict that sits in
            // that array.
            HashMap<String, Object> currentDict = null;
            List<Object> currentArray = null;
            String key = null;
            Object value;
            boolean isArray = false;
            boolean isArrayDict = false;
            boolean root = false;
            // Stops at the end of input or right after the closing plist tag, whichever comes
            // first.
            while (parser.next() != XmlPullParser.END_DOCUMENT && !root) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName();
                        if (tag.equalsIgnoreCase("dict")) {
                            // Before any key has been read, a dict is the top-level one: it reuses
                            // the result map and clears it. Trace: dict, key A, array, dict, key
                            // b, string x gives {A=[{b=x}]}. The inner dict goes into A's list,
                            // and x lands in that inner dict because isArrayDict is set.
                            if (key == null) {
                                currentDict = config;
                                currentDict.clear();
                            } else if (isArray) {
                                // A dict inside an array is appended as a list element and becomes
                                // the target. The enclosing dict waits on the stack.
                                isArrayDict = true;
                                HashMap<String, Object> newDict = new HashMap<>();
                                currentArray.add(newDict);
                                dictStack.push(currentDict);
                                currentDict = newDict;
                            } else {
                                // A dict after a key is nested under that key, and the parent
                                // waits on the stack until the dict closes.
                                HashMap<String, Object> newDict = new HashMap<>();
                                currentDict.put(key, newDict);
                                dictStack.push(currentDict);
                                currentDict = newDict;
                            }
                        } else if (tag.equalsIgnoreCase("key")) {
                            key = parser.nextText();
                        } else if (tag.equalsIgnoreCase("string")) {
                            value = parser.nextText();
                            if (value != null) {
                                // A string goes into the list only when it sits directly in the
                                // array. Inside a dict within the array, it goes to that dict
                                // under the latest key.
                                if (isArray && !isArrayDict) {
                                    currentArray.add(value);
                                } else {
                                    currentDict.put(key, value);
                                }
                            }
                        } else if (tag.equalsIgnoreCase("false")) {
                            // Booleans are stored in the current dict under the latest key and are
                            // never appended to a list.
                            value = Boolean.valueOf(false);
                            currentDict.put(key, value);
                        } else if (tag.equalsIgnoreCase("true")) {
                            value = Boolean.valueOf(true);
                            currentDict.put(key, value);
                        } else if (tag.equalsIgnoreCase("array")) {
                            // Each array starts a new list stored under the latest key. One list
                            // is tracked at a time, and closing an array only clears isArray.
                            currentArray = new ArrayList<>();
                            currentDict.put(key, currentArray);
                            isArray = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        final String endTag = parser.getName();
                        if (endTag.equalsIgnoreCase("dict")) {
                            // Popping returns to the enclosing dict. The top-level dict has
                            // nothing on the stack, so its closing tag leaves currentDict as it
                            // is.
                            if (!dictStack.empty()) {
                                currentDict = dictStack.pop();
                                isArrayDict = false;
                            }
                        } else if (endTag.equalsIgnoreCase("array")) {
                            isArray = false;
                        } else if (endTag.equalsIgnoreCase("plist")) {
                            root = true;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return config;
    }
}
