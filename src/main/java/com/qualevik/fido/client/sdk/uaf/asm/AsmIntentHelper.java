/*
 * Holds static, process-wide state for the current ASM exchange, and every setter is synchronized
 * on the class. A caller sets the discovered ASM list, then calls beginRequest to reset the
 * selection and the reported authenticators. It then records the request intent, the target ASM,
 * the authenticator arrays by index and the chosen index, and calls finish.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of the ASMs on the device: those installed, the one being asked, the request sent
 * to it, and the authenticators each reported.
 */
public class AsmIntentHelper {

    private static ResolveInfo[] asmList;
    private static ResolveInfo asm;
    private static Intent request;
    private static AsmRequest.Type requestType;
    /**
     * -1 means no ASM has been chosen; beginRequest sets it back to -1.
     */
    private static int selected = -1;
    private static boolean inRequest;
    /**
     * Keyed by index; putting the same index again replaces the earlier array.
     */
    private static final Map<Integer, AsmAuthenticatorInfo[]> authenticators = new HashMap<>();

    public static synchronized void setAsmList(java.util.List<ResolveInfo> asms) {
        asmList = asms.toArray(new ResolveInfo[0]);
    }

    public static synchronized void beginRequest() {
        inRequest = true;
        authenticators.clear();
        selected = -1;
    }

    public static synchronized void setRequest(Intent asmIntent, AsmRequest.Type type) {
        request = asmIntent;
        requestType = type;
    }

    public static synchronized void setAsm(ResolveInfo resolveInfo) {
        asm = resolveInfo;
    }

    public static synchronized void setAuthenticators(int index, AsmAuthenticatorInfo[] infos) {
        authenticators.put(index, infos);
    }

    public static synchronized void selectAsm(int index) {
        selected = index;
    }

    /**
     * Clears only the request in flight and its target; the ASM list, authenticators, selection
     * and request type stay until they are set or reset again.
     */
    public static synchronized void finish() {
        inRequest = false;
        request = null;
        asm = null;
    }

    /**
     * An ASM response must be there and carry its message.
     */
    public static void checkResponse(Intent data, AsmRequest.Type type) throws UafProcessingException {
        // Not synchronized, since it reads only its arguments; a null intent, or one without a
        // "message" extra, throws PROTOCOL_ERROR.
        if (data == null || data.getStringExtra("message") == null) {
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }
}
