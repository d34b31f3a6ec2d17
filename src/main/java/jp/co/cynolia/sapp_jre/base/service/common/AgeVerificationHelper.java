/*
 * Fetches an ad description as an XML property list over HTTP, parses it into a RequestInfo, and
 * drives a banner and an age confirmation dialog on a host activity that is both a BaseActivity
 * and a DialogHost. AdFetchTask downloads the body off the main thread and hands it to a weakly
 * held callback. parseAdInfo turns that body into nested maps and reads the AdName and
 * AdNameUnder18 entries. A boolean in the activity's SharedPreferences governs the dialog: it
 * reads false until the user answers yes, after which shouldShowAgeVerification returns false.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AgeVerificationHelper<T extends BaseActivity & DialogHost> {
    public static final String adPlistName = "Ad_Plist";
    private static final String adNameKey = "AdName";
    private static final String adNameUnder18Key = "AdNameUnder18";
    private T activity;

    /**
     * Reads the hide setting with a default of false, so it returns true until
     * hideAgeVerificationDialog has stored true.
     */
    private boolean shouldShowAgeVerification() {
        return !activity.getPrefs().getBoolean(activity.getString(R.string.adAgeVerificationDialogHideSetting), false);
    }

    public static RequestInfo parseAdInfo(String plistBody) throws Exception {
        HashMap<String, Object> maps = parsePlist(plistBody);
        return toAdInfo(maps);
    }

    /**
     * Walks the XML with a pull parser and builds nested maps. top is the map being filled,
     * destKey is the last key text read, and stack holds the enclosing maps to return to when a
     * dict closes. For example, dict, key AdName, string X, end dict yields a map with AdName
     * mapped to X.
     */
    private static HashMap<String, Object> parsePlist(String body) throws Exception {
        HashMap<String, Object> maps = new HashMap<>();
        ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "UTF-8");

        // Only one array is tracked at a time: plistArray points at the most recently opened
        // array, and parseArray says whether an array tag is open.
        Stack<HashMap<String, Object>> stack = new Stack<>();
        String destKey = null;
        HashMap<String, Object> top = null;
        ArrayList<Object> plistArray = null;
        boolean parseArray = false;
        boolean parseContainer = false;
        boolean finished = false;
        // next() is called before finished is tested, so the loop ends on the event after the
        // closing plist tag, or at the end of the document.
        while (parser.next() != XmlPullParser.END_DOCUMENT && !finished) {

            int type = parser.getEventType();
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("dict")) {
                        // A dict seen before any key is the root: maps is cleared and becomes top,
                        // so its values land directly in the returned map.
                        if (destKey == null) {
                            maps.clear();
                            top = maps;
                        } else if (parseArray) {
                            parseContainer = true;
                            HashMap<String, Object> map = new HashMap<>();
                            plistArray.add(map);
                            stack.push(top);
                            top = map;
                        } else {
                            HashMap<String, Object> map = new HashMap<>();
                            top.put(destKey, map);
                            stack.push(top);
                            top = map;
                        }
                    } else if (tag.equalsIgnoreCase("key")) {
                        // nextText() consumes the key's text and its end tag, so the next event is
                        // the value element.
                        destKey = parser.nextText();
                    } else if (tag.equalsIgnoreCase("string")) {
                        String str = parser.nextText();
                        if (str == null) {
                            break;
                        }
                        // Inside an array, plain strings are appended to the list. Inside a dict
                        // within an array, or outside any array, they are stored in top under the
                        // last key.
                        if (parseArray && !parseContainer) {
                            plistArray.add(str);
                        } else {
                            top.put(destKey, str);
                        }
                    } else if (tag.equalsIgnoreCase("false")) {
                        top.put(destKey, false);
                    } else if (tag.equalsIgnoreCase("true")) {
                        top.put(destKey, true);
                    } else if (tag.equalsIgnoreCase("array")) {
                        // The new list is stored under the current key at once and filled in
                        // place, so the enclosing map sees the later additions.
                        plistArray = new ArrayList<>();
                        top.put(destKey, plistArray);
                        parseArray = true;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (tag.equalsIgnoreCase("dict")) {
                        // The root dict has nothing on the stack, so closing it leaves top at
                        // maps. Popping also ends parseContainer, so later strings go to the array
                        // again.
                        if (!stack.empty()) {
                            top = stack.pop();
                            parseContainer = false;
                        }
                    } else if (tag.equalsIgnoreCase("array")) {
                        parseArray = false;
                    } else if (tag.equalsIgnoreCase("plist")) {
                        finished = true;
                    }
                    break;
            }

        }
        return maps;
    }

    /**
     * Builds a white 18sp text view holding the body string, wraps it in a vertical layout, and
     * shows it through the host's confirm dialog with yes and no buttons.
     */
    private void showAgeDialog(final DialogHost.DialogTarget target, final RequestInfo info) {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        int t = 40;
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        text.setPadding(t, 10, t, 0);
        String s = activity.getString(R.string.str_android_ad_age_verification_body1);
        text.setText(s);
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(text);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes dismisses the dialog, stores the hide setting so the question is not asked
                // again, and opens the banner for info. No only dismisses it.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    dialog.dismiss();
                    hideAgeVerificationDialog();
                    activity.openBanner(info);
                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                    dialog.dismiss();
                }
                // Runs after either button, so both answers are tracked, but only when the target
                // has a non-empty screen name.
                if (StringUtils.isNotEmpty(target.screenName)) {
                    AnalyticsTracker.trackElementByName(target.screenName, target.id, 13, info.getLabel());
                }
            }
        };
        activity.showConfirmDialog(listener, activity.getString(R.string.str_android_ad_age_verification_title),
                contentView, activity.getString(R.string.str_common_yes_ja), activity.getString(R.string.str_common_no_ja));
    }

    private void hideAgeVerificationDialog() {
        SharedPreferences.Editor editor = activity.getPrefs().edit();
        editor.putBoolean(activity.getString(R.string.adAgeVerificationDialogHideSetting), true);
        // apply() writes the preference in the background without blocking the click handler.
        editor.apply();
    }

    /**
     * Reads the two entries straight from the top-level map; a missing key passes null to the
     * setter.
     */
    private static RequestInfo toAdInfo(HashMap<String, Object> maps) throws Exception {
        RequestInfo info = new RequestInfo();
        info.setCode(maps.get(adNameKey));
        info.setAlternateCode(maps.get(adNameUnder18Key));
        return info;
    }

    public AdFetchTask newFetchTask(String url) {
        AdFetchTask task = new AdFetchTask(url);
        return task;
    }

    /**
     * GONE also removes the banner from layout, so the surrounding views take up its space.
     */
    public void hideBanner() {
        activity.findViewById(R.id.layout_Android_segmentBanner).setVisibility(View.GONE);
    }

    /**
     * Shows the text that info.getCodeOrAlternate returns for the underAge flag.
     */
    public void showBannerTitle(RequestInfo info, boolean underAge) {
        ((TextView) activity.findViewById(R.id.text_Android_segmentBanner_title)).setText(info.getCodeOrAlternate(underAge));
    }

    public AgeVerificationHelper(T activity) {
        this.activity = activity;
    }

    public static class AdFetchTask extends AsyncTask<Void, Void, String> {

        /**
         * The URL is held strongly, so it stays available until doInBackground runs. The listener
         * is a weak reference: the caller must keep its own reference to the callback, or the
         * result is dropped.
         */
        private String url;
        private WeakReference<FetchCallback> listener;

        /**
         * Returns "" when url is empty or the request throws, so on those failures onResult gets
         * an empty body rather than null.
         */
        private String fetch() {
            String out = "";
            DefaultHttpClient client = HttpClientHelper.createHttpClient("UTF-8");
            if (StringUtils.isEmpty(url)) {
                return out;
            }
            HttpGet get = new HttpGet(url);
            try {
                out = HttpClientHelper.get(client, get);
            } catch (Exception e) {
            }
            return out;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetch();
        }

        @Override
        protected void onPostExecute(String body) {
            super.onPostExecute(body);
            // Delivers nothing if setListener was never called or the callback has been garbage
            // collected. This check runs on the main thread, as AsyncTask runs onPostExecute
            // there.
            if (listener != null && listener.get() != null) {
                listener.get().onResult(body);
            }
        }

        public void setListener(FetchCallback listener) {
            this.listener = new WeakReference<>(listener);
        }

        public AdFetchTask(String url) {
            this.url = url;
        }

        /**
         * Concrete class with a no-op onResult; callers subclass it and override onResult to
         * receive the body.
         */
        public static class FetchCallback {
            public void onResult(String body) {

            }
        }
    }
}
