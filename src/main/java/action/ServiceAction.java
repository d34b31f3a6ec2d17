package action;

import java.io.Serializable;

/**
 * A service screen that a page or menu asks to open: its transition type ("Native" for a screen of
 * the app), the service name that ServiceTransition dispatches on, and the action code recorded as
 * the transition's screen id. Passed to ServiceTransition as an intent extra.
 */
public class ServiceAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String transitionType;

    private final String serviceName;

    private final String actionCode;

    private final String pageId;

    public ServiceAction(String transitionType, String serviceName, String actionCode, String pageId) {
        this.transitionType = transitionType;
        this.serviceName = serviceName;
        this.actionCode = actionCode;
        this.pageId = pageId;
    }

    public String getType() {
        return transitionType;
    }

    public String getTransitionType() {
        return transitionType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getActionCode() {
        return actionCode;
    }
}
