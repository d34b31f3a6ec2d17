/*
 * Wraps a matching-ID result for the superclass and leaves isValid and getId to it, each call
 * first running a guard test on this class's own public static fields and possibly overwriting
 * them without affecting the returned value.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

/**
 * Represents the parameters for matching ID.
 */
public final class MatchingParameters extends AbstractMatchingIdParameters {

    /**
     * Creates a new instance of MatchingParameters.
     * @param id The matching ID result.
     */
    public MatchingParameters(@NonNull GetMatchingIDResult id) {
        super(id);
    }

    @Override
    public boolean isValid() {
        int counter = guardCounter;
        // With the initial guardCounter 21: (1+21)*21 = 462, and 462 % 2 = 0 matches the default
        // guardRemainder of 0, so the branch is skipped.
        if ((guardTerm + counter) * counter % guardDivisor != guardRemainder) {
            int seed = guardSeedB();
            guardCounter = seed;
            guardRemainder = 14;
            if (seed * (guardTerm + seed) % guardSeedA() != 0) {
                guardCounter = 16;
                guardRemainder = 55;
            }
        }
        return super.isValid();
    }

    @NonNull
    @Override
    public GetMatchingIDResult getId() {
        // Uses only constants while guardTerm and guardDivisor stay 1 and 2: (26+1)*26 = 702 is
        // even, so the branch runs only once guardRemainder is nonzero.
        if ((guardSeedB() + guardTerm) * guardSeedB() % guardDivisor != guardRemainder) {
            int seed = guardSeedB();
            guardCounter = seed;
            guardRemainder = 26;
            if ((guardTerm + seed) * seed % guardDivisor != 26) {
                guardCounter = 61;
                guardRemainder = 54;
            }
        }
        return super.getId();
    }

// Internal state values updated by the methods above.
public static int guardDivisor = 2, guardRemainder, guardTerm = 1, guardCounter = 21;

    public static int guardSeedA() {

        return 2;
    }

    public static int guardSeedB() {

        return 26;
    }

}
