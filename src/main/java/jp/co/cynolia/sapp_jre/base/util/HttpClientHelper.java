/*
 * Builds Apache HTTP clients and sends one GET or form-encoded POST through each, returning the
 * response body as a string. createHttpClient stores the charset in a static field that get and
 * post later use to decode the body and encode the form. It must therefore run first, and its
 * latest call sets the charset for every client. Each request is checked against UrlWhitelist
 * before sending, and any status other than 200 becomes an IdSendException. Both request methods
 * shut down the client's connection manager when they return, so a client serves one request.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpClientHelper {

    /**
     * Shared by all clients from this class and overwritten on every createHttpClient call.
     */
    private static String encoding;

    public static final DefaultHttpClient createHttpClient(String commEncoding) {
        encoding = commEncoding;
        // パラメータ設定
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, encoding);
        /* タイムアウトを30000ミリ秒に設定します。 */
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        // A stalled read raises SocketTimeoutException, which get and post both turn into a
        // RetryException.
        HttpConnectionParams.setSoTimeout(params, 30000);

        // スキーム登録
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sslf = SSLSocketFactory.getSocketFactory();
        // Every https connection made through this registry is checked with the strict host name
        // verifier.
        sslf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslf, 443));

        // インスタンス生成
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }

    public static final String get(DefaultHttpClient httpClient, HttpGet request) throws IdSendException, RetryException {
        // メソッドの発行
        try {
            // noCache指定を追加
            request.setHeader("Cache-Control", "no-cache");
            // A URL outside the whitelist fails with code AE7010 before any network traffic.
            if (!UrlWhitelist.getInstance().isAllowed(request.getURI().toString())) {
                throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7010");
            }
            HttpResponse httpResponse = httpClient.execute(request);
            // ステータスチェック
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                throw new IdSendException(R.string.MSG_ERR_NETWORK, String.valueOf(statusCode));
            }
            // レスポンス取得
            return EntityUtils.toString(httpResponse.getEntity(), encoding);
        } catch (IdSendException ae) {
            // Rethrown unchanged so the generic handler below does not remap whitelist and status
            // errors.
            throw ae;
        } catch (Exception e) {
            // Other failures are mapped by the stored charset. A timeout always gives
            // RetryException, UTF-8 gives IdSendException AE7013, and Shift_JIS gives a retryable
            // network error. Any other charset makes get return null.
            if (e instanceof SocketTimeoutException) {
                throw new RetryException(R.string.MSG_CONNECTION_TIMEOUT, e);
            }
            if ("UTF-8".equals(encoding)) {
                throw new IdSendException(R.string.MSG_ERR_NETWORK, "AE7013");
            }
            if ("Shift_JIS".equals(encoding)) {
                throw new RetryException(R.string.MSG_RETRY_NETWORK);
            }
            return null;
        } finally {
            // Runs on success and on failure alike, so the client cannot send again after this
            // call.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public static final String post(DefaultHttpClient httpClient, HttpPost request, List<NameValuePair> requestParams) throws IdSendException, RetryException {
        // A null list is replaced by a single DUMMY=DUMMY pair, so the form body always has at
        // least one field.
        if (requestParams == null) {
            requestParams = new ArrayList<>();
            requestParams.add(new BasicNameValuePair("DUMMY", "DUMMY"));
        }

        // メソッドの発行
        try {
            if (!UrlWhitelist.getInstance().isAllowed(request.getURI().toString())) {
                throw new IdSendException(R.string.MSG_ERR_NETWORK);
            }
            request.setEntity(new UrlEncodedFormEntity(requestParams, encoding));
            HttpResponse httpResponse = httpClient.execute(request);
            // ステータスチェック
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IdSendException(R.string.MSG_ERR_NETWORK);
            }
            // レスポンス取得
            return EntityUtils.toString(httpResponse.getEntity(), encoding);
        } catch (IdSendException ae) {
            throw ae;
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                throw new RetryException(R.string.MSG_CONNECTION_TIMEOUT, e);
            }
            // Unlike get, every other failure here is reported as retryable, whatever the charset.
            throw new RetryException(R.string.MSG_ERR_NETWORK);

        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
