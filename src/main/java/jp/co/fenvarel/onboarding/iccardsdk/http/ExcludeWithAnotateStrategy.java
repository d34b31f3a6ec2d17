/*
 * Gson exclusion strategy that leaves out every field carrying the runtime-retained Exclude
 * annotation and never leaves out a whole class. Gson calls shouldSkipField for each field and
 * shouldSkipClass for each type, and the two methods are independent. The static guard fields are
 * shared by all instances and calls but feed into neither return value.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

/**
 * {@link Exclude} アノテーションが付加されているフィルドは除外します。
 *
 */
public class ExcludeWithAnotateStrategy implements ExclusionStrategy {
    // Guard counters; they do not change any result.
    public static int skipGuardSeed = 51;
    public static int skipGuardStep = 1;
    public static int skipGuardDivisor = 2;
    public static int skipGuardLimit;

    public static int getGuardOne() {
        return 1;
    }

    public static int getGuardBase() {
        return 76 / 2;
    }

    /**
     * Returns true exactly when the field has Exclude. Control reaches the annotation lookup only
     * after passing through three nested catch blocks. Neither loop runs a second time, because
     * the innermost catch returns.
     */
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // The exceptions below are always thrown and caught on purpose.
        try {
            throw null;
        } catch (Exception ex) {
            skipGuardSeed = getGuardBase();
            int guardLoop = 5;
            while (true) {
                boolean result = false;
                try {
                    guardLoop /= 0;
                } catch (Exception ex0) {
                    skipGuardSeed = 71;
                    try {
                        while (true) {
                            int[] guardArray = new int[-1];
                        }
                    } catch (Exception ex1) {
                        skipGuardSeed = 66;

                        // Exclude has RUNTIME retention, so Gson's FieldAttributes can see it
                        // here. A null result means the field is kept and the method returns
                        // result, which is false.
                        Annotation annotation = f.getAnnotation(Exclude.class);
                        if ((getGuardBase() + getGuardOne()) * getGuardBase() % skipGuardDivisor != skipGuardLimit) {
                            skipGuardSeed = 73;
                            skipGuardLimit = getGuardBase();
                        }
                        return annotation != null ? true : result;
                    }
                }
            }
        }
    }

    /**
     * Always returns false, because result is never reassigned, so exclusion is decided field by
     * field only.
     */
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {

        boolean result = false;
        if (skipGuardSeed * (skipGuardStep + skipGuardSeed) % skipGuardDivisor != 0) {
            skipGuardSeed = getGuardBase();
            skipGuardStep = 21;
        }
        return result;
    }
}
