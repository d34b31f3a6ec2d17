package com.qualevik.sdk.crypto.cert;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.util.SettingsStore;

/**
 * A check is due when none was made yet or the interval ("com.qualevik.sdk.revocation.interval",
 * hours, default 24) has passed since the last one, whose time is kept as "revocation.check.time".
 */
public class RevocationTimer implements IRevocationTimer {

    private static final String CHECK_TIME = "revocation.check.time";

    public RevocationTimer(Context context) {
        SettingsStore.init(context);
    }

    @Override
    public boolean isRevocationRequired(Bundle parameters) {
        long hours = 24;
        if (parameters != null && parameters.getString("com.qualevik.sdk.revocation.interval") != null) {
            hours = Long.parseLong(parameters.getString("com.qualevik.sdk.revocation.interval"));
        }
        long now = System.currentTimeMillis();
        long last = Long.parseLong(SettingsStore.getInstance().get(CHECK_TIME, "0"));
        if (last == 0 || now - last >= hours * 3600_000L) {
            SettingsStore.getInstance().put(CHECK_TIME, String.valueOf(now));
            return true;
        }
        return false;
    }
}
