package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.processor.FidoUser;

/**
 * A type indicating 'the result of getting the matching ID between the document and selfie'.
 * Contains FidoUser information as well.
 */
public final class FidoUserAndGetMatchingIDResult extends GetMatchingIDResult {
    /**
     * Fido user information.
     */
    @NonNull
    private final FidoUser fidoUser;

    /**
     * @param id The matching ID
     * @param fidoUser The FIDO user
     */
    public FidoUserAndGetMatchingIDResult(@NonNull String id, @NonNull FidoUser fidoUser) {
        // The id is passed to GetMatchingIDResult, and fidoUser is kept as given.
        super(id);
        this.fidoUser = fidoUser;
    }

    public static int fidoGuardRemainder() {
        return 0;
    }

    public static int fidoGuardModulus() {
        return 2;
    }

    public static int fidoGuardValue() {
        return 64;
    }

    public static int fidoGuardStep() {
        return 1;
    }

    /**
     * @return The FIDO user
     */
    @NonNull
    public FidoUser getFidoUser() {
        // Every guard helper returns a constant: (64 + 1) * 64 = 4160 and 4160 % 2 = 0, which
        // equals fidoGuardRemainder(). So the block below never runs and the user read here is
        // returned.
        FidoUser user = this.fidoUser;
        // Guard computation without effect on the returned value
        if ((fidoGuardValue() + fidoGuardStep()) * fidoGuardValue() % fidoGuardModulus()
                != fidoGuardRemainder()) {
            int current = fidoGuardValue();
            int unused = current * (fidoGuardStep() + current) % fidoGuardModulus();
        }
        return user;
    }
}
