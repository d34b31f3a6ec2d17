/*
 * Holds process-wide app state as the Android Application subclass. onCreate builds the holders
 * (context state, session tokens and cookies, drawable cache, extras map, and the ATM, card and
 * statement states) and sets every flag to its logged-out default; screens then read and change
 * them through getters and setters. User identity is a UserInfo object that the three setUserInfo
 * variants replace whole, and the login checks are derived from it. resetState returns the
 * session-bound parts to their start-up values, onLowMemory drops caches, and onTerminate releases
 * the holders. Push and deep-link routing, ID-send flags and saved web cookies wait here until the
 * start-up or a screen uses them.
 */
package jp.co.cynolia.sapp_jre.base.context;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gcm.GcmInfo;
import login.LoginAuthRequest;

import card.CardState;
import statement.StatementState;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmSearchState;
import jp.co.cynolia.sapp_jre.base.struct.AccountStatus;
import jp.co.cynolia.sapp_jre.base.struct.DrawableCache;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.util.BackgroundUtil;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.ListItem;
import jp.co.cynolia.sapp_jre.ui.component.common.QuickLoginUser;
import user.UserInfo;

public final class ApplicationContext extends MultiDexApplication {

    /**
     * Static application Context, set in onCreate and cleared in onTerminate, so getInstance
     * returns null outside that span.
     */
    private static Context instance;

    private SessionCookies store;

    private SessionTokens lifecycle;

    private RequestInfo struct;

    private DrawableCache memoryCache;

    private AtmSearchState atmService;

    /**
     * Created in onCreate; putExtra, getExtra, hasExtra and removeExtra use it directly, so they
     * need onCreate to have run and fail after onTerminate nulls it.
     */
    private HashMap<String, Object> extras;

    private int appVersion;

    private PayMode payMode;

    private String pendingUrl;

    private String token;

    private AppUpdateInfo config;

    private Map<String, Object> sharedData;

    private String userName;

    private String deviceToken;

    private UserInfo userInfo;

    private StatementState statementState;

    private AtmResponse atmState;

    private CardState cardState;

    /**
     * Uses -1 as the cleared value, written by onCreate, resetState, setSession and onTerminate;
     * only setLastResetTime stores any other value.
     */
    private long lastResetTime;

    /**
     * Read and written through isLockedState/setLockedState and cleared by resetState. The
     * separate lockedFlag behind isLocked/setLocked is not touched by resetState.
     */
    private boolean locked;

    /**
     * Backs isLoggedInFlag/setLoggedInFlag. isLoggedIn reads loggedInUser instead, and resetState
     * clears only loggedInUser.
     */
    private boolean loggedIn;

    private List<ListItem> contacts;

    private boolean busy;

    private boolean paused;

    /**
     * -1 is the default that onCreate, resetState and onTerminate restore.
     */
    private int sortOrder;

    /**
     * Nullable. setSession also puts lastResetTime back to -1, and resetState sets this field to
     * null.
     */
    private AppUpdateInfo session;

    private boolean convenienceEnabled;

    private boolean lockedFlag;

    private boolean loggedInUser;
    private boolean loggedOut;

    private boolean directTransferUnavailable;

    private ContextState contextState;

    /** The downloaded transition/transition_map.plist. */
    private HashMap<String, Object> transitionMap;

    /** The push or deep link still to be routed after the start-up. */
    private GcmInfo gcmInfo;

    private boolean idSendRequested;

    private boolean speedOpenLogin;

    private String speedOpenLoginParam;

    private String cachedData;

    private List<QuickLoginUser> quickLoginUsers;

    private AccountStatus reviewMessage;

