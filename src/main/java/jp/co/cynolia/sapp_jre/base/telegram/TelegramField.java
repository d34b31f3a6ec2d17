/*
 * Defines a fixed set of field descriptors, each pairing a string code with a length and a
 * required flag. The three values are set once by the constructor and read through the getters.
 * fromCode maps a code string back to a constant by scanning the constants in declaration order.
 * Many codes are shared by several constants, for example PIN, USPT, EVID, BCHNO and CUSTNO. A
 * lookup by such a code therefore returns only the earliest declared one, and the later constants
 * with that code can be reached only by naming them directly.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

/**
 * Each constant's code is the key fromCode matches, and it is not always the constant's name:
 * STYPE_LANG_CHECK, FBAMT, FBMSG, FBPGMAX, BACKGROND_ID and others carry a different word, or a
 * code already used by an earlier constant.
 */
public enum TelegramField {
	/**
	 * Arguments are code, length and required; lengths across the constants run from 0 up to 4096
	 * (DID), and nothing in this enum checks any value against them.
	 */
	VER("VER", 5, true),
    CMD("CMD", 12, true),
    CID("CID", 8, true),
    TKN("TKN", 32, false),
    TMID("TMID", 64, false),
    USEID("USEID", 12, true),
    PASSWD("PASSWD", 12, true),
    DID("DID", 4096, false),
    FXINITFLAG("FXINITFLAG", 1, false),
    SQCD("SQCD", 20, true),
    PIN("PIN", 20, true),
    BYEAR("BYEAR", 4, true),
    BMONTH("BMONTH", 2, true),
    BDAY("BDAY", 2, true),
    RVADD("RVADD", 300, true),
    SDMNY("SDMNY", 10, true),
    SDCNT("SDCNT", 40, true),
    SDADD("SDADD", 300, true),
    NYFLG("NYFLG", 1, true),
    SNAME("SNAME", 200, false),
    FNAME("FNAME", 200, false),
    REGFLG("REGFLG", 1, true),
    ASFLG("ASFLG", 1, true),
    DST("DST", 3, false),
    RNUM1("RNUM1", 20, true),
    RNUM2("RNUM2", 20, true),
    MADDR("MADDR", 300, true),
    SSYS("SSYS", 1, false),
    TKEY("TKEY", 300, true),
    GNAVI("GNAVI", 0, false),
    CST_IDS("CST_IDS", 0, false),
    PFLG("PFLG", 1, false),
    /**
     * Declared before STYPE, which also uses code "STYPE" but with length 1, so fromCode("STYPE")
     * returns this length-2 constant and never STYPE.
     */
    STYPE_LANG_CHECK("STYPE", 2, true),
    INQRY_TYPE("INQRY_TYPE", 1, false),
    MSGNO("MSGNO", 26, true),
    MSG_TYPE("MSG_TYPE", 2, true),
    NEWID("NEWID", 12, true),
    NEWIDC("NEWIDC", 12, true),
    NEWPW("NEWPW", 12, true),
    NEWPWC("NEWPWC", 12, true),
    PINC("PINC", 12, true),
    BCHNO("BCHNO", 3, true),
    ACNO("ACNO", 7, true),
    /**
     * Shares code "BCHNO" with the required BCHNO just above, so a lookup by code returns BCHNO
     * and this optional variant is reached only by naming it.
     */
    BCHNO_FINGER_TOUCH("BCHNO", 3, false),
    /**
     * Code "OFFSET" is also used by OFFSET further down; because this constant is declared
     * earlier, fromCode("OFFSET") returns it.
     */
    STATEMENT_OFFSET("OFFSET", 0, false),
    /**
     * Its code is "LIMIT", so fromCode finds it by that string and not by its name.
     */
    STATEMENT_INQUIRY_ACQUISITIONS_NUMBER("LIMIT", 0, false),
    INFNO("INFNO", 1, true),
    BCD("BCD", 4, true),
    BNKANA("BNKANA", 45, true),
    BNKANJI("BNKANJI", 45, true),
    CCD("CCD", 3, true),
    CNKANA("CNKANA", 45, true),
    CNKANJI("CNKANJI", 45, true),
    ANUM("ANUM", 7, true),
    ANAME("ANAME", 330, true),
    ECD("ECD", 1, true),
    BNM("BNM", 40, true),
    CNM("CNM", 40, true),
    TFLG("TFLG", 1, true),
    TCCD("TCCD", 3, true),
    TCAN("TCAN", 7, true),
    AMT("AMT", 15, true),
    COM("COM", 40, false),
    DNMKN("DNMKN", 48, false),
    RFG("RFG", 1, false),
    USFG("USFG", 1, false),
    USPT("USPT", 3, false),
    USPP("USPP", 1, false),
    TECD("TECD", 1, true),
    CONM("CONM", 48, true),
    TYEAR("TYEAR", 4, true),
    TMONTH("TMONTH", 2, true),
    TDAY("TDAY", 2, true),
    TRDNO("TRDNO", 26, true),
    HTDAY("HTDAY", 1, false),
    SEQ("SEQ", 8, true),
    WDFG("WDFG", 1, true),
    TSELECT("TSELECT", 1, true),
    LTYPE("LTYPE", 1, true),
    /**
     * In each indexed group (L_ORDR, L_BUY_TYPE, L_QP, L_CNT, L_C_CNT), index 0 is required and
     * indexes 1 to 9 are optional.
     */
    L_ORDR_0("L_ORDR_0", 2, true),
    L_ORDR_1("L_ORDR_1", 2, false),
    L_ORDR_2("L_ORDR_2", 2, false),
    L_ORDR_3("L_ORDR_3", 2, false),
    L_ORDR_4("L_ORDR_4", 2, false),
    L_ORDR_5("L_ORDR_5", 2, false),
    L_ORDR_6("L_ORDR_6", 2, false),
    L_ORDR_7("L_ORDR_7", 2, false),
    L_ORDR_8("L_ORDR_8", 2, false),
    L_ORDR_9("L_ORDR_9", 2, false),
    L_BUY_TYPE_0("L_BUY_TYPE_0", 1, true),
    L_BUY_TYPE_1("L_BUY_TYPE_1", 1, false),
    L_BUY_TYPE_2("L_BUY_TYPE_2", 1, false),
    L_BUY_TYPE_3("L_BUY_TYPE_3", 1, false),
    L_BUY_TYPE_4("L_BUY_TYPE_4", 1, false),
    L_BUY_TYPE_5("L_BUY_TYPE_5", 1, false),
    L_BUY_TYPE_6("L_BUY_TYPE_6", 1, false),
    L_BUY_TYPE_7("L_BUY_TYPE_7", 1, false),
    L_BUY_TYPE_8("L_BUY_TYPE_8", 1, false),
    L_BUY_TYPE_9("L_BUY_TYPE_9", 1, false),
    /**
     * The 40 L_NUM constants follow the pattern L_NUM_r_i, with r from 1 to 4 and i from 0 to 9,
     * ordered by i. Every one has length 1 and none is required, not even those with i = 0, unlike
     * index 0 of the other groups.
     */
    L_NUM_1_0("L_NUM_1_0", 1, false),
    L_NUM_2_0("L_NUM_2_0", 1, false),
    L_NUM_3_0("L_NUM_3_0", 1, false),
    L_NUM_4_0("L_NUM_4_0", 1, false),
    L_NUM_1_1("L_NUM_1_1", 1, false),
    L_NUM_2_1("L_NUM_2_1", 1, false),
    L_NUM_3_1("L_NUM_3_1", 1, false),
    L_NUM_4_1("L_NUM_4_1", 1, false),
    L_NUM_1_2("L_NUM_1_2", 1, false),
    L_NUM_2_2("L_NUM_2_2", 1, false),
    L_NUM_3_2("L_NUM_3_2", 1, false),
    L_NUM_4_2("L_NUM_4_2", 1, false),
    L_NUM_1_3("L_NUM_1_3", 1, false),
    L_NUM_2_3("L_NUM_2_3", 1, false),
    L_NUM_3_3("L_NUM_3_3", 1, false),
    L_NUM_4_3("L_NUM_4_3", 1, false),
    L_NUM_1_4("L_NUM_1_4", 1, false),
    L_NUM_2_4("L_NUM_2_4", 1, false),
    L_NUM_3_4("L_NUM_3_4", 1, false),
    L_NUM_4_4("L_NUM_4_4", 1, false),
    L_NUM_1_5("L_NUM_1_5", 1, false),
    L_NUM_2_5("L_NUM_2_5", 1, false),
    L_NUM_3_5("L_NUM_3_5", 1, false),
    L_NUM_4_5("L_NUM_4_5", 1, false),
    L_NUM_1_6("L_NUM_1_6", 1, false),
    L_NUM_2_6("L_NUM_2_6", 1, false),
    L_NUM_3_6("L_NUM_3_6", 1, false),
    L_NUM_4_6("L_NUM_4_6", 1, false),
    L_NUM_1_7("L_NUM_1_7", 1, false),
    L_NUM_2_7("L_NUM_2_7", 1, false),
    L_NUM_3_7("L_NUM_3_7", 1, false),
    L_NUM_4_7("L_NUM_4_7", 1, false),
    L_NUM_1_8("L_NUM_1_8", 1, false),
    L_NUM_2_8("L_NUM_2_8", 1, false),
    L_NUM_3_8("L_NUM_3_8", 1, false),
    L_NUM_4_8("L_NUM_4_8", 1, false),
    L_NUM_1_9("L_NUM_1_9", 1, false),
    L_NUM_2_9("L_NUM_2_9", 1, false),
    L_NUM_3_9("L_NUM_3_9", 1, false),
    L_NUM_4_9("L_NUM_4_9", 1, false),
    L_QP_0("L_QP_0", 1, true),
    L_QP_1("L_QP_1", 1, false),
    L_QP_2("L_QP_2", 1, false),
    L_QP_3("L_QP_3", 1, false),
    L_QP_4("L_QP_4", 1, false),
    L_QP_5("L_QP_5", 1, false),
    L_QP_6("L_QP_6", 1, false),
    L_QP_7("L_QP_7", 1, false),
    L_QP_8("L_QP_8", 1, false),
    L_QP_9("L_QP_9", 1, false),
    L_CNT_0("L_CNT_0", 2, true),
    L_CNT_1("L_CNT_1", 2, false),
    L_CNT_2("L_CNT_2", 2, false),
    L_CNT_3("L_CNT_3", 2, false),
    L_CNT_4("L_CNT_4", 2, false),
    L_CNT_5("L_CNT_5", 2, false),
    L_CNT_6("L_CNT_6", 2, false),
    L_CNT_7("L_CNT_7", 2, false),
    L_CNT_8("L_CNT_8", 2, false),
    L_CNT_9("L_CNT_9", 2, false),
    L_C_CNT_0("L_C_CNT_0", 2, true),
    L_C_CNT_1("L_C_CNT_1", 2, false),
    L_C_CNT_2("L_C_CNT_2", 2, false),
    L_C_CNT_3("L_C_CNT_3", 2, false),
    L_C_CNT_4("L_C_CNT_4", 2, false),
    L_C_CNT_5("L_C_CNT_5", 2, false),
    L_C_CNT_6("L_C_CNT_6", 2, false),
    L_C_CNT_7("L_C_CNT_7", 2, false),
    L_C_CNT_8("L_C_CNT_8", 2, false),
    L_C_CNT_9("L_C_CNT_9", 2, false),
    L_TOTAL("L_TOTAL", 6, true),
    L_CNT("L_CNT", 2, true),
    L_BUY_PTN("L_BUY_PTN", 1, true),
    L_FLG_MON("L_FLG_MON", 1, false),
    L_FLG_TUE("L_FLG_TUE", 1, false),
    L_FLG_WED("L_FLG_WED", 1, false),
    L_FLG_THU("L_FLG_THU", 1, false),
    L_FLG_FRI("L_FLG_FRI", 1, false),
    L_TYPE_PERIOD("L_TYPE_PERIOD", 1, true),
    L_M_PERIOD("L_M_PERIOD", 1, false),
    L_D_PERIOD_S("L_D_PERIOD_S", 8, false),
    L_D_PERIOD_E("L_D_PERIOD_E", 8, false),
    L_FLG_AUTO_EXTEND("L_FLG_AUTO_EXTEND", 1, true),
    L_CRS("L_CRS", 1, true),
    L_AMT("L_AMT", 1, true),
    L_CND_STATUS("L_CND_STATUS", 1, true),
    L_CND_TYPE("L_CND_TYPE", 1, true),
    L_RCPT_NO("L_RCPT_NO", 20, true),
    L_REG_SET_ID("L_REG_SET_ID", 16, true),
    FC_C_CODE("FC_C_CODE", 3, true), // for FX
    FC_TYPE("FC_TYPE", 1, true), // for FX
    FC_AMOUNT("FC_AMOUNT", 16, true), // for FX
    FC_POINT("FC_POINT", 6, false), // for FX
    FC_RADIO("FC_RADIO", 1, true), // for FX
    /**
     * Required with length 0; DEPOSIT_PERIOD, the CC_SEL_CI entries, CLASS, METHOD and others have
     * the same pairing, so a zero length does not by itself mark a field as optional.
     */
    FC_PERIOD("FC_PERIOD", 0, true), // for FX
    FC_DEPOSIT("FC_DEPOSIT", 1, true), // for FX
    FC_C_ID("FC_C_ID", 4, true), // for FX
    FC_M_TYPE("FC_M_TYPE", 1, true), // for FX
    FC_NUMBER("FC_NUMBER", 4, true), // for FX
    FC_AGREE("FC_AGREE", 1, false), // for FX
    FC_R_FLG("FC_R_FLG", 1, true), //Open account set Receive or Not
    AMOUNT("AMOUNT", 12, true),        // for FC Deposit
    DEPOSIT_PERIOD("DEPOSIT_PERIOD", 0, true), // for FC Deposit
    M_TYPE("M_TYPE", 1, true),      // for FC Deposit
    C_NUMBER("C_NUMBER", 0, false),      // for FC Deposit
    NUMBER("NUMBER", 0, false),      // for FC Deposit
    SELECT_ITEM("SELECT_ITEM", 1, true),      // for FC Deposit
    CAF("CAF", 1, true), // FCC
    MMADDR("MMADDR", 300, true), // FCC
    CMADDR("CMADDR", 300, false), // FCC
    CNSF("CNSF", 1, true), // FCC
    ENSF("ENSF", 1, true), // FCC
    CANT("CANT", 10, true), // FCC
    DANT("DANT", 10, true), // FCC
    LVC("LVC", 3, true), // FCC
    STYPE("STYPE", 1, true), // FCC
    MNVDS("MNVDS", 1, true), // FCC
    CC_SEL_CI_1("CC_SEL_CI_1", 0, true), // CC
    CC_SEL_CI_2("CC_SEL_CI_2", 0, true), // CC
    CC_SEL_CI_3("CC_SEL_CI_3", 0, true), // CC
    CC_SEL_CI_4("CC_SEL_CI_4", 0, true), // CC
    CC_SEL_CI_5("CC_SEL_CI_5", 0, true), // CC
    CC_SEL_CI_6("CC_SEL_CI_6", 0, true), // CC
    CC_SEL_FCOA_1("CC_SEL_FCOA_1", 0, false), // CC
    CC_SEL_FCOA_2("CC_SEL_FCOA_2", 0, false), // CC
    CC_SEL_FCOA_3("CC_SEL_FCOA_3", 0, false), // CC
    CC_SEL_FCTD_1("CC_SEL_FCTD_1", 0, false), // CC
    CC_SEL_FCTD_2("CC_SEL_FCTD_2", 0, false), // CC
    CC_SEL_FCTD_3("CC_SEL_FCTD_3", 0, false), // CC
    CC_SEL_OTCFX_1("CC_SEL_OTCFX_1", 0, false), // CC
    CC_SEL_OTCFX_2("CC_SEL_OTCFX_2", 0, false), // CC
    CC_SEL_OTCFX_3("CC_SEL_OTCFX_3", 0, false), // CC
    CC_SEL_OTCFX_4("CC_SEL_OTCFX_4", 0, false), // CC
    FBID("FBID", 100, false), // Fund Select
    FBAT("FBAT", 1000, false), // Fund Select
    S_TYPE("S_TYPE", 1000, false), // Fund Select
    DFBID("DFBID", 100, true), // Fund Buy
    /**
     * Code "AMT" already belongs to AMT (length 15), so fromCode("AMT") returns AMT and this
     * length-10 entry is reachable only as FBAMT.
     */
    FBAMT("AMT", 10, true), // Fund Buy
    FBMSG("MSG", 500, false), // Fund Buy
    FBUSFG("USFG", 1, false), // Fund Buy
    /**
     * FBUSPTT and FBUSPTF differ only in the required flag, and both share "USPT" with USPT, which
     * is what a lookup by code returns; FBUSPPT, FBUSPPF and USPP work the same way with "USPP".
     */
    FBUSPTT("USPT", 3, true), // Fund Buy
    FBUSPTF("USPT", 3, false), // Fund Buy
    FBUSPPT("USPP", 1, true), // Fund Buy
    FBUSPPF("USPP", 1, false), // Fund Buy
    /**
     * Three constants use code "PIN": PIN (20, required), FBPIN (12, required) and CUSTOMER_PIN
     * (20, optional); fromCode("PIN") returns PIN.
     */
    FBPIN("PIN", 12, true), // Fund Buy
    ITYPE("ITYPE", 1, true), // Fund Buy
    FBSEQ("FBSEQ", 26, true), // Fund Order Status
    FBPGMAX("MAX", 2, true), // Fund Order Status
    VFLG("VFLG", 1, true), // Change notification master setting
    /**
     * Code "EVID" is also used by BILLSPLIT_EVID, and "STID" by BILLSPLIT_STID. These two entries
     * come first, so a lookup by code yields these optional length-0 versions rather than the
     * required ones.
     */
    VIBER_SEND_EVID("EVID", 0, false), // Viber Test send
    VIBER_SEND_STID("STID", 0, false), // Viber Test send
    CUSTNO("CUSTNO", 10, true),
    ACKEY("ACKEY", 6, true),
    ETNO("ETNO", 7, true),
    BRNO("BRNO", 3, true),
    /**
     * Same code as CUSTNO but length 0 and optional; a lookup by "CUSTNO" returns CUSTNO, not this
     * constant.
     */
    CUSTNO_NULLABLE("CUSTNO", 0, false),
    CLASS("CLASS", 0, true),
    METHOD("METHOD", 0, true),
    ERRCODE("ERRCODE", 0, false),
    TTK("TTK", 32, true),
    /**
     * USEID_OPT, BYEAR_OPT, BMONTH_OPT and BDAY_OPT repeat the codes and lengths of USEID, BYEAR,
     * BMONTH and BDAY with required set to false; fromCode returns the required originals.
     */
    USEID_OPT("USEID", 12, false),
    BYEAR_OPT("BYEAR", 4, false),
    BMONTH_OPT("BMONTH", 2, false),
    BDAY_OPT("BDAY", 2, false),
    LAT("LAT", 11, true), //緯度
    LNG("LNG", 11, true), //経度
    RADIUS("RADIUS", 4, true),
    ASD("ASD", 1, true), //選択店舗
    U_LIMIT("U_LIMIT", 4, true),
    S_NAME("S_NAME", 0, true), //店舗名
    PRIORITY("PRIORITY", 1, true),
    REGION("REGION", 2, true),
    CITY("CITY", 3, true),
    ADDRESS("ADDRESS", 100, true),
    QRPIN("QRPIN", 4, true),
    QRTKN("QRTKN", 100, true),
    QRTXT("QRTXT", 3000, true),
    BARCODE("BARCODE", 0, true),
    QRCODE("QRCODE", 0, true),
    LOGINAUTHKEY("LOGINAUTHKEY", 0, true),
    PROM_TYPE("PROM_TYPE", 0, false), // Product menu
    PROM_OFFSET("PROM_OFFSET", 0, false), // Product menu
    DEPT_TYPE("DEPT_TYPE", 0, false), // sub coupon
    DEPT_GET_FLG("DEPT_GET_FLG", 0, false), // sub coupon
    PROM_ID("PROM_ID", 0, false), // sub coupon
    MEDIA_RID("MEDIA_RID", 0, false), // Inquiry
    MEDIA_TYPE("MEDIA_TYPE", 0, false), // Inquiry
    Q_NUM("Q_NUM", 0, false), // Inquiry
    ANSWERS("ANSWERS", 0, false), // Inquiry
    OFFSET("OFFSET", 0, false), // Inquiry
    V_ID("V_ID", 0, false), // Inquiry
    ZIP1("ZIP1", 0, false), // ZipCode
    ZIP2("ZIP2", 0, false), // ZipCode
    PRODUCTS("PRODUCTS", 0, true), // Ele Trade
    RECEIPT1("RECEIPT1", 0, true), // Ele Trade
    RECEIPT2("RECEIPT2", 0, false), // Ele Trade
    RECEIPT3("RECEIPT3", 0, false), // Ele Trade
    RECEIPT4("RECEIPT4", 0, false), // Ele Trade
    RECEIPT5("RECEIPT5", 0, false), // Ele Trade
    BILLSPLIT_EV_NAME("EV_NAME", 30, true), //新規イベント作成用
    BILLSPLIT_TOTAL("TOTAL", 8, true), //新規イベント作成用
    BILLSPLIT_MESSAGE("MESSAGE", 50, false), //新規イベント作成用
    BILLSPLIT_CONTAINS_ME_FLAG("CONTAINS_ME_FLAG", 1, true), //新規イベント作成用
    /**
     * Its code is "HONORIFIC_FLAG" rather than the constant's name, so lookups by code must use
     * that string.
     */
    BILLSPLIT_COMPELLATION_FLAG("HONORIFIC_FLAG", 1, true), //新規イベント作成用
    BILLSPLIT_MEMBER_NUM("MEMBER_NUM", 2, true), //新規イベント作成用
    BILLSPLIT_MEMBERS("MEMBERS", 0, true), //参加者指定
    BILLSPLIT_EVID("EVID", 0, true), //詳細イベントIDリスト
    BILLSPLIT_VBAT("VBAT", 0, false), //担当者手動確認フラグ
    BILLSPLIT_STID("STID", 0, true), //通知ステータス
    BILLSPLIT_STATUS("STATUS", 1, true), //イベントステータス
    ATID("ATID", 0, true),
    MAFLG("MAFLG", 1, true),
    DBID("DBID", 0, true),
    DPC("DPC", 0, true),
    /**
     * The code is "BACKGROUNDID", spelled differently from the constant name; fromCode matches
     * only the code.
     */
    BACKGROND_ID("BACKGROUNDID", 10, false), // 引き落とし口座未指定登録(変更)
    DSYM("DSYM", 6, false), // 証券連携
    CATY("CATY", 1, false), // 証券連携
    CUSTOMER_PIN("PIN", 20, false); // 証券連携
    /**
     * All three fields are assigned only in the constructor, and no method here changes them, so
     * each constant keeps the values it was declared with.
     */
    private String code;
    private int length;
    private boolean required;

    /**
     * Returns the first constant, in declaration order, whose code equals the argument exactly
     * (case-sensitive), so when codes are shared the earliest constant always wins;
     * fromCode("USPT") gives USPT, not FBUSPTT.
     */
    public static TelegramField fromCode(String code) {
        // Null or empty input fails at once with an IllegalArgumentException that carries no
        // message, before any scan.
        if (code == null || code.length() == 0) {
            throw new IllegalArgumentException();
        }
        // values() returns a new array on every call, so each lookup copies and walks the whole
        // constant list; the cost grows with the number of constants.
        for (TelegramField value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        // An unknown code, including a differently cased one such as "ver", ends here with the
        // same messageless exception as null or empty input, so callers cannot tell the two cases
        // apart by exception type.
        throw new IllegalArgumentException();
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Returns the declared length unchanged, which for many constants is 0.
     */
    public int getLength() {
        return this.length;
    }

    public boolean isRequired() {
        return this.required;
    }

    /**
     * Stores the three arguments as given, without checking them.
     */
    private TelegramField(String code, int length, boolean required) {
        this.code = code;
        this.length = length;
        this.required = required;
    }
}
