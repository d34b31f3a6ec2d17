package jp.co.cynolia.sapp_jre.base.util;

import android.net.Uri;

import java.util.Map;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;

/**
 * The hosts HttpClientHelper may fetch from: the bank's own server for the running environment
 * and the hosts of the URLs that the downloaded version plist lists.
 */
public final class UrlWhitelist {

    private static final UrlWhitelist INSTANCE = new UrlWhitelist();

    private UrlWhitelist() {
    }

    public static UrlWhitelist getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(String url) {
        final String host = Uri.parse(url).getHost();
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        if (host.equalsIgnoreCase(Uri.parse(AppContextHelper.getBaseUrl()).getHost())) {
            return true;
        }
        final AppUpdateInfo info = AppContextHelper.getAppContext().getAppUpdateInfo();
        if (info != null && info.getExtraParams() != null) {
            for (Map.Entry<String, Object> entry : info.getExtraParams().entrySet()) {
                if (entry.getValue() instanceof String
                        && host.equalsIgnoreCase(Uri.parse((String) entry.getValue()).getHost())) {
                    return true;
                }
            }
        }
        return false;
    }
}
