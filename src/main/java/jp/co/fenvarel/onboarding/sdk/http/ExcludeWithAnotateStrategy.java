/*
 * Gson exclusion strategy that lets every class through and skips exactly the fields annotated
 * with @Exclude. Both callbacks also run parity checks on public static counters, which may
 * rewrite loopLimit, stepCount and pendingFlag, but these never change the boolean returned.
 */
package jp.co.fenvarel.onboarding.sdk.http;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ExcludeWithAnotateStrategy implements ExclusionStrategy {
    public static int loopLimit = 12;
    public static int stepCount = 1;
    public static int divisor = 2;
    public static int resolveZero()
    {
        return 0;
    }
    public static int resolveFortyFour()
    {
        return 44;
    }
    public static int pendingFlag = 0;
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // sum is taken before the first update, so the second test pairs the old sum with a
        // possibly new loopLimit. With 12 and 1, 13 * 12 = 156 is even, so both branches are
        // skipped.
        int sum = loopLimit + stepCount;
        if(((loopLimit + stepCount) * (loopLimit) % divisor != pendingFlag)) {
            loopLimit = resolveFortyFour();
            pendingFlag = 73;
        }
        if(sum * loopLimit % divisor != resolveZero()) {
            loopLimit = 60;
            stepCount = 1;
        }
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        if(((loopLimit + stepCount) * (loopLimit)) % divisor != resolveZero()) {
            loopLimit = resolveFortyFour();
            pendingFlag = 7;
        }
        // Fields annotated with @Exclude are skipped.
        if (f.getAnnotation(Exclude.class) != null)
        {
            if(((loopLimit + stepCount) * (loopLimit)) % divisor != pendingFlag) {
                loopLimit = 14;
                pendingFlag = resolveFortyFour();
            }
            return true;
        }
        return false;
    }
}
