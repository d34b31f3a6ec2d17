package validation;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;

/**
 * The login password rules shown beside the new-password field (NUIFirstLoginSetting layer 0042,
 * NUI0545): 6 to 12 characters, at least one letter and at least one digit, half-width letters
 * and digits only. Each result is keyed by the id of the check mark that shows it.
 */
public final class PasswordRuleChecker {

    private PasswordRuleChecker() {
    }

    public static HashMap<Integer, Boolean> evaluateRules(String password) {
        String value = password == null ? "" : password;
        HashMap<Integer, Boolean> results = new HashMap<>();
        results.put(R.id.imgv_login_condition_length, value.length() >= 6 && value.length() <= 12);
        results.put(R.id.imgv_login_condition_letter, value.matches(".*[A-Za-z].*"));
        results.put(R.id.imgv_login_condition_digit, value.matches(".*[0-9].*"));
        results.put(R.id.imgv_login_condition_chars, !value.isEmpty() && value.matches("[A-Za-z0-9]*"));
        return results;
    }

    /** True when there is a result for every rule and each one is met. */
    public static boolean allRulesMet(HashMap<Integer, Boolean> results) {
        return results != null && !results.isEmpty() && !results.containsValue(Boolean.FALSE);
    }
}
