/*
 * Pins HTTPS server certificates to SHA-1 fingerprints for registered hosts. A lazily created
 * singleton maps host names to HostInfo entries. The constructor fills this map with the base URL,
 * and in debug mode it also receives a configured test domain once. isTrustedUrl runs
 * checkServerCertificate directly or, on the main thread, in a TrustCheckThread with a 30 second
 * wait. The check sends HEAD to the URL registered for the host and compares each server
 * certificate's digest with the allowed fingerprints. Failures become an IdSendException with a
 * separate code for each cause.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;

/**
 * サーバ証明書チェッカ。
 *
 */
public class ServerCertChecker {
	private static final boolean DEBUG_ENABLED = false;

	/** ファインガープリント */
	private static final String[] CERT_FINGERPRINTS = {
		"7e2f3a4f8fe8fa8a5730aeca029696637e986f3f",
		"1fb86b1168ec743154062e8c9cc5b171a4b7ccb4",
		"6938fd4d98bab03faadb97b34396831e3780aea1",
		"aec13cdd5ea6a3998aec14ac331ad96bedbb770f",
		"1c58a3a8518e8759bf075b76b750d4f2df264fcd",
		"1b511abead59c6ce207077c0bf0e0043b1382612",
	};

	/**
	 * ファインガープリントを取得する
	 * @return ファインガープリント
	 */
	public static String[] getCertFingerprints() {
		return CERT_FINGERPRINTS;
	}

	/** サーバ証明書チェッカーのインスタンス */
	private static ServerCertChecker instance = null;
	/** 初期化フラグ */
	private static boolean initialized = false;

	/**
	 * Entries are keyed by host name only, so registering another URL on the same host replaces
	 * the earlier entry.
	 */
	private Map<String, HostInfo> hosts = new HashMap<String, HostInfo>();

	/**
	 * サーバ証明書チェッカーのインスタンスを取得する
	 * @return サーバ証明書チェッカー
	 */
	public static ServerCertChecker getInstance() {
		if (instance == null) {
			instance = new ServerCertChecker();
		}

		AppUpdateInfo appUpdateInfo = AppContextHelper.getAppContext().getAppUpdateInfo();
		if (appUpdateInfo != null && appUpdateInfo.isDebugMode()) {
			// getInstance runs this block on every call, but the flag limits the test domain
			// registration to one time.
			if (!initialized) {
				String testDomain = appUpdateInfo.getExtraParam(AppContextHelper.getContext().getString(R.string.outer_url_TestDomain));
				if (!StringUtils.isEmpty(testDomain)) {
					instance.registerHost(testDomain + "/rb/mobile/app/RbS", CERT_FINGERPRINTS);
				}

				initialized = true;
			}
		}

		return instance;
	}

