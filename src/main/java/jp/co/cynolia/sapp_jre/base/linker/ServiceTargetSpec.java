/*
 * Holds the name strings and integer codes that ServiceTarget constants are built from, and
 * declares getViewIds, which every ServiceTarget constant implements. Names are matched exactly by
 * ServiceTarget.fromName, and the codes are the keys passed to AppUpdateInfo.
 */
package jp.co.cynolia.sapp_jre.base.linker;

public interface ServiceTargetSpec {
    String TOP = "Top";
    int TOP_TYPE = 1;

    String STATEMENT = "Statement";
    int STATEMENT_TYPE = 1;

    String TRANSFER = "Transfer";
    int TRANSFER_TYPE = 1;

    String TIME_ACCOUNT = "TimeAccount";
    int TIME_ACCOUNT_TYPE = 1;

    String TIME_ACCOUNT_CHOOSER = "TimeAccountChooser";
    int TIME_ACCOUNT_CHOOSER_TYPE = 1;

    String FC = "FC";
    int FC_TYPE = 1;

    String FC_TIME_DEPOSIT = "FCTimeDeposit";
    int FC_TIME_DEPOSIT_TYPE = 1;

    String MAIL_MONEY = "MailMoney";
    int MAIL_MONEY_TYPE = 1;

    String MONEY_SUPPORT = "MoneySupport";
    int MONEY_SUPPORT_TYPE = 5;

    String KUJI = "Kuji";
    int KUJI_TYPE = 1;

    String SERVICE_LIST = "ServiceList";
    /**
     * ServiceTarget builds SFES with TOP_TYPE, so this value is not the one its availability check
     * uses.
     */
    int SERVICE_LIST_TYPE = 4;

    /**
     * This name and the others without a code of their own are paired in ServiceTarget with
     * another group's code.
     */
    String TIME_ACCOUNT_MATURITY = "TimeAccountMaturity";

    String FR_CREDIT_RECEIVE = "FRCreditReceive";

    String ANY_PUSH_CODE_TO_SFES = "AnyPushCodeToSFES";

    String FCTD_SAVING = "FCTDSaving";

    String TIME_ACCOUNT_INCOMING = "TimeAccountIncoming";

    String TIME_ACCOUNT_INPUT = "TimeAccountInput";

    String ID_SEND_ATTRIBUTE_STATUS = "IdSendAttributeStatus";
    int ID_SEND_TYPE = 11;

    String WALL_PAPER = "WallPaper";
    int WALL_PAPER_TYPE = 4;

    String ATM_SEARCH = "ATMSearch";
    int ATM_SEARCH_TYPE = 10;

    String ID_SEND = "IdSend";

    String ID_SEND_SELECT = "IdSendSelect";

    String CONVENI_PAY = "ConveniPay";
    int CONVENI_PAY_TYPE = 13;

    String DEPOSIT_BALANCE_DETAIL = "DepositBalanceDetail";

    String TRANSFER_RESERVATION = "TransferReservation";

    String ACCOUNT = "Account";
    int ACCOUNT_TYPE = 1;

    String APPLY_LOGIN = "ApplyLogin";
    int APPLY_LOGIN_TYPE = 1;

    String DEBIT_STATEMENT = "DebitStatement";
    int DEBIT_STATEMENT_TYPE = 1;

    String CUSTOMER_SETUP = "CustomerSetup";
    int CUSTOMER_SETUP_TYPE = 1;

    String LOG_PASS_REISSUE = "LogPassReissue";
    int LOG_PASS_TYPE = 1;

    /**
     * No ServiceTarget constant uses this name, so fromName returns null for it.
     */
    String ACCOUNT_TRANSFER_SEARCH = "AccountTransferSearch";
    String GUIDE_BASIC = "GuideBasic";
    int GUIDE_BASIC_TYPE = 1;

    /**
     * Each ServiceTarget constant returns a one-element array of view resource IDs.
     */
    Integer[] getViewIds();
}
