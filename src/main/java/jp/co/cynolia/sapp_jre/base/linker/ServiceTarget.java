/*
 * Enumerates the transition targets, each pairing a name from ServiceTargetSpec with an integer
 * code. fromName maps a name string to its constant. checkAvailable and isEnabled look the code up
 * in the app's AppUpdateInfo to decide whether the target may be used; SegmentBannerHandler calls
 * isEnabled on GcmInfo's target before opening it. Each constant overrides getViewIds with a
 * one-element array: the dummy service transition ID, except for APPLYLOGIN and CUSTOMERSETUP.
 */
package jp.co.cynolia.sapp_jre.base.linker;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public enum ServiceTarget implements ServiceTargetSpec {

    TOP(ServiceTargetSpec.TOP, ServiceTargetSpec.TOP_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    STATEMENT(ServiceTargetSpec.STATEMENT, ServiceTargetSpec.STATEMENT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TRANSFER(ServiceTargetSpec.TRANSFER, ServiceTargetSpec.TRANSFER_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TIME(ServiceTargetSpec.TIME_ACCOUNT, ServiceTargetSpec.TIME_ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TIMECHOOSER(ServiceTargetSpec.TIME_ACCOUNT_CHOOSER, ServiceTargetSpec.TIME_ACCOUNT_CHOOSER_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    FC(ServiceTargetSpec.FC, ServiceTargetSpec.FC_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    FCTIME(ServiceTargetSpec.FC_TIME_DEPOSIT, ServiceTargetSpec.FC_TIME_DEPOSIT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    MAILMONEY(ServiceTargetSpec.MAIL_MONEY, ServiceTargetSpec.MAIL_MONEY_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * PFM is checked under MONEY_SUPPORT_TYPE (5), one of the few codes here other than 1.
     */
    PFM(ServiceTargetSpec.MONEY_SUPPORT, ServiceTargetSpec.MONEY_SUPPORT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    KUJI(ServiceTargetSpec.KUJI, ServiceTargetSpec.KUJI_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * SFES is matched by the ServiceList name but checked under TOP_TYPE's code rather than
     * SERVICE_LIST_TYPE.
     */
    SFES(ServiceTargetSpec.SERVICE_LIST, ServiceTargetSpec.TOP_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    MATURITY(ServiceTargetSpec.TIME_ACCOUNT_MATURITY, ServiceTargetSpec.TIME_ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * This constant and the two that follow reuse FC_TYPE, because the spec gives their names no
     * code of their own.
     */
    FRCREDITRECEIVE(ServiceTargetSpec.FR_CREDIT_RECEIVE, ServiceTargetSpec.FC_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    ANYPUSHCODETOSFES(ServiceTargetSpec.ANY_PUSH_CODE_TO_SFES, ServiceTargetSpec.FC_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    FCTDSAVING(ServiceTargetSpec.FCTD_SAVING, ServiceTargetSpec.FC_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TIMEACCOUNTINCOMING(ServiceTargetSpec.TIME_ACCOUNT_INCOMING, ServiceTargetSpec.TIME_ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TIMEACCOUNTINPUT(ServiceTargetSpec.TIME_ACCOUNT_INPUT, ServiceTargetSpec.TIME_ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * All three IdSend constants share ID_SEND_TYPE (11), so one setting enables or disables them
     * together.
     */
    IDSENDATTRIBUTESTATUS(ServiceTargetSpec.ID_SEND_ATTRIBUTE_STATUS, ServiceTargetSpec.ID_SEND_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * WALLPAPER (4), ATMSEARCH (10) and CONVENIPAY (13) carry codes distinct from the common value
     * 1.
     */
    WALLPAPER(ServiceTargetSpec.WALL_PAPER, ServiceTargetSpec.WALL_PAPER_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    ATMSEARCH(ServiceTargetSpec.ATM_SEARCH, ServiceTargetSpec.ATM_SEARCH_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    IDSEND(ServiceTargetSpec.ID_SEND, ServiceTargetSpec.ID_SEND_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    IDSENDFORSELECT(ServiceTargetSpec.ID_SEND_SELECT, ServiceTargetSpec.ID_SEND_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    CONVENIPAY(ServiceTargetSpec.CONVENI_PAY, ServiceTargetSpec.CONVENI_PAY_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    DEPOSITBALANCEDETAIL(ServiceTargetSpec.DEPOSIT_BALANCE_DETAIL, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    TRANSFERRESERVATION(ServiceTargetSpec.TRANSFER_RESERVATION, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    ACCOUNT(ServiceTargetSpec.ACCOUNT, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    /**
     * APPLYLOGIN and CUSTOMERSETUP report their own linker view IDs instead of the dummy
     * transition ID. Their names are the dlcode values that DeepLinkApplyLogin sends.
     */
    APPLYLOGIN(ServiceTargetSpec.APPLY_LOGIN, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.linker_apply_login};
        }
    },
    DEBITSTATEMENT(ServiceTargetSpec.DEBIT_STATEMENT, ServiceTargetSpec.DEBIT_STATEMENT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    CUSTOMERSETUP(ServiceTargetSpec.CUSTOMER_SETUP, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.linker_customer_setup};
        }
    },
    LOGINPASSWORDREISSUE(ServiceTargetSpec.LOG_PASS_REISSUE, ServiceTargetSpec.ACCOUNT_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    },
    GUIDEBASIC(ServiceTargetSpec.GUIDE_BASIC, ServiceTargetSpec.GUIDE_BASIC_TYPE) {
        @Override
        public Integer[] getViewIds() {
            return new Integer[]{R.id.service_transition_dummy};
        }
    };

    /**
     * Lookup key compared by fromName and returned by getName. Enum.name() still returns the
     * constant identifier, so SFES.name() is SFES while SFES.getName() is ServiceList.
     */
    private String name;
    /**
     * Key into AppUpdateInfo. Many constants share the value 1 (TOP_TYPE, FC_TYPE, ACCOUNT_TYPE
     * and others), so a single setting governs all of them.
     */
    private int code;

    private ServiceTarget(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Scans values() with exact, case-sensitive equals; null, empty or unknown names give null.
     * For example, "IdSend" yields IDSEND and "idsend" yields null. No two constants share a name,
     * so the first match is the only one.
     */
    public static ServiceTarget fromName(String name) {
        if (name == null) {
            return null;
        }
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        for (ServiceTarget target : ServiceTarget.values()) {
            if (target.name.equals(name)) {
                return target;
            }
        }

        return null;
    }

    @Override
    public Integer[] getViewIds() {
        // Default on the enum type; every constant overrides it, so no constant returns this null.
        return null;
    }


    /**
     * 状態に関わらず可能/不可能を明確にするメソッドです。
     *
     * @throws ServiceException 不可能の場合
     */
    public void checkAvailable() throws ServiceException {
        // Throws when update info is not loaded or the code is disabled. The exception carries the
        // AE warning string plus the per-code message, button label and update URL; these three
        // stay empty strings when info is missing.
        final AppUpdateInfo info = AppContextHelper.getAppContext().getAppUpdateInfo();
        if (info == null || !info.isEnabledAt(code)) {
            String message = "";
            String btnMessage = "";
            String url = "";
            if (info != null) {
                message = info.getErrorMessageAt(code);
                btnMessage = info.getUpdateButtonName(code);
                url = info.getAppUpdateUrlAt(code);
            }
            throw new ServiceException(AppContextHelper.getAppContext()
                    .getString(R.string.error_code_ae_warning), message, btnMessage, url);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * 情報が取得済みで、設定が有効な場合のみtrue。
     */
    public boolean isEnabled() {
        // Applies the same test as checkAvailable without throwing; missing info counts as
        // disabled.
        final AppUpdateInfo info = AppContextHelper.getAppContext().getAppUpdateInfo();
        return (info != null && info.isEnabledAt(code));
    }
}
