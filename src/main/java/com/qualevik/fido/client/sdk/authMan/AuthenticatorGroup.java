/*
 * Splits the authenticators chosen for an operation into groups, one per managing source, ordered
 * by source-type code. For a transaction operation, one AAID in one group is marked as the handler
 * that displays the transaction content. Each group also tracks, per AAID, the authenticator
 * instance and controller type created while the operation runs, and destroyInstances releases
 * them.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatorGroup {
    static public enum OperationType {
        NonTransactionOperation,
        TransactionOperation
    }

    public enum ControllerType{
        FRAGMENT,
        CONTROLLER
    }

    /**
     * Pairs an SDK authenticator instance id with the kind of controller that drives it.
     */
    public class AuthenticatorInstance {
        private final String instanceId;
        private final ControllerType controller;

        public AuthenticatorInstance(String instanceId, ControllerType controller) {
            this.instanceId = instanceId;
            this.controller = controller;
        }

        public String getId() {
            return instanceId;
        }

        public ControllerType getController() {
            return controller;
        }
    }


    private List<String> aaids = new ArrayList<>();
    private AuthenticatorSource manager;
    /**
     * Keyed by AAID; adding another instance for the same AAID replaces the entry without
     * destroying the old instance.
     */
    private Map<String, AuthenticatorInstance> instances = new HashMap<>();


    /**
     * Null unless assignHandler picked one of this group's AAIDs.
     */
    private String handlingAaid;

    public String getInstanceId(String aaid) {
        // Returns null for an AAID without a recorded instance.
        return instances.get(aaid) != null ? instances.get(aaid).getId() : null ;
    }

    public ControllerType getController(String aaid) {
        return instances.get(aaid) != null ? instances.get(aaid).getController() : null ;
    }

    /**
     * Every AAID must already be known to AuthenticatorDiscovery; an unknown one gives a null
     * handle and a NullPointerException.
     */
    public static List<AuthenticatorGroup> choose(Authenticator[] authenticators, OperationType opType) {
        Map<String, AuthenticatorGroup> groups = new HashMap<>();

        if (authenticators != null)
            for (Authenticator auth : authenticators) {
                AuthManagerHandle handle = null;
                handle = AuthenticatorDiscovery.getInstance().findAuthenticator(auth.getAaid());
                // Grouping by manager id keeps input order within a group. Example: A (ASM m1), B
                // (ADoS), C (ASM m1) give the groups [A, C] and [B].
                AuthenticatorGroup aaidGroup = groups.get(handle.getManager().getId());
                if (aaidGroup == null) {
                    aaidGroup = new AuthenticatorGroup();
                    aaidGroup.manager = handle.getManager();
                    groups.put(handle.getManager().getId(), aaidGroup);
                }
                aaidGroup.aaids.add(auth.getAaid());
            }

        List<AuthenticatorGroup> list = new ArrayList<>();
        list.addAll(groups.values());
        // Sorted ascending by source-type code; groups with equal codes keep HashMap order, which
        // is unspecified.
        Collections.sort(list, new Comparator<AuthenticatorGroup>() {
            @Override
            public int compare(AuthenticatorGroup g1, AuthenticatorGroup g2) {
                return Integer.valueOf(g1.getManager().getSourceType().getCode())
                        .compareTo(
                        g2.getManager().getSourceType().getCode());
            }
        });
        if (opType == OperationType.TransactionOperation)
            assignHandler(list);

        StringBuilder sb = new StringBuilder();
        sb.append("Chosen authenticator set: ");
        for (AuthenticatorGroup g : list) {
            sb.append(g.toString());
            sb.append(" ");
        }
        SdkLog.debug(sb.toString());

        return list;
    }


    public String[] getAaidList() {
        return aaids.toArray(new String[aaids.size()]);
    }

    public void destroyInstances(){
        for (AuthenticatorInstance authenticatorInstance : instances.values()) {
            // Each instance is destroyed through the SDK, then the map is cleared, so a second
            // call does nothing.
            com.qualevik.sdk.authenticator.Authenticator.Instance.destroyAuthenticatorInstance(authenticatorInstance.getId());
        }
        instances.clear();
    }

    public void addInstance(String aaid, String instanceId, ControllerType controller) {
        instances.put(aaid, new AuthenticatorInstance(instanceId, controller));
    }

    // Picks, starting from the last group, the last AAID that can display transaction content
    private static void assignHandler(List<AuthenticatorGroup> list) {
        // The list is already sorted, so groups with higher source-type codes are tried first. The
        // return after the first group with a handler ensures at most one handler in the whole
        // list, and if no AAID qualifies, none is set.
        for (int i = list.size() - 1; i >= 0; i--) {
            AuthenticatorGroup group = list.get(i);

            for (int j = group.aaids.size() - 1; j >= 0; j--) {
                final String aaid = group.aaids.get(j);

                if (AuthenticatorDiscovery.getInstance().getAuthenticator(aaid).getTcDisplay() != 0) {
                    group.handlingAaid = aaid;
                    break;
                }
            }
            if (group.getHandlingAaid() != null)
                return;
        }
    }

    public AuthenticatorSource getManager() {
        return manager;
    }

    public String getHandlingAaid() {
        return handlingAaid;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        s.append("[Authenticator Manager: ");
        s.append(manager.getId());
        s.append(". AAIDs: ");
        for (String aaid : aaids) {
            s.append(aaid);
            s.append(" ");
            // Marks the handler AAID in the log text.
            if (handlingAaid != null && aaid.equals(handlingAaid))
                s.append("(handles transaction) ");
        }
        s.append("]");

        return s.toString();
    }
}
