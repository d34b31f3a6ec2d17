/*
 * Base activity that loads remote plist configuration over HTTP GET, keeps an AES-encrypted copy
 * of data in the private file "tmp" keyed by the uiid, and sends telegram requests through
 * TelegramTaskManager. The send methods store a request code in the static pendingCode and route
 * to sendTelegram, which refills the inherited currentRequest and pendingValues, creates a
 * TelegramTask and hands it to the manager. Responses come back to this activity as the
 * TelegramCallback2, where group 1000 replies refresh the stored token. onStop may cancel the
 * running task, and onCreate resets the static loading and pendingCode flags that every instance
 * shares.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramTask;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramTaskManager;
import jp.co.cynolia.sapp_jre.base.util.AesCipher;
import jp.co.cynolia.sapp_jre.base.util.BackgroundUtil;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.PlistConfigParser;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service Activity를 위한 base class.
 */
public abstract class BaseServiceActivity extends BaseActivity implements TelegramCallback2 {

    /**
     * async task의 loading 상태. onCreate에서 false로 초기화됨.
     */
    public static boolean loading = false;

    /**
     * 현재의 비동기 task code.
     */
    protected static int pendingCode = 0;

    /**
     * TelegramTask 생성시 loading dialog 표시 여부.
     */
    protected boolean showDialog = true;

    /**
     * 오류 발생시 호출되는 listener.
     */
    protected TelegramCallback progressListener = null;

    /**
     * loading and pendingCode are static, so a new activity would otherwise inherit the values
     * left by whichever instance ran before it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = false;
        pendingCode = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestTask != null) {
            // Above SDK 30 the task is cancelled only when the whole app is no longer in the
            // foreground; on older versions it is cancelled when the top activity's class differs
            // from the one recorded in NavigationHolder.state, i.e. the user navigated elsewhere.
            if (Build.VERSION.SDK_INT > 30) {
                if (requestTask.getStatus() == AsyncTask.Status.RUNNING && !BackgroundUtil.isForeground()) {
                    requestTask.cancel(true);
                }
            } else {
                if (requestTask.getStatus() == AsyncTask.Status.RUNNING
                        && !AppContextHelper.getTopActivity().getClassName().equals(
                        NavigationHolder.state.getClassName()))
                    requestTask.cancel(true);
            }
            // The reference is dropped even if the task was left running, so a later
            // sendRequestWithProgress compares against null rather than this task.
            requestTask = null;
        }
        onNoIntent();
    }

    // for debitsetting.

    /**
     * AppUpdateInfo 안의 값으로 debit card list plist를 가져옴.
     *
     * @param info version plist에서 Parsing 되는 값들.
     * @return 해당 plist에 대한 통신값.
     * @throws RetryException   ReTry error가 발생할 경우.
     * @throws IdSendException  global error가 발생할 경우.
     */
    protected final String fetchDebitCardListPlist(AppUpdateInfo info) throws RetryException, IdSendException {
        // get
        DefaultHttpClient httpClient;
        // The URL comes from an extra parameter of the version plist, looked up by the
        // outer_url_DebitCardListPlist resource key; an empty body is turned into an
        // IdSendException with MSG_ERROR_RB.
        httpClient = HttpClientHelper.createHttpClient("UTF-8");
        String url = info.getExtraParam(StringUtils.getString(R.string.outer_url_DebitCardListPlist));
        HttpGet get = new HttpGet(url);
        String returnStr = HttpClientHelper.get(httpClient, get);

        if (StringUtils.isEmpty(returnStr))
            throw new IdSendException(R.string.MSG_ERROR_RB);
        return returnStr;
    }

    /**
     * cache file 암호화/복호화에 사용하는 Secret key (uiid).
     */
    private String getSecretKey() {
        // Because the key is the uiid, a cache written under one uiid can only be read back under
        // the same uiid; when decryption throws, readCachedData deletes the file.
        return AppContextHelper.getUiid();
    }


    /**
     * Each Build field that is null becomes an empty string; e.g. model "X1", version name
     * "3.2.1", release "14", brand "acme" gives "Android BaaS JRE App(X1;3.2.1;14;acme)". A null
     * version name is concatenated as the text "null".
     */
    private String getUserAgent() {
        String modelName = android.os.Build.MODEL;
        if (modelName == null)
            modelName = "";
        String osVersion = android.os.Build.VERSION.RELEASE;
        if (osVersion == null)
            osVersion = "";
        String mobileId = android.os.Build.BRAND;
        if (mobileId == null)
            mobileId = "";
        return "Android BaaS JRE App(" + modelName + ";" + getAppVersionName() + ";" + osVersion + ";" + mobileId
                + ")";
    }

