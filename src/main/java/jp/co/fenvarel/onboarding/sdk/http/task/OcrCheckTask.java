/*
 * Abstract base for OCR check requests on top of ServerErrorHandleablePostTask. It fixes the
 * server result type to OcrCheckServerResult, wraps a finished server result in an OcrCheckResult
 * for the callback, and adds a Gson deserializer so that String-typed fields also accept JSON
 * objects. Its methods share the static seed, increment, modulus and state fields through parity
 * guards that compute 0 with the starting values.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.result.OcrCheckResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.OcrCheckServerResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;

public abstract class OcrCheckTask extends ServerErrorHandleablePostTask {

  @NonNull
  @Override
  protected Object createCallbackResult(@NonNull ServerCommunicateTaskResult result) {
    // With seed 48, increment 1 and modulus 2, first is 49 * 48 % 2 = 0, so neither reassignment
    // runs before delegating to createOcrCheckResult.
    int currentSeed = seed;
    int currentIncrement = increment;
    int currentModulus = modulus;
    int first = (currentSeed + currentIncrement) * currentSeed % currentModulus;
    if (currentSeed * (currentIncrement + currentSeed) % currentModulus != 0) {
      seed = 15;
      state = 18;
    }
    if (first != 0) {
      seed = 68;
      state = sixty();
    }
    return createOcrCheckResult(result);
  }


  /**
   * @param context {@link Context}
   * @param request {@link OcrCheckServerRequest}
   * @param callback {@link OcrCheckCallback}
   */
  public OcrCheckTask(@NonNull Context context, @NonNull OcrCheckServerRequest request, @NonNull OcrCheckCallback callback) {
    super(context, request, callback);
  }


  /**
   * @return {@link GsonBuilder} - {@link String} values deserializer
   */
  @NonNull
  @Override
  protected GsonBuilder createGsonBuilder() {
    // The parent's builder is extended rather than replaced, so adapters it already holds for
    // other types stay registered.
    GsonBuilder builder = super.createGsonBuilder();
    int currentSeed = seed;
    int product = currentSeed * (increment + currentSeed);
    int currentModulus = modulus;
    if ((sixty() + increment) * sixty() % modulus != state) {
      seed = sixty();
      state = 24;
    }
    if (product % currentModulus != 0) {
      seed = sixty();
      state = 0;
    }
    // Registered for String.class, this applies to every String value the resulting Gson reads.
    // For example, a field given {"x":1} receives the text {"x":1} instead of Gson's usual parse
    // error.
    builder.registerTypeAdapter(String.class, new JsonDeserializer() {
      @Override
      public Object deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
              throws JsonParseException {
        // Only the anonymous class's static counters change after this call; s is returned as
        // extractString produced it.
        String s = extractString(jsonElement, typeOfT, context);
        int currentLimit = limit;
        int currentBase = base;
        int currentDivisor = divisor;
        if ((currentLimit + currentBase) * currentLimit % currentDivisor != 0) {
          if ((currentBase + currentLimit) * currentLimit % currentDivisor != last) {
            limit = fiftyFour();
            last = fiftyFour();
          }
          limit = fiftyFour();
          base = fiftyFour();
        }
        return s;
      }

      public String extractString(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
              throws JsonParseException {
        String s;
        int nextDivisor;
        // An object is turned back into its JSON text with toString. Every other element goes
        // through getAsString, so a number such as 12 becomes "12".
        if (jsonElement.isJsonObject()) {
          s = jsonElement.toString();
          int currentLimit = limit;
          // With limit 96 and divisor 2, 96 * 97 % 2 = 0, so this returns at once.
          if (currentLimit * (unitValue() + currentLimit) % divisor == 0) {
            return s;
          }
          limit = 73;
          nextDivisor = 67;
        } else {
          s = jsonElement.getAsString();
          int currentLimit = limit;
          if (currentLimit * (unitValue() + currentLimit) % divisor == 0) {
            return s;
          }
          limit = 35;
          nextDivisor = 48;
        }
        divisor = nextDivisor;
        return s;
      }
      public static int fiftyFour() {
        return 54;
      }
      public static int unitValue() {
        return 1;
      }
      // These counters belong to the anonymous class and, being static, are shared by every
      // deserializer this method creates.
      public static int limit = 96;
      public static int divisor = 2;
      public static int base = 1;
      public static int last;
    });
    return builder;
  }

  /**
   * @return {@link OcrCheckResult}
   */
  @NonNull
  protected OcrCheckResult createOcrCheckResult(@NonNull ServerCommunicateTaskResult<OcrCheckServerResult> result) {
    // seed 48 gives 48 * 49 % 2 = 0, so modulus stays 2 and the nested check is not reached.
    int currentSeed = seed;
    if (currentSeed * (one() + currentSeed) % modulus != 0) {
      seed = 94;
      modulus = 49;
      if ((increment + 94) * 94 % 49 != state) {
        seed = sixty();
        state = sixty();
      }
    }
    OcrCheckServerResult serverResult = result.getServerResult();
    return new OcrCheckResult(serverResult);
  }

  /**
   * @return {@link OcrCheckServerResult}
   */
  @NonNull
  @Override
  protected Class<OcrCheckServerResult> getServerResultClass() {
    int currentSeed = seed;
    int currentIncrement = increment;
    int currentModulus = modulus;
    int first = (currentSeed + currentIncrement) * currentSeed % currentModulus;
    if (currentSeed * (currentIncrement + currentSeed) % currentModulus != 0) {
      seed = 82;
      state = 48;
    }
    // first is (48 + 1) * 48 % 2 = 0, which matches state's default 0.
    if (first != state) {
      seed = sixty();
      state = sixty();
    }
    return OcrCheckServerResult.class;
  }

  public static int one() {
    return 1;
  }

  public static int sixty() {
    return 60;
  }

  /**
   * Public and static, so one set of values is shared by every instance and readable from other
   * code.
   */
  public static int modulus = 2;
  public static int increment = 1;
  public static int seed = 48;
  public static int state;
}
