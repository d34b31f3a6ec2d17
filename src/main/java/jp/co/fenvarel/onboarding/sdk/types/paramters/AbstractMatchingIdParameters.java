package jp.co.fenvarel.onboarding.sdk.types.paramters;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

abstract class AbstractMatchingIdParameters implements FenvarelKycParameters {
    @o0_2
    private final GetMatchingIDResult id;

    AbstractMatchingIdParameters(@o0_2 final GetMatchingIDResult id) {
        this.id = id;
    }

    @o0_2
    public GetMatchingIDResult getId() {
        return id;
    }

    /**
     * The id is the only field, so a non-null id is enough to be valid.
     */
    @Override
    public boolean isValid() {
        return id != null;
    }
}