    private final String fetchPlist(String part) throws RetryException, IdSendException {
        String plistLocation = AppContextHelper.getApiPath();

        // part is relative to the API path, e.g. "menu/service_button.plist" is appended after
        // base URL plus API path.
        String url = AppContextHelper.getBaseUrl() + plistLocation + part;
        DefaultHttpClient httpClient;
        httpClient = HttpClientHelper.createHttpClient("UTF-8");
        HttpGet get = new HttpGet(url);
        String plistContent = HttpClientHelper.get(httpClient, get);
        if (StringUtils.isEmpty(plistContent))
            throw new IdSendException(R.string.MSG_ERROR_RB);
        return plistContent;
    }

    /**
     * App version을 파일명에 반영하여 version plist download.
     */
    protected final AppUpdateInfo fetchAppVersionPlist() throws IdSendException, RetryException {
        String version = getAppVersionName();

        // Dots become underscores so version "3.2.1" requests "jre_app_ver_3_2_1.plist" under the
        // API path.
        String fileName = version;
        if (StringUtils.isNotEmpty(fileName)) {
            fileName = fileName.replace(".", "_");
        }

        String url = AppContextHelper.getBaseUrl() + AppContextHelper.getApiPath() + "jre_app_ver_" + fileName
                + ".plist";

        // from internet
        DefaultHttpClient httpClient = HttpClientHelper.createHttpClient("UTF-8");
        HttpGet httpGet = new HttpGet(url);
        String plistContent = HttpClientHelper.get(httpClient, httpGet);

        // AE7015 marks an empty download and AE7016 a body that PlistConfigParser could not turn
        // into an AppUpdateInfo.
        if (StringUtils.isEmpty(plistContent))
            throw new IdSendException(R.string.MSG_ERROR_RB, "AE7015");

        AppUpdateInfo returnObj = PlistConfigParser.parseConfig(plistContent);
        if (returnObj == null) {
            throw new IdSendException(R.string.MSG_ERROR_RB, "AE7016");
        }

        return returnObj;

    }

    /**
     * Appversionname으로부터 패딩 추가. <br/>
     * @return Major 이후의 각 자리를 2자리로 맞춘 version 문자열.
     */
    protected final String getPaddedVersion() {
        String appVersion = getAppVersionName();
        StringBuilder builder = new StringBuilder();

        if (StringUtils.isNotEmpty(appVersion)) {
            // The -1 limit keeps trailing empty segments, so every segment after the first must be
            // a decimal integer or Integer.parseInt throws NumberFormatException (a trailing dot
            // included).
            String versionElements[] = appVersion.split("\\.", -1);

            for (int i = 0; i < versionElements.length; i++) {
                // Major은 pad 적용 없이 적용
                if (i == 0) {
                    builder.append(versionElements[i]);
                    continue;
                }

                int num = Integer.parseInt(versionElements[i]);
                // %02d sets a minimum width only: "3.2.1" yields "3"+"02"+"01" = "30201",
                // "10.12.5" yields "101205", and a segment of 100 stays three digits. An empty
                // version yields "".
                builder.append(String.format("%1$02d", num));
            }
        }

        return builder.toString();
    }

    protected final String fetchServiceButtonPlist() throws RetryException, IdSendException {
        String appVersion = "";
        // appVersion is the empty string, so the path is always "menu/service_button.plist".
        String plist = "menu/service_button" + appVersion + ".plist";
        return fetchPlist(plist);
    }

    protected final String fetchServiceListPlist(final boolean isPartnerApp)
            throws RetryException, IdSendException {
        String appVersion = getAppVersionName();
        String fileName = appVersion;
        // Version "3.2.1" gives "menu/service_list_partner_3_2_1.plist" for partner apps and
        // "menu/service_list_3_2_1.plist" otherwise.
        String plist = "menu/" + (isPartnerApp ? "service_list_partner_" : "service_list_");
        if (StringUtils.isNotEmpty(fileName)) {
            fileName = fileName.replace(".", "_");
        }
        plist = plist + fileName + ".plist";
        return fetchPlist(plist);
    }

    protected final String fetchServiceOptionPlist(AppUpdateInfo updateInfo)
            throws RetryException, IdSendException {

        String url = updateInfo.getExtraParam(StringUtils.getString(R.string.outer_url_ServiceOptionPlist));
        // An app version of -1 replaces the configured URL with a fixed staging address.
        if (AppContextHelper.getAppContext().getAppVersion()
                == -1) {// Stage
            url = "https://www.stg.bank.example/smartphone/application/menu/android/service_option.plist";
        }
        DefaultHttpClient httpClient;
        httpClient = HttpClientHelper.createHttpClient("UTF-8");
        HttpGet get = new HttpGet(url);
        String plistContent = HttpClientHelper.get(httpClient, get);
        if (StringUtils.isEmpty(plistContent))
            throw new IdSendException(R.string.MSG_ERROR_RB);
        return plistContent;
    }

