package login;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ContextState;

/**
 * The first-login setting step the server still asks for after a login. The login reply's step
 * value is kept in ContextState's retry count (NUI0002: field 9 of the password login reply;
 * NUI0008 and NUIFirstLoginSetting: field 12 of the quick login reply). It is a sum of step flags,
 * 1 login ID, 4 login password and 2 passcode, and NUIFirstLoginSetting subtracts each flag once
 * its step is done. The steps run in that order; 0 means none is left.
 */
public final class LoginAttemptState {

    private LoginAttemptState() {
    }

    public static int getState() {
        ContextState state = AppContextHelper.getAppContext().getContextState();
        int steps = state == null ? 0 : state.getRetryCount();
        if ((steps & 1) != 0) {
            return 1;
        }
        if ((steps & 4) != 0) {
            return 4;
        }
        if ((steps & 2) != 0) {
            return 2;
        }
        // 0, or a value with none of the known flags, which the screens handle as such.
        return steps;
    }

    /** NUI0030's name for getState. */
    public static int getLoginState() {
        return getState();
    }
}