	/**
	 * サーバ証明書のチェックを実行する。
	 *
	 * SSL通信をしているサーバが信頼できるかどうかを確認する。検証の根拠はサーバ証明書の指紋。
	 *
	 * @returns true:信頼 false:信頼できない
	 */
	private boolean checkServerCertificate(String url) throws IdSendException {
		// HTTPの場合は処理しない。(一応チェック)
		if (!url.toLowerCase().startsWith("https")) {
			// Plain HTTP URLs are reported as trusted without opening any connection.
			return true;
		}
		
		HostInfo hostInfo = null;
		HttpsURLConnection conn = null;
		
		try {
			// ホスト情報が登録されている場合はそれを取得 登録されていなければNULL
			hostInfo = getHostInfo(new URL(url).getHost());

			if (hostInfo != null) {
				String[] certFps = hostInfo.certFingerprints;
	
				URL targetUrl = new URL(hostInfo.url);
				int rc = -1;
				// 応答コードが取得できるまで最大10回試行する
				for (int trial = 0; trial < 10 && rc < 100; trial++) {
					conn = (HttpsURLConnection) targetUrl.openConnection();
					conn.setConnectTimeout(30000);
					conn.setRequestMethod("HEAD");
					conn.connect();

					try {
						rc = conn.getResponseCode();
					}catch (IOException ioe) {
						// die silently
					}
					// Only a connection that gave no code is closed here; a successful one stays
					// open because its certificates are read below.
					if (rc < 100) {
						conn.disconnect();
					}
				}
	
				// Any response other than 200, such as a redirect or an error status, counts as
				// untrusted.
				if (200 != rc) {
					// 「チェックNG」をセットする
					hostInfo.pinVerified = false;
					return false;
				}else {				
					Certificate[] certs = conn.getServerCertificates();
		
					// The check succeeds when any certificate in the chain matches any registered
					// fingerprint.
					for (Certificate cert : certs) {
						String fp = digestHex(cert.getEncoded());
		
						for (String certFp : certFps) {
							if (certFp.equals(fp)) {
								// 「チェックOK」をセットする
								hostInfo.pinVerified = true;
		
								return true;
							}
						}
					}
	
					// 「チェックNG」をセットする
					hostInfo.pinVerified = false;
		
					return false;
				}
			}else {
				// A host without a registration raises error AE7009 rather than returning false.
				throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7009");
			}
		}catch (MalformedURLException mue) {
			throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7001");
		}catch (SSLPeerUnverifiedException spue) {
			throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7003");
		}catch (SocketTimeoutException ste) {
			throw new IdSendException(R.string.MSG_CONNECTION_TIMEOUT, "AE7004");
		}catch (IOException ioe) {
			throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7002");
		}catch (IdSendException idse) {
			// Rethrown unchanged so that the AE7009 error is not replaced by the generic AE7005
			// branch below.
			throw idse;
		}catch (Exception ex) {
			throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7005");
		}
		finally{
			// 「サーバ到達不能」をセットする
			if (hostInfo != null) {
				hostInfo.unreachable = true;
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * SHA-1でサーバ証明書をダイジェストし、結果をHex文字列で返す
	 *
	 * @param bytes バイト列
	 * @return ダイジェスト結果
	 * @throws NoSuchAlgorithmException
	 */
	private static String digestHex(byte[] bytes) throws NoSuchAlgorithmException{
		// "SHA" selects SHA-1, whose 20-byte digest prints as 40 hex characters; %02x prints a
		// negative byte such as -1 as ff.
		MessageDigest md = MessageDigest.getInstance("SHA");
		md.update(bytes);

		StringBuilder hex = new StringBuilder();
		for (byte b : md.digest()) {
			hex.append(String.format("%02x", b));
		}

		return hex.toString();
	}

	/**
	 * 事前登録しておくホスト名と証明書指紋の誤用を避けるための内部クラスです
	 *
	 */
	private class HostInfo {
		/** 無効なホスト名 */
		private static final String UNAVAILABLE_HOST_NAME = "MarkAsUnavailableHost";

		private String[] certFingerprints = null;
		private String url = null;
		private String host = null;
		
		private boolean unreachable = false;
		private boolean pinVerified = false;

		/**
		 * コンストラクタ
		 * @param url URL
		 * @param certFingerprints 証明書指紋
		 */
		public HostInfo(String url, String[] certFingerprints) {
			this.url = url;
			this.certFingerprints = certFingerprints;
			try {
				this.host = new URL(url).getHost();
			}catch (MalformedURLException mue) {
				// A malformed URL files the entry under this placeholder instead of a real host
				// name.
				this.host = UNAVAILABLE_HOST_NAME;
			}
		}
	}

	/**
	 * コンストラクタ
	 */
	private ServerCertChecker(){
		registerHost(AppContextHelper.getBaseUrl() + "/rb/mobile/app/RbS", CERT_FINGERPRINTS);
	}

	/**
	 * ホスト名と証明書指紋を登録する
	 *
	 * @param url
	 * @param fingerprints
	 */
	public void registerHost(String url, String[] fingerprints) {
		HostInfo hostInfo = new HostInfo(url, fingerprints);
		this.hosts.put(hostInfo.host, hostInfo);
	}

	/**
	 * サーバ証明書のチェックを実行する。
	 *
	 * SSL通信をしているサーバが信頼できるかどうかを確認する。検証の根拠はサーバ証明書の指紋。
	 *
	 * @param uri URL
	 * @return true:信頼 false:信頼できない
	 * @throws IdSendException ID送信例外
	 */
	public boolean isTrustedUrl(String uri) throws IdSendException {
		// Off the main thread the check runs in the caller's thread, limited only by the
		// connection's own timeout.
		if (AppContextHelper.isMainThread()) {
			TrustCheckThread thread = new TrustCheckThread();
			return thread.checkWithTimeout(uri);
		}
		else {
			return this.checkServerCertificate(uri);
		}
	}

	/**
	 * 認証対象のサーバ情報を取得する
	 *
	 * @param host ホスト名
	 * @return 認証対象サーバ情報。存在しなければNULLを返す。
	 */
	public HostInfo getHostInfo(String host) {
		return this.hosts.get(host);
	}

	/**
	 * 認証対象のサーバ情報を削除する
	 *
	 * @param host サーバ
	 * @return 認証対象サーバ情報
	 */
	public HostInfo removeHost(String host) {
		return this.hosts.remove(host);
	}

	/**
	 * 証明書チェックのスレッドです。指定時間内に終了しなければエラーにします。
	 *
	 */
	private class TrustCheckThread extends Thread {
		/** 対象サーバのURL */
		private String targetUrl;
		/** 信頼結果 */
		private boolean trusted = false;
		/** IDエラー */
		private IdSendException error = null;

		/**
		 * 到達確認は時間がかかるため、スレッドを分けて制限時間を設ける。
		 *
		 * @param url URL
		 * @return true:信頼 false:信頼できない
		 */
		public boolean checkWithTimeout(String url) throws IdSendException{
			this.targetUrl = url;
			this.start();
			try {
				// Waits at most 30 seconds. If the worker is still running, the result is whatever
				// it has stored so far, which is false unless it already finished.
				this.join(30 * 1000);
			}
			catch (InterruptedException e) {
				this.trusted = false;
			}

			// An IdSendException raised in the worker is rethrown in the calling thread.
			if (this.error != null) {
				throw this.error;
			}

			return this.trusted;
		}

		/**
		 * 本体
		 */
		@Override
		public void run() {
			try {
				this.trusted = ServerCertChecker.getInstance().checkServerCertificate(this.targetUrl);
			}
			catch (IdSendException e) {
				this.error = e;
				this.trusted = false;
			}
		}
	}
}