    protected final String readCachedData() {
        String recvData = "";
        FileInputStream in = null;
        try {
            in = openFileInput("tmp");
            // A missing file makes openFileInput throw, which the catch below turns into "".
            byte[] buff = new byte[256];
            // The whole file is read in chunks of at most 256 bytes.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int length;
            while ((length = in.read(buff)) != -1) {
                bos.write(buff, 0, length);
            }
            // Bytes are decoded with the platform default charset, matching the default-charset
            // getBytes() in writeCachedData.
            recvData = new String(bos.toByteArray());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }

        String returnStr = "";

        try {
            // Any decryption failure removes the file and returns "", so a cache that cannot be
            // read is not retried on the next call.
            returnStr = AesCipher.decryptAes(getSecretKey(), recvData);
        } catch (Exception e) {
            // delete the cache
            deleteCacheFile();
        }
        return returnStr;
    }

    /**
     * safe 상태일 경우에만 transition map plist를 가져옴.
     */
    protected final String fetchTransitionMap() throws RetryException, IdSendException {
        AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();

        String returnStr = "";

        DefaultHttpClient httpClient;
        httpClient = HttpClientHelper.createHttpClient("UTF-8");

        boolean isSafe = isSafe(updateInfo);

        // When isSafe is false nothing is requested and "" is returned; when it is true an empty
        // or null body raises RetryException rather than the IdSendException the other fetchers
        // use.
        if (isSafe) {
            HttpGet get = new HttpGet(AppContextHelper.getBaseUrl() + AppContextHelper.getApiPath()
                    + "transition/transition_map.plist");
            returnStr = HttpClientHelper.get(httpClient, get);
            if (returnStr == null || returnStr.length() == 0) {
                // error
                throw new RetryException(R.string.MSG_ERR_NETWORK);
            }
        }
        return returnStr;

    }

    protected String getBaseUrl() {
        AppUpdateInfo info = applicationContext.getAppUpdateInfo();

        // Without AppUpdateInfo there is no server path to append, so "" is returned.
        if (info != null) {
            String testDomain;
            // Debug mode takes the host from the outer_url_TestDomain extra parameter; otherwise
            // the configured base URL is used.
            if (info.isDebugMode()) {
                testDomain = info.getExtraParam(getString(R.string.outer_url_TestDomain));
            } else {
                testDomain = AppContextHelper.getBaseUrl();
            }

            // A host failing InputValidator.isServiceHostUrl yields "" instead of a URL; a valid
            // one gets the outer_url_Server extra parameter appended.
            if (InputValidator.isServiceHostUrl(testDomain)) {
                testDomain += info.getExtraParam(getString(R.string.outer_url_Server));
            } else
                return "";
            return testDomain;
        }
        return "";
    }

    protected final String getAppVersionName() {
        try {
            return AppContextHelper.getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is reported through onError2, which also runs progressListener, and
            // callers receive null.
            onError2(new IdSendException(R.string.MSG_ERROR_RB, e));
            return null;
        }
    }

    /**
     * Removes the cached data file, so that hasCachedData is false again.
     */
    protected final void clearCachedData() {
        // Deletes the same file as deleteCacheFile.
        deleteFile("tmp");
    }

