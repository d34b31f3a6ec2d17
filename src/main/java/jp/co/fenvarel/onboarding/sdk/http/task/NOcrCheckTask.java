/*
 * Concrete OCR check task that hands its context, request and callback to OcrCheckTask and
 * supplies the command and server name from Android string resources and the path name from
 * StringDecoder.decodePair. Each of its three overrides first runs a parity guard over the shared
 * static counter, stepOne, stepTwo and checkValue fields; with the starting values none of these
 * guards changes a field.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import codec.KeyProviderJ;
import codec.KeyProviderU;
import codec.KeyProviderV;
import codec.StringDecoder;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest;

/**
 * @brief OCR確認用タスク
 */
public final class NOcrCheckTask extends OcrCheckTask {

  /**
   * checkValue starts at 0, and (n + 1) * n is even for any int n, so a guard taken modulo stepTwo
   * of 2 yields 0.
   */
  public static int counter = 45, stepOne = 1, stepTwo = 2, checkValue;

  private static final String PATH;

  static {
    int first = KeyProviderJ.key() ^ 0xe9fc90b0;
    int initialCounter = counter;
    // At class load counter is 45: (45 + 1) * 45 = 2070 and 2070 % 2 = 0 equals checkValue 0, so
    // neither branch runs before PATH is set.
    if ((initialCounter + stepOne) * initialCounter % stepTwo != checkValue) {
      counter = 19;
      checkValue = 23;
    }
    if ((initialCounter + stepOne) * counter % stepTwo != checkValue) {
      counter = 39;
      checkValue = sixtyFour();
    }
    // PATH is built once from three characters, each a provider key XORed with a fixed constant.
    PATH = StringDecoder.decodeTriple("", (char) first, (char) (KeyProviderU.key() ^ 0xf9db2bf9),
            (char) (KeyProviderV.key() ^ 0x1edc7c25));
  }

  /**
   * @param context {@link Context}
   * @param request {@link OcrCheckServerRequest}
   * @param callback {@link OcrCheckCallback}
   */
  public NOcrCheckTask(@NonNull Context context, @NonNull OcrCheckServerRequest request, @NonNull OcrCheckCallback callback) {
    super(context, request, callback);
  }

  public static int sixtyFour() {
    return 64;
  }

  public static int two() {
    return 2;
  }

  /**
   * @param context {@link Context}
   *
   * @return {@link String}
   */
  @Override
  @NonNull
  protected String getCommand(@NonNull Context context) {
    if ((sixtyFour() + stepOne) * sixtyFour() % stepTwo != checkValue) {
      checkValue = sixtyFour();
      if ((stepOne + counter) * counter % stepTwo != checkValue) {
        counter = sixtyFour();
        checkValue = 1;
      }
    }
    // The command comes from the ocr_check_command resource, so it can differ between resource
    // configurations.
    return context.getString(R.string.ocr_check_command);
  }

  /**
   * @return {@link String}
   */
  @Override
  @NonNull
  protected String getPathName() {
    int first = KeyProviderU.key() ^ 0xf9db2bd8;
    int second = KeyProviderV.key();
    int currentCounter = counter;
    if ((currentCounter + stepOne) * currentCounter % stepTwo != 0) {
      counter = 85;
      checkValue = 28;
    }
    if (currentCounter * (stepOne + currentCounter) % stepTwo != 0) {
      counter = 12;
      checkValue = sixtyFour();
    }
    // The two characters are derived from provider keys on every call; the result is not cached.
    return StringDecoder.decodePair("", (char) first, (char) (second ^ 0x1edc7c20));
  }

  @Override
  @NonNull
  protected String getServerName(@NonNull Context context) {
    // expected is (64 + 1) * 64 % 2 = 0, so the second branch runs only after checkValue has moved
    // away from 0.
    int expected = (sixtyFour() + stepOne) * sixtyFour() % two();
    int currentCheck = checkValue;
    int currentCounter = counter;
    if ((stepOne + currentCounter) * currentCounter % stepTwo != currentCheck) {
      counter = sixtyFour();
      checkValue = sixtyFour();
    }
    if (expected != currentCheck) {
      counter = sixtyFour();
      checkValue = sixtyFour();
    }
    return  context.getString(R.string.ocr_server_name);
  }
}
