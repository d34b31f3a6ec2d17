/*
 * Authenticator source for one external ASM reached through an Android intent: it keeps the
 * GetInfo authenticator descriptions and the resolved activity it was found by. Its id joins the
 * activity's package and class name, and its operation processes are the intent-based ASM
 * variants. AsmDiscovery creates one per ASM that answers GetInfo with authenticators.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.auth.AsmAuthentication;
import com.qualevik.fido.client.sdk.dereg.AsmDeregistrationHandler;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.reg.ExternalAsmRegistration;

public class AsmAuthenticatorManager extends
        AbstractAuthenticatorManager {
    private String componentName;
    private AsmAuthenticatorInfo[] infos;
    private ResolveInfo resolveInfo;

    @Override
    public SourceType getSourceType() {
        return SourceType.AsmWithIntentInterface;
    }

    /**
     * Linear scan returning the first matching entry, or null; infos must be non-null.
     */
    public AsmAuthenticatorInfo getInfoByAaid(String aaid) {
        for (AsmAuthenticatorInfo ai : infos)
            if (ai.aaid.equals(aaid))
                return ai;
        return null;
    }

    AsmAuthenticatorManager(AsmAuthenticatorInfo[] infoSet, ResolveInfo info) {
        this.infos = infoSet;
        this.resolveInfo = info;
        // Example: package "a.b" and activity "a.b.Main" give the id "a.b,a.b.Main"; AsmDiscovery
        // matches stored mids against this string with contains.
        this.componentName = info.activityInfo.packageName + "," + info.activityInfo.name;
    }

    @Override
    protected AuthManagerCallbacks createAuthProcess() {
        return new AsmAuthentication();
    }

    @Override
    public String getId() {
        return componentName;
    }

    @Override
    protected AuthCallback createDeregProcess() {
        return new AsmDeregistrationHandler();
    }

    @Override
    protected Registrar createRegProcess() {
        return new ExternalAsmRegistration();
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
