/*
 * Base for parameter objects tied to one matching ID result, fixed at construction; isValid
 * reports false only when that ID is null.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

abstract class AbstractMatchingIdParameters implements FenvarelKycParameters {
    @NonNull
    private final GetMatchingIDResult id;

    AbstractMatchingIdParameters(@NonNull final GetMatchingIDResult id) {
        this.id = id;
    }

    @NonNull
    public GetMatchingIDResult getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return id != null;
    }
}