    protected static Context getInstance() {
        return instance;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public SessionCookies getStore() {
        return store;
    }

    public SessionTokens getLifecycle() {
        return lifecycle;
    }

    protected void setLastResetTime(long time) {
        this.lastResetTime = time;
    }

    public boolean isDirectTransferUnavailable() {
        return directTransferUnavailable;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Created on first use because resetState sets the map to null, so callers never receive null
     * from here.
     */
    public Map<String, Object> getSharedData() {
        if (sharedData == null) {
            sharedData = new HashMap<>();
        }
        return sharedData;
    }

    /**
     * True only when a UserInfo exists, its session token is non-null, and it reports itself
     * authenticated.
     */
    public boolean isLoggedInWithUser() {
        return hasUserInfo() && userInfo.isAuthenticated();
    }

    public boolean isLoggedInWithView(View view) {
        return (view != null) && isLoggedInWithUser();
    }

    public boolean hasUserName() {
        return userInfo != null && StringUtils.isNotEmpty(userInfo.getUserName());
    }

    /**
     * Checks only that the session token is non-null, so an empty token still counts. hasUserName
     * and hasUserToken require non-empty strings instead.
     */
    public boolean hasUserInfo() {
        return userInfo != null && userInfo.getSessionToken() != null;
    }

    public boolean hasUserToken() {
        return userInfo != null && StringUtils.isNotEmpty(userInfo.getUserToken());
    }

    public boolean isLoggedIn() {
        return loggedInUser;
    }

    public boolean isLocked() {
        return lockedFlag;
    }

    /**
     * Reuses the existing object by resetting it, or creates one if it is missing;
     * resetAtmService, resetCardState and resetStatementState follow the same pattern.
     */
    public void resetAtmState() {
        if (atmState != null) {
            atmState.reset();
        } else {
            atmState = new AtmResponse();
        }
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void resetAtmService() {
        if (atmService != null) {
            atmService.clear();
        } else {
            atmService = new AtmSearchState();
        }
    }

    public void resetCardState() {
        if (cardState != null) {
            cardState.reset();
        } else {
            cardState = new CardState();
        }
    }

    /**
     * Replaces only the session token and carries over the current user token. For example,
     * UserInfo("U","S1") followed by setUserInfo("S2") gives UserInfo("U","S2"). A null or empty
     * token drops the whole UserInfo, including the user token.
     */
    public void setUserInfo(String token) {
        if (StringUtils.isNotEmpty(token)) {
            String userToken = null;
            if (userInfo != null) {
                userToken = userInfo.getUserToken();
            }
            userInfo = new UserInfo(userToken, token);
        } else {
            userInfo = null;
        }
    }

    /**
     * Resets the ATM response, card and statement states but leaves the ATM search state as it is.
     */
    public void resetAll() {
        resetAtmState();
        resetCardState();
        resetStatementState();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * Builds a UserInfo when at least one token is non-empty, for example ("", "S") keeps a
     * session-only user. Only when both are empty or null is the user cleared.
     */
    public void setUserInfoPair(String userToken, String sessionToken) {
        if (StringUtils.isNotEmpty(userToken) || StringUtils.isNotEmpty(sessionToken)) {
            userInfo = new UserInfo(userToken, sessionToken);
        } else {
            userInfo = null;
        }
    }

    public void resetStatementState() {
        if (statementState != null) {
            statementState.reset();
        } else {
            statementState = new StatementState();
        }
    }

    /**
     * Only userToken, privateKey and pinKey decide whether a user is kept. If those three are
     * empty, a non-empty modulus, exponent or adInfo still results in a null UserInfo.
     */
    public void setUserInfoFull(String userToken, String privateKey, String pinKey, String modulus, String exponent, Bundle adInfo) {
        if (StringUtils.isNotEmpty(userToken) || StringUtils.isNotEmpty(privateKey) || StringUtils.isNotEmpty(pinKey)) {
            userInfo = new UserInfo(userToken, privateKey, pinKey, modulus, exponent, adInfo);
        } else {
            userInfo = null;
        }
    }

    /**
     * Returns the session-bound state to its start-up values. token and userName become empty
     * strings rather than null, and the feature states are reset in place. It dereferences the
     * holders created in onCreate, so it must run between onCreate and onTerminate. config,
     * deviceToken, gcmInfo, transitionMap, lockedFlag and loggedIn keep their values.
     */
    protected void resetState() {
        this.userInfo = null;
        this.session = null;
        getContextState().reset();
        getLifecycle().reset();
        getStore().reset();
        this.sharedData = null;
        this.lastResetTime = -1L;
        ImageLoader.clearCache();
        // Only these two keys are removed; every other extra survives the reset.
        extras.remove("AD_INFO_KEY");
        extras.remove("KEY_DEEPLINK_DIRECTTRANSFER_UNAVAILABLE");
        busy = false;
        paused = false;
        locked = false;
        token = "";
        userName = "";
        loggedInUser = false;
        struct = null;
        contacts = null;
        sortOrder = -1;
        loggedOut= false;
        this.atmState.reset();
        this.cardState.reset();
        this.statementState.reset();
        this.atmService.clear();
        this.payMode = PayMode.NONE;
        this.convenienceEnabled = false;
        this.pendingUrl = "";
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isPaused() {
        return paused;
    }

    public AtmResponse getAtmState() {
        return atmState;
    }

    public CardState getCardState() {
        return cardState;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Created on demand because resetState and onTerminate set it to null.
     */
    public RequestInfo getStruct() {
        if (struct == null) {
            struct = new RequestInfo();
        }
        return struct;
    }

    public AtmSearchState getAtmService() {
        return atmService;
    }

    public DrawableCache getDrawableCache() {
        return memoryCache;
    }

    public void setSharedData(Map<String, Object> sharedData) {
        this.sharedData = sharedData;
    }

    public void setBusy(boolean isBusy) {
        this.busy = isBusy;
    }

    public void setPaused(boolean pause) {
        this.paused = pause;
    }

    public void setLocked(boolean isLocked) {
        this.lockedFlag = isLocked;
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    /** The screen id the web banking URL builder checks (NUISFESBrowser); no screen sets one, so it stays 0. */
    private int screenId;

    public int getScreenId() {
        return screenId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setDirectTransferUnavailable(boolean directTransferUnavailable) {
        this.directTransferUnavailable = directTransferUnavailable;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return config;
    }

    protected long getLastResetTime() {
        return lastResetTime;
    }

    public int getAppVersion() {
        return appVersion;
    }

    // extras
    public void removeExtra(String key) {
        extras.remove(key);
    }

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException.
     */
    public void setLoggedIn(Boolean loggedIn) {
        this.loggedInUser = loggedIn;
    }

    public StatementState getStatementStateValue() {
        return statementState;
    }

    /**
     * Lazily creates an empty list because resetState sets contacts to null; setContacts(null) is
     * also covered by this.
     */
    public List<ListItem> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<ListItem> contacts) {
        this.contacts = contacts;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getToken() {
        return token;
    }

    public PayMode getPayMode() {
        return this.payMode;
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    public boolean isConvenienceEnabled() {
        return convenienceEnabled;
    }

    public void setConvenienceEnabled(boolean convenienceEnabled) {
        this.convenienceEnabled = convenienceEnabled;
    }

    public void setLoggedInFlag(boolean loggedInFlag) {
        this.loggedIn = loggedInFlag;
    }

    public boolean isLoggedInFlag() {
        return loggedIn;
    }

    public void setLoggedOutState(boolean isLoggedOutState) {
        this.loggedOut = isLoggedOutState;
    }

    public boolean isLoggedOutState() {
        return loggedOut;
    }

    public boolean isLockedState() {
        return locked;
    }

    public void setLockedState(boolean isLockedState) {
        this.locked = isLockedState;
    }

    /**
     * A new session always restarts the reset clock at -1.
     */
    protected void setSession(AppUpdateInfo session) {
        this.session = session;
        lastResetTime = -1;
    }

    public ContextState getContextState() {
        return contextState;
    }

    public void setAppUpdateInfo(AppUpdateInfo config) {
        this.config = config;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    @Nullable
    public AppUpdateInfo getSession() {
        return session;
    }

    public void setStatementState(StatementState statementState) {
        this.statementState = statementState;
    }

    public void setAtmState(AtmResponse atmState) {
        this.atmState = atmState;
    }

    public void setCardState(CardState cardState) {
        this.cardState = cardState;
    }

    public void setAtmService(AtmSearchState atmService) {
        this.atmService = atmService;
    }

    public void setTransitionMap(HashMap<String, Object> transitionMap) {
        this.transitionMap = transitionMap;
    }

    public GcmInfo getGcmInfo() {
        return gcmInfo;
    }

    /**
     * A push or deep link names the service to open once the start-up is done (an intent naming none leaves none).
     */
    public void handlePush(String resumeId, String dlCode) {
        // A null dlCode clears any pending link even when a resumeId is given. With a non-null
        // dlCode, a GcmInfo is built from both values.
        gcmInfo = dlCode == null ? null : new GcmInfo(resumeId, dlCode);
    }

    /**
     * A push that opens a web banking (SFES) page keeps the page and its parameters.
     */
    public void handlePushCode(String resumeId, String dlCode, String sfesPageId, String sfesBrowsingType, String cpn,
                               Bundle additionalParam) {
        // Always replaces the pending link, even when every argument is null.
        gcmInfo = new GcmInfo(resumeId, dlCode, sfesPageId, sfesBrowsingType, cpn, additionalParam);
    }

    public void clearPendingLink() {
        gcmInfo = null;
    }

    public boolean isIdSendRequested() {
        return idSendRequested;
    }

    public void setIdSendRequested(boolean idSendRequested) {
        this.idSendRequested = idSendRequested;
    }

    /** ID-send flags the screens set: my-number entry from the web, ID-send started / running. */
    private boolean myNumberMode, idSendStarted, idSendInProgress;

    /** Set when the web pages open the ID-send document selection (UI0082) directly. */
    private boolean idSendSelectMode;

    public boolean isIdSendSelectMode() {
        return idSendSelectMode;
    }

    public void setIdSendSelectMode(boolean idSendSelectMode) {
        this.idSendSelectMode = idSendSelectMode;
    }

    public void setMyNumberMode(boolean myNumberMode) {
        this.myNumberMode = myNumberMode;
    }

    public void setIdSendStarted(boolean idSendStarted) {
        this.idSendStarted = idSendStarted;
    }

    public void setIdSendInProgress(boolean idSendInProgress) {
        this.idSendInProgress = idSendInProgress;
    }

    public boolean isSpeedOpenLogin() {
        return speedOpenLogin;
    }

    public void setSpeedOpenLogin(boolean speedOpenLogin) {
        this.speedOpenLogin = speedOpenLogin;
    }

    public String getSpeedOpenLoginParam() {
        return speedOpenLoginParam;
    }

    /**
     * A deep link starts the app from outside, as the web pages' ID-send links do (ServiceTransition,
     * BaseWebViewActivity): the start-up may open the ID-send the link names (UI0001), until ID-send is done (UI0087).
     */
    public void prepareDeepLink() {
        idSendRequested = true;
    }

    /**
     * The ID-send request of an earlier launch is dropped; a speed-open login (the Jsol link, whose UI0001 start has no
     * extras) is dropped by the start-up that opens it (UI0001.buildIntent).
     */
    public void resetStartupState() {
        idSendRequested = false;
    }

    public void setCachedData(String cachedData) {
        this.cachedData = cachedData;
    }

    public List<QuickLoginUser> getQuickLoginUsers() {
        return quickLoginUsers;
    }

    public void setQuickLoginUsers(List<QuickLoginUser> quickLoginUsers) {
        this.quickLoginUsers = quickLoginUsers;
    }

    public AccountStatus getReviewMessage() {
        return reviewMessage;
    }

    public void setReviewMessage(AccountStatus reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    /** The screen a service transition opens ("Top" unless a native action names one). */
    private String transitionScreenId;

    public void setTransitionScreenId(String transitionScreenId) {
        this.transitionScreenId = transitionScreenId;
    }

    /** The apply-login request of a deep link, kept until the apply-login screen sends it. */
    private LoginAuthRequest loginAuthRequest;

    public void setLoginAuthRequest(LoginAuthRequest loginAuthRequest) {
        this.loginAuthRequest = loginAuthRequest;
    }

    public LoginAuthRequest getLoginAuthRequest() {
        return loginAuthRequest;
    }

    /** A deep link that opens the Jsol segment, with its segment id: the start-up's speed-open login and its PARAM1 (UI0001). */
    public void setJsolLink(boolean jsolLink) {
        speedOpenLogin = jsolLink;
    }

    public void setJsolParam(String jsolParam) {
        speedOpenLoginParam = jsolParam;
    }

    /** The transition map keyed by banner or link id, each entry holding Type and PageID. */
    public Map<String, Object> getBannerMap() {
        // Returns the map stored by setTransitionMap, or null until it has been called.
        return transitionMap;
    }

    /** The layer screens' resources are built once until a screen that leaves releases them. */
    private boolean resourceCreated;

    public boolean isResourceCreated() {
        return resourceCreated;
    }

    public void setResourceCreated(boolean resourceCreated) {
        this.resourceCreated = resourceCreated;
    }

    /**
     * The web page's cookies are kept once a session (the token the bank's telegrams hand out), for the pages of the
     * other apps' browser screen: a later log-in keeps its own.
     */
    private boolean cookieSaveRequired = true;
    private String cookieSessionToken;
    private String savedCookies;

    public boolean isCookieSaveRequired() {
        // True while the flag is set, or when the store's token differs from the one recorded by
        // the last setCookieSaveRequired. For example, calling setCookieSaveRequired(false) while
        // the token is "A" makes this false; once the store token becomes "B", it returns true
        // again without the flag changing.
        return cookieSaveRequired || !java.util.Objects.equals(cookieSessionToken, getStore().getToken());
    }

    /**
     * Records the current store token alongside the flag, so the check above compares against the
     * session that was active at this call. The Boolean is unboxed, so null throws.
     */
    public void setCookieSaveRequired(Boolean cookieSaveRequired) {
        this.cookieSaveRequired = cookieSaveRequired;
        this.cookieSessionToken = getStore().getToken();
    }

    public void setSavedCookies(String savedCookies) {
        this.savedCookies = savedCookies;
    }

    public String getSmpAppCookies() {
        return savedCookies;
    }

    public String getSmpAppCookieUrl() {
        // The cookie URL is the base URL that AppContextHelper resolves.
        return AppContextHelper.getBaseUrl();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs any application code.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is initialised before any state holder is built.
        com.valvilio.tech.mobile.analytics.AnalyticsTracker.Companion.initialize(this, false);
        // Stores the application context rather than this object.
        instance = getApplicationContext();
        contextState = new ContextState();
        lifecycle = new SessionTokens();
        store = new SessionCookies();
        sharedData = new HashMap<>();
        extras = new HashMap<>();
        memoryCache =  new DrawableCache();
        // appVersion takes the value AppContextHelper.resolveEnvironment returns.
        appVersion = AppContextHelper.resolveEnvironment();
        lastResetTime = -1;
        loggedIn = false;
        busy = false;
        paused = false;
        locked = false;
        userName = "";
        token = "";
        loggedInUser = false;
        lockedFlag = false;
        struct =  new RequestInfo();
        contacts = new ArrayList<>();
        sortOrder = -1;
        loggedOut= false;
        atmState = new AtmResponse();
        cardState = new CardState();
        statementState = new StatementState();
        atmService =  new AtmSearchState();
        payMode = PayMode.NONE;
        convenienceEnabled = false;
        pendingUrl = "";
        // BackgroundUtil receives the lifecycle callbacks of every activity in the process.
        this.registerActivityLifecycleCallbacks(new BackgroundUtil());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees only memory that can be rebuilt: cached drawables, the device contacts list kept
        // in extras, and the ATM search state. Login and session state stay intact.
        memoryCache.clear();
        // The extras key is read from a string resource, so it must match the key the storing code
        // uses.
        extras.remove(getString(R.string.store_device_contacts_list));
        atmService.clear();
    }

    @Override
    public void onTerminate(){
        // Releases the holders and resets the flags. Any later call that dereferences them, such
        // as getExtra or resetState, then throws a NullPointerException.
        instance = null;
        this.session = null;
        this.contextState = null;
        this.lifecycle = null;
        this.store = null;
        this.extras = null;
        this.memoryCache = null;
        this.lastResetTime = -1;
        this.loggedIn = false;
        this.userInfo = null;
        this.busy = false;
        this.paused = false;
        this.locked = false;
        super.onTerminate();
        this.struct = null;
        this.contacts = null;
        this.sortOrder = -1;
        this.directTransferUnavailable= false;
        this.loggedOut= false;
        this.atmState = null;
        this.cardState = null;
        this.statementState = null;
        this.atmService = null;
        this.convenienceEnabled = false;
        this.pendingUrl = "";
    }

    /**
     * NONE is the value set by onCreate and resetState.
     */
    public enum PayMode {
        NONE,
        NATIVE_CONVENIENCE_PAY
    }
}