    protected final boolean hasCachedData() {
        boolean rv = false;

        FileInputStream in = null;

        try {

            in = openFileInput("tmp");

            // Only the file's existence is checked; the content may still fail to decrypt, in
            // which case readCachedData returns "".
            rv = true;
        } catch (FileNotFoundException e) {
            // file is not found
            rv = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return rv;

    }

    /**
     * Secret key로 암호화하여 데이터 값을 persist하는 작업. <br/>
     *
     * @param data 값.
     */

    protected final void writeCachedData(final String data) throws IdSendException {
        FileOutputStream out = null;

        try {
            // encrypt
            String encrypted = AesCipher.encryptAes(getSecretKey(), data);

            // Encryption happens before the file is opened, so an encryption failure leaves any
            // previous cache untouched; MODE_PRIVATE replaces the existing content.
            out = openFileOutput("tmp", MODE_PRIVATE);

            // write
            byte[] buff = encrypted.getBytes();

            out.write(buff);

        } catch (Exception e) {
            // Encryption, open and write failures are all reported as the same IdSendException.
            throw new IdSendException(R.string.MSG_ERROR_RB, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 요청이 일어나면 Telegram Data parameter를 전송. <br/>
     * 전송시 처리를 해야할 콜백 listener는 꼭 있어야함.
     */
    public final void sendRequest() {
        // Passing this makes the activity's onResponse, dismissProgress and onError2 the handlers
        // for the request.
        sendTelegram(this);
    }

    /**
     * 특정 통신 요청 code에 의한 telegram control달성.
     *
     * @param code 요청시 Query code.
     */
    public final void sendRequestWithCode(final int code) {
        // The code is stored statically, so it stays visible to every instance until the next
        // onCreate or send resets it.
        pendingCode = code;
        sendRequest();
    }

    /**
     * ProgressListener를 제어하면서의 통신처리 달성.
     *
     * @param code 요청시 Query code.
     */
    public final void sendRequestWithCodeAndProgress(final int code, final int progressRequestCode) {
        pendingCode = code;
        sendRequestWithProgress(progressRequestCode);
    }

    /***
     * 진행중인 telegram task.
     *
     */
    private TelegramTask requestTask;

    /**
     * The callback is the receiver of the response; sendRequest passes this activity.
     */
    public final void sendTelegram(final TelegramCallback2 callback) {
        // check the network connection status.
        if (!AppContextHelper.isNetworkConnected()) {
            // Without a connection no task is created and the shared request state is left as it
            // was.
            this.onError2(new RetryException(R.string.MSG_ERR_NETWORK));
            return;
        }

        // pendingValues and currentRequest are reused objects, cleared and refilled on every send.
        HashMap<String, String> map = pendingValues;
        map.clear();

        TelegramRequestInfo ti = currentRequest;
        ti.clear();
        // callback
        ti.setCallback(callback);
        // base address

        ti.setUrl(getBaseUrl() + "");

        String strUserAgent = getUserAgent();
        ti.setUserAgent(strUserAgent);
        String appVersion = getAppVersionName();
        ti.setPayload(appVersion);

        // clear pending dialog
        callback.dismissProgress();

        // Group 1000 telegrams carry the stored token under the TKN field code.
        if (1000 == ti.getTelegramType().getGroup()) {
            // add the token
            map.put(TelegramField.TKN.getCode(), applicationContext.getStore().getToken());
        }
        // For the two SMP_CMD_0014v2 commands the cookie saved in the app_name SharedPreferences
        // is sent as CST_IDS, and only when it is non-empty.
        if ("SMP_CMD_0014v2".equals(ti.getTelegramType().getCmdName()) || "SMP_CMD_0014v2_additional".equals(ti.getTelegramType().getCmdName())) {
            SharedPreferences pref = null;
            Context cc = AppContextHelper.getAppContext();
            pref = cc.getSharedPreferences(cc.getString(R.string.app_name), Context.MODE_PRIVATE);
            String cookieValue = pref.getString(cc.getString(R.string.cookieValueIDS), null);
            if (StringUtils.isNotEmpty(cookieValue)) {
                map.put(TelegramField.CST_IDS.getCode(), cookieValue);
            }
        }
        ti.setValueMap(map);
        // Keeping the task in requestTask lets onStop cancel it and sendRequestWithProgress attach
        // a request code.
        requestTask = new TelegramTask(ti, showDialog);

        TelegramTaskManager.getInstance().addTask(requestTask, ti);

    }

    /**
     * 통신 요청 후 task의 request code를 설정.
     *
     * @param code 요청하기위한 code.
     */
    public final void sendRequestWithProgress(final int code) {
        // If sendRequest returns early because the network is down, requestTask still equals
        // previousTask and no code is set on the older task.
        TelegramTask previousTask = requestTask;
        sendRequest();
        // The request code is set only when this send created a new task.
        if (requestTask != null && requestTask != previousTask)
            requestTask.setRequestCode(code);
    }

    @Override
    public final void onResponse(String[] response) {
        TelegramRequestInfo lastReqInfo = currentRequest;
        int currentTelegramId = lastReqInfo.getTelegramType().getGroup();

        // For group 1000 the value from TelegramFieldParser.getFieldAt4 is stored both as the
        // token and as user info; other groups are not handled here.
        if (currentTelegramId == 1000) {
            // TKN update
            applicationContext.getStore().setToken(TelegramFieldParser.getFieldAt4(response));
            applicationContext.setUserInfo(TelegramFieldParser.getFieldAt4(response));
        }
    }

    /**
     * Empty by default; sendTelegram calls it on the callback before every new task.
     */
    @Override
    public void dismissProgress() {
    }

    /***
     * 객체 관리에 대한 cache file delete 관리.
     */
    protected final void deleteCacheFile() {
        deleteFile("tmp");
    }

    @Override
    public void onError2(Exception e) {
        // The listener runs before the base class handles the error.
        if (this.progressListener != null) {
            this.progressListener.execute();
        }
        super.onError2(e);
    }
}
