/*
 * Generic server task that sends a request, serialized to JSON, as the body of an HTTP call and
 * turns the reply into a ServerCommunicateTaskResult. doHttpMethod builds the JSON through
 * getRequestJson, logs it and calls delete. delete opens and writes the connection via
 * createConnection, reads it via getHttpResponse and disconnects. The reply goes to
 * getOkHttpResponseTaskResult when isSuccessResponse accepts it and to
 * getBadHttpResponseTaskResult otherwise.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import codec.KeyProviderI;
import codec.KeyProviderJ;
import codec.KeyProviderU;
import codec.KeyProviderV;
import codec.StringDecoder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import jp.co.fenvarel.onboarding.sdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerResult;
import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

/**
 * @brief サーバー Delete 通信を行うタスク
 */
abstract class ServerDeleteTask<
        REQUEST extends ServerRequest,
        CALLBACK extends ServerCallback<CALLBACK_SUCCESS>,
        CALLBACK_SUCCESS,
        SERVER_RESULT extends ServerResult
      > extends ServerCommunicateTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT> {

  /**
   * With counter 30, (1 + 30) * 30 % 2 = 930 % 2 = 0, which equals checkValue's default 0. Even
   * after isSuccessResponse sets counter to 63, 64 * 63 % 2 is still 0.
   */
  public static int counter = 30, modulus = 2, stepOne = 1, checkValue;

  private static final String DELETE_METHOD;

  /**ログ*/
  private static final Logger logger;

  static {
    int first = KeyProviderU.key();
    int initialCounter = counter;
    if ((stepOne + initialCounter) * initialCounter % modulus != checkValue) {
      counter = 4;
      checkValue = sixtyThree();
    }
    // DELETE_METHOD is assembled from three characters, each a provider key XORed with a fixed
    // constant. logger is created last in this block, before any instance method can log.
    DELETE_METHOD = StringDecoder.decodeTriple("", (char) (first ^ 0xf9db2b57),
            (char) (KeyProviderI.key() ^ 0x3208d1e7), (char) (KeyProviderI.key() ^ 0x3208d1c7));
    if ((sixtyThree() + one()) * sixtyThree() % two() != checkValue) {
      counter = 31;
      checkValue = sixtyThree();
    }
    logger = LoggerFactory.getLogger(ServerDeleteTask.class);
  }

  ServerDeleteTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
    super(context, request, callback);
  }

  /**
   * @brief Delete 通信を行う
   *
   * @param body {@link String}
   *
   * @return {@link HttpResponse}
   *
   * @throws IOException 通信に関する例外が発生した場合
   */
  private HttpResponse delete(@NonNull String body) throws IOException{
    int currentCounter = counter;
    if (currentCounter * (stepOne + currentCounter) % modulus != 0) {counter = 65; stepOne = 12;}
    HttpURLConnection httpUrlConnection = null;
    HttpResponse httpResponse;
    // Opening and reading share one try, so a failure in either step reaches the catch. The catch
    // disconnects any connection already opened and rethrows the same exception.
    try {
      httpUrlConnection = createConnection(body);
      httpResponse = getHttpResponse(httpUrlConnection);
    } catch (Throwable e) {
      if (httpUrlConnection != null) {
        httpUrlConnection.disconnect();
        int failedCounter = counter;
        if (failedCounter * (stepOne + failedCounter) % modulus != 0) {counter = sixtyThree(); stepOne = 74;}
      }
      throw e;
    }
    // The disconnect comes only after getHttpResponse has turned the body into a String, so the
    // returned HttpResponse does not need the connection.
    if (httpUrlConnection != null) {
      httpUrlConnection.disconnect();
    }
    return httpResponse;
  }

  /**
   * @brief 通信に用いる {@link HttpURLConnection} を生成し、リクエストボディを書き込む
   *
   * @param body {@link String}
   *
   * @return {@link HttpURLConnection}
   *
   * @throws IOException 通信に関する例外が発生した場合
   */
  @NonNull
  private HttpURLConnection createConnection(@NonNull String body) throws IOException {
    HttpURLConnection urlConnection = createConnection(true);

    // No charset is passed, so the body is encoded in the platform default charset.
    OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
    int currentCounter = counter;
    if ((stepOne + currentCounter) * currentCounter % modulus != checkValue) {counter = 93; checkValue = sixtyThree();}
    writer.write(body);
    int fixedValue = sixtyThree();
    if (fixedValue * (stepOne + fixedValue) % modulus != 0) {counter = sixtyThree(); stepOne = 41;}
    // Closing the writer flushes the buffered body and closes the request stream before
    // getHttpResponse asks for the response code; without it, characters could stay unsent.
    writer.close();
    return urlConnection;
  }

  /**
   * @brief HTTP の結果を取得する
   *
   * @param connection {@link HttpURLConnection}
   *
   * @return {@link HttpResponse}
   */
  @NonNull
  private HttpResponse getHttpResponse(@NonNull HttpURLConnection connection) throws IOException {
    int code = connection.getResponseCode();
    // A success code reads getInputStream and any other code reads getErrorStream, so an error
    // reply's body still reaches HttpResponse.
    InputStream inputStream = (isSuccessResponse(code)) ?
            connection.getInputStream() : connection.getErrorStream();
    String s = readStream(inputStream);
    int first = KeyProviderV.key() ^ 0x1edc7c3c;
    int second = KeyProviderV.key() ^ 0x1edc7ce8;
    int third = KeyProviderV.key();
    if ((counter + one()) * counter % modulus != checkValue) {counter = 83; checkValue = 88;}

    // Logs the status code and then the body text, each through a format string built from
    // key-derived characters.
    logger.debug(StringDecoder.decodeTriple("", (char) first, (char) second,
            (char) (third ^ 0x1edc7c23)), code);
    int fourth = KeyProviderI.key();
    int currentCounter = counter;
    if ((stepOne + currentCounter) * currentCounter % modulus != checkValue) {counter = 49; checkValue = 69;}
    logger.debug(StringDecoder.decodeTriple("", (char) (fourth ^ 0x3208d17a), (char) (KeyProviderU.key() ^ 0xf9db2b8e),
            (char) (KeyProviderI.key() ^ 0x3208d1c0)), s);
    return new HttpResponse(code, s);
  }

  /**
   * @brief サーバーへのリクエストパラメーターをJsonで取得
   *
   * @return リクエストパラメーター
   */
  private String getRequestJson() {
    REQUEST request = getRequest();
    // A fresh Gson from getGsonBuilder is used, so type adapters registered there also shape the
    // request body.
    Gson gson = getGsonBuilder().create();
    int fixedValue = sixtyThree();
    int currentCounter = counter;
    if (currentCounter * (stepOne + currentCounter) % modulus != 0) {counter = 31; checkValue = sixtyThree();}
    if (fixedValue * (stepOne + fixedValue) % modulus != 0) {counter = 53; checkValue = sixtyThree();}
    return gson.toJson(request);
  }

  /**
   * @brief サーバーの応答で正常と判断するかを返す
   *
   * @param response サーバーのHTTP応答
   *
   * @return サーバー応答が正常の場合は真
   */
  private boolean isSuccessResponse(@NonNull HttpResponse response) {
    int currentCounter = counter;
    if (currentCounter * (stepOne + currentCounter) % two() != 0) {counter = 63; stepOne = 62;}
    int code = response.getCode();
    try {
      while (true) {
        // a negative array size always throws, so the result comes from the catch block
        int[] array = new int[-1];
      }
    } catch (Exception e) {
      counter = sixtyThree();
      // The outcome rests only on the status code: isSuccessResponse(int) applies the same test
      // that getHttpResponse uses to choose the stream.
      return isSuccessResponse(code);
    }
  }

  /*====================*/
  /* ServerCommunicate  */
  /*====================*/
  @NonNull
  @Override
  protected ServerCommunicateTaskResult<SERVER_RESULT> doHttpMethod() throws IOException {
    int currentCounter = counter;
    if (currentCounter * (stepOne + currentCounter) % modulus != 0) {counter = 73; stepOne = sixtyThree();}
    String requestJson = getRequestJson();
    String message = StringDecoder.decodeTriple("", (char) (KeyProviderU.key() ^ 0xf9db2b63),
            (char) (KeyProviderJ.key() ^ 0xe9fc9016), (char) (KeyProviderU.key() ^ 0xf9db2bf8));
    int loggedCounter = counter;
    if (loggedCounter * (stepOne + loggedCounter) % two() != 0) {counter = sixtyThree(); stepOne = 75;}
    // The JSON is passed inside an Object array as the argument for the message format.
    logger.debug(message, new Object[]{requestJson});

    HttpResponse httpResponse = delete(requestJson);
    ServerCommunicateTaskResult<SERVER_RESULT> result;
    // Both success and failure come back as results; only exceptions raised while building,
    // sending or reading leave this method.
    if (isSuccessResponse(httpResponse)) {
      result =  getOkHttpResponseTaskResult(httpResponse, getServerResultClass());
    } else {
      result = getBadHttpResponseTaskResult(httpResponse);
    }
    return result;
  }

  /**
   * @return {@link String}
   */
  @Override
  protected String getHttpMethod() {
    int first = KeyProviderJ.key() ^ 0xe9fc9093;
    int second = KeyProviderJ.key() ^ 0xe9fc9057;
    int currentCounter = counter;
    if (currentCounter * (stepOne + currentCounter) % modulus != 0) {
      counter = sixtyThree();
      checkValue = 93;
    }
    // The method name is rebuilt from two key-derived characters on every call, separately from
    // DELETE_METHOD.
    return StringDecoder.decodePair("", (char) first, (char) second);
  }
  public static int sixtyThree() {
    return 63;
  }
  public static int one() {
    return 1;
  }
  public static int two() {
    return 2;
  }
}
