/*
 * Lists each telegram kind as an enum constant that pairs a code string with the ordered
 * TelegramField entries that kind carries, and derives a command name and a CID name from that
 * code. Each constant's body overrides getFields to build a fresh array. A few constants also
 * override getCodeWithSuffix, getCidName or getCmdName. The constructor stores the code, then uses
 * getGroup to fill cmdName and cidName: a leading "5" selects group 5000, anything else selects
 * 1000. fromCode maps a code string back to the first constant declared with it. withSuffix
 * attaches a suffix to the shared constant, which getCodeWithSuffix and getSuffixUpper read later.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * This class is the place where we keep all informations of Telegram.<br>
 * <b>All fields of telegrams must be defined here too.</b>
 */

public enum TelegramType {
    /**
     * Code "0000" is not the "0" that fromCode answers with null, so fromCode("0000") finds this
     * constant. It starts with "0", so the constructor derives cmdName "SMP_CMD_0000" and cidName
     * "SMP_CID_0000". TCOMMON5 lists the first three of these four fields, VER, CMD and CID, and
     * leaves out TKN.
     */
    TCOMMON0("0000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.VER, TelegramField.CMD, TelegramField.CID, TelegramField.TKN};
        }
    },
    /**
     * The "v2" is part of the code string itself, not a suffix added by withSuffix. fromCode
     * compares with case-sensitive equals, so it needs exactly "0001v2"; "0001V2" or "0001" throws
     * IllegalArgumentException.
     */
    T0001v2("0001v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TMID, TelegramField.VFLG, TelegramField.MAFLG};
        }
    },
    /**
     * The code begins with "P", not "5", so getGroup returns 1000 and the names become
     * "SMP_CMD_PAY_RB0001v2" and "SMP_CID_PAY_RB0001v2". Its field list matches T0001v2 but is
     * built in a separate array, so editing one list leaves the other unchanged.
     */
    T0001v2PAY("PAY_RB0001v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TMID, TelegramField.VFLG, TelegramField.MAFLG};
        }
    },
    T0002("0002") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.USEID, TelegramField.PASSWD, TelegramField.FXINITFLAG};
        }
    },
    /**
     * An empty array, rather than null, lets getFieldCount return 0 for this kind instead of
     * throwing. The other constants with no fields follow the same pattern.
     */
    T0003("0003") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0004("0004") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.SQCD};
        }
    },
    /**
     * PASSWD, DID, FXINITFLAG and PFLG, in this order, are also the last four fields of T0240,
     * which puts USEID in front of them.
     */
    T0005("0005") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PASSWD, TelegramField.DID, TelegramField.FXINITFLAG, TelegramField.PFLG};
        }
    },
    /**
     * Same four fields, in the same order, as T0005 under a "PAY_RB" code. Each list is written
     * out separately, so a change to T0005 must be copied here by hand.
     */
    T0005PAY("PAY_RB0005") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PASSWD, TelegramField.DID, TelegramField.FXINITFLAG, TelegramField.PFLG};
        }
    },
    /**
     * Uses BYEAR, BMONTH and BDAY, while T0023 and several later kinds use the separate BYEAR_OPT,
     * BMONTH_OPT and BDAY_OPT constants. Swapping one set for the other changes which
     * TelegramField entries callers receive.
     */
    T0006("0006") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.BYEAR, TelegramField.BMONTH, TelegramField.BDAY};
        }
    },
    T0009("0009") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0009PAY("PAY_RB0009") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0010("0010") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * A two-field list, STATEMENT_OFFSET then STATEMENT_INQUIRY_ACQUISITIONS_NUMBER. getFieldCount
     * returns 2 for it.
     */
    T0011("0011") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.STATEMENT_OFFSET,TelegramField.STATEMENT_INQUIRY_ACQUISITIONS_NUMBER};
        }
    },
    /**
     * The constant name has no "v2", but the code does. fromCode("0014") therefore throws, and
     * only "0014v2" resolves to this constant. cmdName becomes "SMP_CMD_0014v2".
     */
    T0014("0014v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.CST_IDS};
        }
    },
    /**
     * The code already contains an underscore. With suffix "x", getCodeWithSuffix returns
     * "0014_Partner_X", so a caller cannot split that result on the first underscore to recover
     * the code.
     */
    T0014_Partner("0014_Partner") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Repeats T0014's single CST_IDS field and adds ATID as a second one, under the code
     * "0014v2_additional".
     */
    T0014_additional("0014v2_additional") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.CST_IDS, TelegramField.ATID};
        }
    },
    T0020("0020") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0021("0021") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Nine fields. T0022P repeats the same nine in the same order under its own code.
     */
    T0022("0022") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.RVADD,
                    TelegramField.SDMNY,
                    TelegramField.SDCNT,
                    TelegramField.SDADD,
                    TelegramField.NYFLG,
                    TelegramField.SNAME,
                    TelegramField.FNAME,
                    TelegramField.REGFLG,
                    TelegramField.ASFLG};
        }
    },
    /**
     * PIN followed by the optional birth-date trio. T0023P extends this list with USFG, USPT and
     * USPP, for seven fields in total.
     */
    T0023("0023") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT};
        }
    },
    /**
     * A field-for-field copy of T0022 under the code "0022P". The code starts with "0", so this
     * kind also falls in group 1000.
     */
    T0022P("0022P") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.RVADD,
                    TelegramField.SDMNY,
                    TelegramField.SDCNT,
                    TelegramField.SDADD,
                    TelegramField.NYFLG,
                    TelegramField.SNAME,
                    TelegramField.FNAME,
                    TelegramField.REGFLG,
                    TelegramField.ASFLG};
        }
    },
    /**
     * The four T0023 fields plus USFG, USPT and USPP. The same three trailing fields appear after
     * PIN, RFG and the optional birth-date fields in T0052, T0064v2 and T0068v2.
     */
    T0023P("0023P") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT, TelegramField.USFG, TelegramField.USPT, TelegramField.USPP};
        }
    },
    T0024("0024") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.DST, TelegramField.SSYS, TelegramField.GNAVI};
        }
    },
    /**
     * TKEY then TMID. Because the code is "0026", the derived names are "SMP_CMD_0026" and
     * "SMP_CID_0026", the same strings that T5105 returns from its overrides.
     */
    T0026("0026") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TKEY, TelegramField.TMID};
        }
    },
    T0080("0080") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.INQRY_TYPE};
        }
    },
    T0081("0081") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.MSGNO, TelegramField.MSG_TYPE};
        }
    },
    T0091("0091") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.NEWID, TelegramField.NEWIDC};
        }
    },
    /**
     * Takes USEID_OPT, a different TelegramField constant from the USEID that T0002, T0104 and
     * T0121 list.
     */
    T0092("0092") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.USEID_OPT, TelegramField.PASSWD};
        }
    },
    T0093("0093") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.NEWPW, TelegramField.NEWPWC};
        }
    },
    T0095("0095") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.PINC};
        }
    },
    T0096("0096") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0096PAY("PAY_RB0096") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0097("0097") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0098("0098") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.MADDR};
        }
    },
    T0099("0099") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.SQCD};
        }
    },
    T0100("0100") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * BCHNO and ACNO, in this order, also make up all of T0990PAY and the last two fields of
     * T0150.
     */
    T0101("0101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCHNO, TelegramField.ACNO, TelegramField.PASSWD};
        }
    },
    T0102("0102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BYEAR, TelegramField.BMONTH, TelegramField.BDAY};
        }
    },
    T0103("0103") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0104("0104") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.USEID, TelegramField.PIN};
        }
    },
    T0120("0120") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TMID};
        }
    },
    T0121("0121") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.USEID, TelegramField.PASSWD};
        }
    },
    T0122("0122") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PASSWD};
        }
    },
    T0123("0123") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * The "b" is written into the code itself. T0120b with no suffix yields "0120b" from
     * getCodeWithSuffix, whereas T0120.withSuffix("b") yields "0120_B". The four "b" kinds copy
     * the field lists of T0120 to T0123.
     */
    T0120b("0120b") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TMID};
        }
    },
    T0121b("0121b") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.USEID, TelegramField.PASSWD};
        }
    },
    T0122b("0122b") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PASSWD};
        }
    },
    T0123b("0123b") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Sits out of numeric order. The order of declaration matters only to values() and to fromCode
     * when a code repeats, and "0012" appears once.
     */
    T0012("0012") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.INFNO};
        }
    },
    T0031("0031") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Nine fields. T0110 lists the same nine in the same order, and T0034 keeps only BCD, CCD,
     * ANUM and ECD.
     */
    T0033v2("0033v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD, TelegramField.BNKANA, TelegramField.BNKANJI, TelegramField.CCD,
                    TelegramField.CNKANA, TelegramField.CNKANJI, TelegramField.ANUM, TelegramField.ANAME, TelegramField.ECD};
        }
    },
    T0034("0034") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD, TelegramField.CCD, TelegramField.ANUM, TelegramField.ECD};
        }
    },
    T0040("0040") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD};
        }
    },
    T0041("0041") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BNM};
        }
    },
    T0042("0042") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0043("0043") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD, TelegramField.CCD};
        }
    },
    T0044("0044") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD, TelegramField.CNM};
        }
    },
    T0050("0050") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Six fields starting with TFLG. T0054 drops TFLG and appends TYEAR, TMONTH and TDAY, for
     * eight fields.
     */
    T0051("0051") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TFLG, TelegramField.TCCD,
                    TelegramField.TCAN, TelegramField.AMT,
                    TelegramField.COM, TelegramField.DNMKN};
        }
    },
    /**
     * Eight fields. T0064v2 has the identical list, T0056 keeps only the first five, and T0068v2
     * appends WDFG for nine.
     */
    T0052("0052") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.RFG, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT, TelegramField.USFG, TelegramField.USPT, TelegramField.USPP};
        }
    },
    T0053("0053") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0054("0054") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TCCD,
                    TelegramField.TCAN, TelegramField.AMT,
                    TelegramField.COM, TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY};
        }
    },
    /**
     * The last six fields of T0054, without TCCD and TCAN.
     */
    T0055("0055") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.AMT,
                    TelegramField.COM, TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY};
        }
    },
    T0056("0056") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.RFG, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT};
        }
    },
    /**
     * Places BNKANJI before BNKANA and CNKANJI before CNKANA, the reverse of their order in
     * T0033v2 and T0110. A caller that walks the arrays sees a different sequence for each kind.
     */
    T0060v2("0060v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCD,
                    TelegramField.BNKANJI, TelegramField.BNKANA,
                    TelegramField.CCD,
                    TelegramField.CNKANJI, TelegramField.CNKANA};
        }
    },
    /**
     * Eight fields ending in TSELECT. T0063v2 keeps the last six, from AMT onward.
     */
    T0061v2("0061v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TECD, TelegramField.TCAN,
                    TelegramField.AMT,
                    TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY, TelegramField.TSELECT};
        }
    },
    T0062v2("0062v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.CONM};
        }
    },
    T0063v2("0063v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.AMT,
                    TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY, TelegramField.TSELECT};
        }
    },
    T0064v2("0064v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.RFG, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT, TelegramField.USFG, TelegramField.USPT, TelegramField.USPP};
        }
    },
    T0065("0065") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Eight fields. T0067 keeps AMT, DNMKN and the three T-date fields.
     */
    T0066("0066") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.TECD,
                    TelegramField.TCAN,
                    TelegramField.CONM,
                    TelegramField.AMT,
                    TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY};
        }
    },
    T0067("0067") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.AMT,
                    TelegramField.DNMKN,
                    TelegramField.TYEAR, TelegramField.TMONTH, TelegramField.TDAY};
        }
    },
    /**
     * The same eight fields as T0064v2 plus WDFG, so getFieldCount returns 9.
     */
    T0068v2("0068v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.RFG, TelegramField.BYEAR_OPT, TelegramField.BMONTH_OPT, TelegramField.BDAY_OPT, TelegramField.USFG, TelegramField.USPT, TelegramField.USPP, TelegramField.WDFG};
        }
    },
    T0070("0070") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * T0071 and T0072 have distinct codes but identical one-field lists containing TRDNO.
     */
    T0071("0071") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TRDNO};
        }
    },
    T0072("0072") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TRDNO};
        }
    },

    T0110("0110") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BCD, TelegramField.BNKANA,
                    TelegramField.BNKANJI, TelegramField.CCD,
                    TelegramField.CNKANA, TelegramField.CNKANJI,
                    TelegramField.ANUM, TelegramField.ANAME,
                    TelegramField.ECD};
        }
    },
    /**
     * The order is DNMKN, TDAY, AMT, COM, HTDAY, so TDAY comes before AMT here, unlike the
     * date-last lists of T0054 and T0055.
     */
    T0111("0111") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.DNMKN,
                    TelegramField.TDAY, TelegramField.AMT,
                    TelegramField.COM, TelegramField.HTDAY};
        }
    },
    T0112("0112") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN};
        }
    },
    T0113("0113") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0114("0114") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.SEQ};
        }
    },
    T0115("0115") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0130("0130") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0140("0140") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.RNUM1, TelegramField.RNUM2};
        }
    },
    /**
     * Six fields: PIN, the non-optional birth-date trio, then BCHNO and ACNO.
     */
    T0150("0150") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN, TelegramField.BYEAR, TelegramField.BMONTH, TelegramField.BDAY, TelegramField.BCHNO, TelegramField.ACNO};
        }
    },
    /**
     * The code begins with "P", so this kind is in group 1000 even though it is declared among the
     * 0xxx kinds.
     */
    T0990PAY("PAY_RB0990") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BCHNO,
                    TelegramField.ACNO};
        }
    },
    T0301("0301") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BACKGROND_ID
            };
        }
    },
    T0320("0320") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.STYPE_LANG_CHECK
            };
        }
    },

    /**
     * getGroup looks only at the first character. "0500v2" starts with "0" and lands in group
     * 1000, while "5000" would land in 5000.
     */
    T0500v2("0500v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0510("0510") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Four fields. T0514v2 drops C_NUMBER and reorders the rest as AMOUNT, M_TYPE, DEPOSIT_PERIOD.
     */
    T0511("0511") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.AMOUNT,
                    TelegramField.DEPOSIT_PERIOD,
                    TelegramField.M_TYPE,
                    TelegramField.C_NUMBER
            };
        }
    },
    T0512("0512") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0513v2("0513v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0514v2("0514v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.AMOUNT,
                    TelegramField.M_TYPE,
                    TelegramField.DEPOSIT_PERIOD
            };
        }
    },
    T0520("0520") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.SELECT_ITEM
            };
        }
    },
    T0521("0521") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.NUMBER
            };
        }
    },
    T0522("0522") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.M_TYPE,
                    TelegramField.PIN
            };
        }
    },
    T0523v2("0523v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.NUMBER
            };
        }
    },
    T0524("0524") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T1000("1000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T1100("1100") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.LTYPE
            };
        }
    },
    /**
     * Ten blocks of nine indexed fields, numbered 0 to 9, each running L_ORDR, L_BUY_TYPE, L_NUM_1
     * to L_NUM_4, L_QP, L_CNT and L_C_CNT, followed by L_TOTAL. That is 10 × 9 + 1 = 91 fields,
     * the value getFieldCount returns. A new index needs all nine entries placed before L_TOTAL.
     */
    T1101("1101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_ORDR_0,
                    TelegramField.L_BUY_TYPE_0,
                    TelegramField.L_NUM_1_0,
                    TelegramField.L_NUM_2_0,
                    TelegramField.L_NUM_3_0,
                    TelegramField.L_NUM_4_0,
                    TelegramField.L_QP_0,
                    TelegramField.L_CNT_0,
                    TelegramField.L_C_CNT_0,
                    TelegramField.L_ORDR_1,
                    TelegramField.L_BUY_TYPE_1,
                    TelegramField.L_NUM_1_1,
                    TelegramField.L_NUM_2_1,
                    TelegramField.L_NUM_3_1,
                    TelegramField.L_NUM_4_1,
                    TelegramField.L_QP_1,
                    TelegramField.L_CNT_1,
                    TelegramField.L_C_CNT_1,
                    TelegramField.L_ORDR_2,
                    TelegramField.L_BUY_TYPE_2,
                    TelegramField.L_NUM_1_2,
                    TelegramField.L_NUM_2_2,
                    TelegramField.L_NUM_3_2,
                    TelegramField.L_NUM_4_2,
                    TelegramField.L_QP_2,
                    TelegramField.L_CNT_2,
                    TelegramField.L_C_CNT_2,
                    TelegramField.L_ORDR_3,
                    TelegramField.L_BUY_TYPE_3,
                    TelegramField.L_NUM_1_3,
                    TelegramField.L_NUM_2_3,
                    TelegramField.L_NUM_3_3,
                    TelegramField.L_NUM_4_3,
                    TelegramField.L_QP_3,
                    TelegramField.L_CNT_3,
                    TelegramField.L_C_CNT_3,
                    TelegramField.L_ORDR_4,
                    TelegramField.L_BUY_TYPE_4,
                    TelegramField.L_NUM_1_4,
                    TelegramField.L_NUM_2_4,
                    TelegramField.L_NUM_3_4,
                    TelegramField.L_NUM_4_4,
                    TelegramField.L_QP_4,
                    TelegramField.L_CNT_4,
                    TelegramField.L_C_CNT_4,
                    TelegramField.L_ORDR_5,
                    TelegramField.L_BUY_TYPE_5,
                    TelegramField.L_NUM_1_5,
                    TelegramField.L_NUM_2_5,
                    TelegramField.L_NUM_3_5,
                    TelegramField.L_NUM_4_5,
                    TelegramField.L_QP_5,
                    TelegramField.L_CNT_5,
                    TelegramField.L_C_CNT_5,
                    TelegramField.L_ORDR_6,
                    TelegramField.L_BUY_TYPE_6,
                    TelegramField.L_NUM_1_6,
                    TelegramField.L_NUM_2_6,
                    TelegramField.L_NUM_3_6,
                    TelegramField.L_NUM_4_6,
                    TelegramField.L_QP_6,
                    TelegramField.L_CNT_6,
                    TelegramField.L_C_CNT_6,
                    TelegramField.L_ORDR_7,
                    TelegramField.L_BUY_TYPE_7,
                    TelegramField.L_NUM_1_7,
                    TelegramField.L_NUM_2_7,
                    TelegramField.L_NUM_3_7,
                    TelegramField.L_NUM_4_7,
                    TelegramField.L_QP_7,
                    TelegramField.L_CNT_7,
                    TelegramField.L_C_CNT_7,
                    TelegramField.L_ORDR_8,
                    TelegramField.L_BUY_TYPE_8,
                    TelegramField.L_NUM_1_8,
                    TelegramField.L_NUM_2_8,
                    TelegramField.L_NUM_3_8,
                    TelegramField.L_NUM_4_8,
                    TelegramField.L_QP_8,
                    TelegramField.L_CNT_8,
                    TelegramField.L_C_CNT_8,
                    TelegramField.L_ORDR_9,
                    TelegramField.L_BUY_TYPE_9,
                    TelegramField.L_NUM_1_9,
                    TelegramField.L_NUM_2_9,
                    TelegramField.L_NUM_3_9,
                    TelegramField.L_NUM_4_9,
                    TelegramField.L_QP_9,
                    TelegramField.L_CNT_9,
                    TelegramField.L_C_CNT_9,

                    TelegramField.L_TOTAL
            };
        }
    },
    T1102("1102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T1200("1200") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.LTYPE
            };
        }
    },
    /**
     * Five blocks of seven, numbered 0 to 4. These are the T1101 block fields without L_CNT and
     * L_C_CNT, so 5 × 7 = 35 fields and no total entry.
     */
    T1201("1201") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_ORDR_0,
                    TelegramField.L_BUY_TYPE_0,
                    TelegramField.L_NUM_1_0,
                    TelegramField.L_NUM_2_0,
                    TelegramField.L_NUM_3_0,
                    TelegramField.L_NUM_4_0,
                    TelegramField.L_QP_0,
                    TelegramField.L_ORDR_1,
                    TelegramField.L_BUY_TYPE_1,
                    TelegramField.L_NUM_1_1,
                    TelegramField.L_NUM_2_1,
                    TelegramField.L_NUM_3_1,
                    TelegramField.L_NUM_4_1,
                    TelegramField.L_QP_1,
                    TelegramField.L_ORDR_2,
                    TelegramField.L_BUY_TYPE_2,
                    TelegramField.L_NUM_1_2,
                    TelegramField.L_NUM_2_2,
                    TelegramField.L_NUM_3_2,
                    TelegramField.L_NUM_4_2,
                    TelegramField.L_QP_2,
                    TelegramField.L_ORDR_3,
                    TelegramField.L_BUY_TYPE_3,
                    TelegramField.L_NUM_1_3,
                    TelegramField.L_NUM_2_3,
                    TelegramField.L_NUM_3_3,
                    TelegramField.L_NUM_4_3,
                    TelegramField.L_QP_3,
                    TelegramField.L_ORDR_4,
                    TelegramField.L_BUY_TYPE_4,
                    TelegramField.L_NUM_1_4,
                    TelegramField.L_NUM_2_4,
                    TelegramField.L_NUM_3_4,
                    TelegramField.L_NUM_4_4,
                    TelegramField.L_QP_4
            };
        }
    },
    /**
     * Twelve fields, including one flag for each weekday from Monday to Friday.
     */
    T1202("1202") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_CNT,
                    TelegramField.L_BUY_PTN,
                    TelegramField.L_FLG_MON,
                    TelegramField.L_FLG_TUE,
                    TelegramField.L_FLG_WED,
                    TelegramField.L_FLG_THU,
                    TelegramField.L_FLG_FRI,
                    TelegramField.L_TYPE_PERIOD,
                    TelegramField.L_M_PERIOD,
                    TelegramField.L_D_PERIOD_S,
                    TelegramField.L_D_PERIOD_E,
                    TelegramField.L_FLG_AUTO_EXTEND
            };
        }
    },
    T1203("1203") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T1300("1300") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T1301("1301") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_CRS,
                    TelegramField.L_AMT
            };
        }
    },
    T1302("1302") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T1400("1400") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T1401("1401") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_CND_STATUS,
                    TelegramField.L_CND_TYPE
            };
        }
    },
    T1402("1402") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_RCPT_NO
            };
        }
    },
    T1500("1500") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T1501("1501") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_CND_STATUS,
                    TelegramField.L_CND_TYPE
            };
        }
    },
    T1502("1502") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_REG_SET_ID
            };
        }
    },
    T1504("1504") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.L_REG_SET_ID
            };
        }
    },
    /**
     * T2000 and T2000v2 are separate constants with separate codes, and both carry no fields.
     * fromCode treats "2000" and "2000v2" as unrelated strings.
     */
    T2000("2000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T2000v2("2000v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T2001("2001") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE
            };
        }
    },
    T2100v3("2100v3") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE
            };
        }
    },
    /**
     * Four fields. T2611v2 reuses FC_TYPE, FC_AMOUNT, FC_POINT and FC_RADIO and adds FC_C_ID,
     * FC_M_TYPE and C_NUMBER, for seven.
     */
    T2101v2("2101v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_TYPE,
                    TelegramField.FC_AMOUNT,
                    TelegramField.FC_POINT,
                    TelegramField.FC_RADIO
            };
        }
    },
    /**
     * Although the initializer's braces span two lines, it builds a zero-length array just like
     * the one-line form.
     */
    T2102("2102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },
    T2103("2103") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },

    T2200("2200") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE
            };
        }
    },
    T2201("2201") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_TYPE,
                    TelegramField.FC_AMOUNT,
                    TelegramField.PIN
            };
        }
    },
    T2202("2202") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },
    T2203("2203") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },
    T2300("2300") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE
            };
        }
    },
    T2500("2500") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },
    T2501("2501") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T2600v2("2600v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Four fields. C_NUMBER is shared with T0511 and T2611v2, while the other three use the FC_
     * prefix.
     */
    T2610v2("2610v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE,
                    TelegramField.FC_PERIOD,
                    TelegramField.FC_DEPOSIT,
                    TelegramField.C_NUMBER
            };
        }
    },
    T2611v2("2611v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_TYPE,
                    TelegramField.FC_C_ID,
                    TelegramField.FC_AMOUNT,
                    TelegramField.FC_M_TYPE,
                    TelegramField.C_NUMBER,
                    TelegramField.FC_POINT,
                    TelegramField.FC_RADIO
            };
        }
    },
    T2612("2612") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_AGREE,
                    TelegramField.FC_R_FLG
            };
        }
    },
    T2613("2613") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
            };
        }
    },
    T2620("2620") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE
            };
        }
    },
    T2630("2630") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_NUMBER
            };
        }
    },
    T2631("2631") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_M_TYPE,
                    TelegramField.PIN
            };
        }
    },
    T2640("2640") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_NUMBER
            };
        }
    },
    T2641("2641") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T2650("2650") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FC_C_CODE,
                    TelegramField.FC_NUMBER
            };
        }
    },
    T3000("3000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T3001v2("3001v2") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T3002("3002") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.CAF
            };
        }
    },
    T3003("3003") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Six fields. T3008 lists the same first five without CAF.
     */
    T3004("3004") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.MMADDR,
                    TelegramField.CMADDR,
                    TelegramField.CNSF,
                    TelegramField.ENSF,
                    TelegramField.MNVDS,
                    TelegramField.CAF
            };
        }
    },
    T3005("3005") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T3006("3006") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.LVC
            };
        }
    },
    T3007("3007") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.STYPE,
                    TelegramField.CAF
            };
        }
    },
    T3008("3008") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.MMADDR,
                    TelegramField.CMADDR,
                    TelegramField.CNSF,
                    TelegramField.ENSF,
                    TelegramField.MNVDS
            };
        }
    },
    /**
     * The brace on the following line is only layout. The constant body overrides getFields the
     * same way as the others.
     */
    T3100("3100")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.CANT
                    };
                }
            },
    T3101("3101")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.PIN
                    };
                }
            },
    T3200("3200")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.DANT
                    };
                }
            },
    T3201("3201")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.PIN
                    };
                }
            },
    T3300("3300")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{};
                }
            },
    T3301("3301")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.PIN
                    };
                }
            },
    /**
     * Sixteen fields: six CC_SEL_CI, three CC_SEL_FCOA, three CC_SEL_FCTD and four CC_SEL_OTCFX.
     * The comma after the last element is legal Java and adds no element.
     */
    T4001("4001")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{
                            TelegramField.CC_SEL_CI_1,
                            TelegramField.CC_SEL_CI_2,
                            TelegramField.CC_SEL_CI_3,
                            TelegramField.CC_SEL_CI_4,
                            TelegramField.CC_SEL_CI_5,
                            TelegramField.CC_SEL_CI_6,
                            TelegramField.CC_SEL_FCOA_1,
                            TelegramField.CC_SEL_FCOA_2,
                            TelegramField.CC_SEL_FCOA_3,
                            TelegramField.CC_SEL_FCTD_1,
                            TelegramField.CC_SEL_FCTD_2,
                            TelegramField.CC_SEL_FCTD_3,
                            TelegramField.CC_SEL_OTCFX_1,
                            TelegramField.CC_SEL_OTCFX_2,
                            TelegramField.CC_SEL_OTCFX_3,
                            TelegramField.CC_SEL_OTCFX_4,
                    };
                }
            },
    T4002("4002")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{};
                }
            },
    T4101("4101")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{};
                }
            },
    T4102("4102")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{};
                }
            },
    T4110("4110")
            {
                @Override
                public TelegramField[] getFields() {
                    return new TelegramField[]{};
                }
            },
    /**
     * FBID, FBAT, S_TYPE. T6700 carries exactly the same list, and most 6xxx kinds begin with FBID
     * and FBAT.
     */
    T6000("6000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.S_TYPE};
        }
    },
    T6001("6001") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT};
        }
    },
    T6002("6002") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT};
        }
    },
    T6100("6100") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.DFBID};
        }
    },
    /**
     * Four constants share the code "6101". fromCode returns this one because it is declared
     * first, so T6101TF, T6101FT and T6101FF can only be reached by constant name. This variant
     * pairs FBUSPTT with FBUSPPT, and all four get the names "SMP_CMD_6101" and "SMP_CID_6101".
     */
    T6101TT("6101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FBID,
                    TelegramField.FBAT,
                    TelegramField.FBAMT,
                    TelegramField.FBMSG,
                    TelegramField.FBUSFG,
                    TelegramField.FBUSPTT,
                    TelegramField.FBUSPPT
            };
        }
    },
    /**
     * This constant uses FBUSPTT together with FBUSPPF.
     */
    T6101TF("6101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FBID,
                    TelegramField.FBAT,
                    TelegramField.FBAMT,
                    TelegramField.FBMSG,
                    TelegramField.FBUSFG,
                    TelegramField.FBUSPTT,
                    TelegramField.FBUSPPF
            };
        }
    },
    /**
     * Pairs FBUSPTF with FBUSPPT. The first five fields are the same in all four 6101 constants,
     * and only the final two differ.
     */
    T6101FT("6101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FBID,
                    TelegramField.FBAT,
                    TelegramField.FBAMT,
                    TelegramField.FBMSG,
                    TelegramField.FBUSFG,
                    TelegramField.FBUSPTF,
                    TelegramField.FBUSPPT
            };
        }
    },
    /**
     * This constant uses FBUSPTF and FBUSPPF.
     */
    T6101FF("6101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.FBID,
                    TelegramField.FBAT,
                    TelegramField.FBAMT,
                    TelegramField.FBMSG,
                    TelegramField.FBUSFG,
                    TelegramField.FBUSPTF,
                    TelegramField.FBUSPPF
            };
        }
    },
    /**
     * Five fields. It adds FBPIN and the two VIBER_SEND fields to the FBID and FBAT pair.
     */
    T6102("6102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.FBPIN, TelegramField.VIBER_SEND_EVID, TelegramField.VIBER_SEND_STID};
        }
    },
    T6103("6103") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT};
        }
    },
    T6200("6200") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.ITYPE};
        }
    },
    T6201("6201") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.FBSEQ};
        }
    },
    T6202("6202") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.FBSEQ};
        }
    },
    T6300("6300") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.FBPGMAX};
        }
    },
    T6700("6700") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.FBID, TelegramField.FBAT, TelegramField.S_TYPE};
        }
    },
    /**
     * Seven fields, each carrying the BILLSPLIT_ prefix.
     */
    T6710("6710") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BILLSPLIT_EV_NAME,
                    TelegramField.BILLSPLIT_TOTAL,
                    TelegramField.BILLSPLIT_MESSAGE,
                    TelegramField.BILLSPLIT_CONTAINS_ME_FLAG,
                    TelegramField.BILLSPLIT_COMPELLATION_FLAG,
                    TelegramField.BILLSPLIT_MEMBER_NUM,
                    TelegramField.BILLSPLIT_MEMBERS
            };
        }
    },
    T6711("6711") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T6712("6712") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T6720("6720") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T6721("6721") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BILLSPLIT_EVID
            };
        }
    },
    T6722("6722") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BILLSPLIT_EVID,
                    TelegramField.BILLSPLIT_VBAT
            };
        }
    },
    /**
     * Three fields. BILLSPLIT_EVID is the first field of T6721, T6722, T6723 and T6724 alike.
     */
    T6723("6723") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BILLSPLIT_EVID,
                    TelegramField.BILLSPLIT_STID,
                    TelegramField.BILLSPLIT_STATUS
            };
        }
    },
    T6724("6724") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BILLSPLIT_EVID
            };
        }
    },
    /**
     * The code starts with "5", so the constructor sets cmdName to "EXE_COM_5000" and cidName to
     * the fixed "MEA_0205". Every group-5000 constant shares that CID name except T5105, which
     * overrides it.
     */
    TCOMMON5("5000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.VER, TelegramField.CMD, TelegramField.CID};
        }
    },
    T5101_OPEN("5101") {
        // Returns the constant's own name instead of the code "5101", and never reads suffix.
        // withSuffix still stores a value here, which getSuffixUpper reports, but
        // getCodeWithSuffix ignores it.
        @Override
        public String getCodeWithSuffix() {
            return "T5101_OPEN";
        }

        // Five fields: CUSTNO, the non-optional birth-date trio, and ACKEY.
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.CUSTNO,
                    TelegramField.BYEAR,
                    TelegramField.BMONTH,
                    TelegramField.BDAY,
                    TelegramField.ACKEY};
        }
    },
    T5102("5102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Three fields. The comma after ACNO adds no element, so getFieldCount returns 3.
     */
    T5103("5103") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.CUSTNO,
                    TelegramField.BRNO,
                    TelegramField.ACNO,
            };
        }
    },
    T5104("5104") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Shares "5105" with T5105 and is declared first, so fromCode("5105") always returns this
     * constant. It keeps the derived names "EXE_COM_5105" and "MEA_0205".
     */
    T5105_OPEN("5105") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.CUSTNO_NULLABLE,
                    TelegramField.CLASS,
                    TelegramField.METHOD,
                    TelegramField.ERRCODE
            };
        }
    },
    /**
     * fromCode never reaches this constant because T5105_OPEN comes first with the same code, so
     * callers must use the constant name. Its fields are TKEY then CUSTNO.
     */
    T5105("5105") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.TKEY,
                    TelegramField.CUSTNO
            };
        }

        // Returns a fixed string instead of the cidName field. The constructor set that field to
        // "MEA_0205" because the code starts with "5", and the field stays unused through this
        // method.
        @Override
        public String getCidName() {
            return "SMP_CID_0026";
        }

        // Likewise replaces the derived "EXE_COM_5105" with "SMP_CMD_0026". That is the same
        // command name T0026 derives from its own code.
        @Override
        public String getCmdName() {
            return "SMP_CMD_0026";
        }
    },
    T0160("0160") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0160PAY("PAY_RB0160") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Seven fields. T0161PAY copies the list in the same order.
     */
    T0161("0161") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.TTK,
                    TelegramField.DID,
                    TelegramField.PASSWD,
                    TelegramField.FXINITFLAG,
                    TelegramField.BCHNO_FINGER_TOUCH,
                    TelegramField.USEID,
                    TelegramField.PFLG
            };
        }
    },
    T0161PAY("PAY_RB0161") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.TTK,
                    TelegramField.DID,
                    TelegramField.PASSWD,
                    TelegramField.FXINITFLAG,
                    TelegramField.BCHNO_FINGER_TOUCH,
                    TelegramField.USEID,
                    TelegramField.PFLG
            };
        }
    },
    /**
     * Six fields. T7100 has the identical list under its own code.
     */
    T7000("7000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.LAT
                    , TelegramField.LNG
                    , TelegramField.RADIUS
                    , TelegramField.ASD
                    , TelegramField.U_LIMIT
                    , TelegramField.PRIORITY
            };
        }
    },
    T7010("7010") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T7011("7011") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.REGION
            };
        }
    },
    /**
     * REGION then CITY. T7112 and T8335 use the same pair, and T7011, T7111 and T8334 use REGION
     * alone.
     */
    T7012("7012") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.REGION
                    , TelegramField.CITY
            };
        }
    },
    /**
     * Three fields. T7113 matches this list exactly.
     */
    T7013("7013") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.ADDRESS
                    , TelegramField.ASD
                    , TelegramField.U_LIMIT
            };
        }
    },
    T7020("7020") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.S_NAME
                    , TelegramField.U_LIMIT
            };
        }
    },
    /**
     * Same six fields as T7000. The 71xx kinds mirror the field lists of the 70xx kinds one for
     * one.
     */
    T7100("7100") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.LAT
                    , TelegramField.LNG
                    , TelegramField.RADIUS
                    , TelegramField.ASD
                    , TelegramField.U_LIMIT
                    , TelegramField.PRIORITY
            };
        }
    },
    T7110("7110") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T7111("7111") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.REGION
            };
        }
    },
    T7112("7112") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.REGION
                    , TelegramField.CITY
            };
        }
    },
    T7113("7113") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.ADDRESS
                    , TelegramField.ASD
                    , TelegramField.U_LIMIT
            };
        }
    },
    T7120("7120") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.S_NAME
                    , TelegramField.U_LIMIT
            };
        }
    },
    /**
     * Only QRPIN. T0171 adds QRTKN as a second field.
     */
    T0170("0170") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.QRPIN};
        }
    },
    T0171("0171") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.QRPIN, TelegramField.QRTKN};
        }
    },
    T0180("0180") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0190("0190") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.QRTXT};
        }
    },
    T0191("0191") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.CUSTOMER_PIN};
        }
    },
    T0200("0200") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0210("0210") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0220("0220") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0230("0230") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.ATID};
        }
    },
    /**
     * Five fields: USEID first, then PASSWD, DID, FXINITFLAG and PFLG in the same order as T0005.
     */
    T0240("0240") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.USEID,
                    TelegramField.PASSWD,
                    TelegramField.DID,
                    TelegramField.FXINITFLAG,
                    TelegramField.PFLG
            };
        }
    },
    T0250("0250") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.BCHNO
            };
        }
    },
    T0251("0251") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TMID};
        }
    },
    T0252("0252") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.TKEY};
        }
    },
    /**
     * PFLG comes before DID here, the opposite of their order in T0005 and T0240.
     */
    T0260("0260") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PFLG,
                    TelegramField.DID
            };
        }
    },
    T0270("0270") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0280("0280") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0290("0290") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.DBID, TelegramField.DPC};
        }
    },
    T0300("0300") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.LOGINAUTHKEY};
        }
    },
    T0302("0302") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.CUSTOMER_PIN};
        }
    },
    T0310("0310") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T0400("0400") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.CATY,
                    TelegramField.DSYM
            };
        }
    },
    T0600("0600") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.BARCODE};
        }
    },
    T0601("0601") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PIN
            };
        }
    },
    T0602("0602") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.QRCODE};
        }
    },
    T0603("0603") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.PIN};
        }
    },
    T8000("8000") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * Four fields. The two PROM_ fields come before the two DEPT_ fields.
     */
    T8100("8100") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PROM_TYPE,
                    TelegramField.PROM_OFFSET,
                    TelegramField.DEPT_TYPE,
                    TelegramField.DEPT_GET_FLG
            };
        }
    },
    T8101("8101") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PROM_ID
            };
        }
    },
    /**
     * Five fields. PROM_ID is shared with T8101.
     */
    T8102("8102") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PROM_ID,
                    TelegramField.MEDIA_RID,
                    TelegramField.MEDIA_TYPE,
                    TelegramField.Q_NUM,
                    TelegramField.ANSWERS
            };
        }
    },
    T8200("8200") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    /**
     * PRODUCTS followed by RECEIPT1 to RECEIPT5, six fields in all.
     */
    T8201("8201") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{
                    TelegramField.PRODUCTS,
                    TelegramField.RECEIPT1,
                    TelegramField.RECEIPT2,
                    TelegramField.RECEIPT3,
                    TelegramField.RECEIPT4,
                    TelegramField.RECEIPT5
            };
        }
    },
    T8300("8300") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8310("8310") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.OFFSET};
        }
    },
    T8311("8311") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.V_ID};
        }
    },
    /**
     * Declared after T8311 rather than in numeric order. Its code appears only once, so fromCode
     * finds it wherever it sits.
     */
    T8001("8001") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8320("8320") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8330("8330") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8331("8331") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.ZIP1, TelegramField.ZIP2};
        }
    },
    T8332("8332") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8333("8333") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{};
        }
    },
    T8334("8334") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.REGION};
        }
    },
    /**
     * The semicolon after this last constant ends the constant list. It is required because
     * fields, a constructor and methods follow.
     */
    T8335("8335") {
        @Override
        public TelegramField[] getFields() {
            return new TelegramField[]{TelegramField.REGION, TelegramField.CITY};
        }
    };

    /**
     * Starts as null. In the code shown, only withSuffix assigns it. It is read by
     * getCodeWithSuffix, which T5101_OPEN overrides, and by getSuffixUpper.
     */
    private String suffix;  //eg:OPEN

    /**
     * Set once in the constructor from a non-null literal. fromCode calls equals on it for every
     * constant, and getGroup calls startsWith, so neither handles a null code.
     */
    private String code;    //eg:0002

    /**
     * Set only by the constructor from the group. T5105 bypasses it through its getCmdName
     * override.
     */
    private String cmdName; //eg:SMP_CMD_0002

    /**
     * Group 1000 gets "SMP_CID_" plus the code. Group 5000 gets the fixed "MEA_0205" whatever the
     * code is.
     */
    private String cidName; //eg:SMP_CID_0002

    /**
     * Create enum value; command and cid names are derived from the code's group.
     */
    private TelegramType(String code) {

        // The code must be assigned before the switch, because getGroup reads it through getCode.
        // With the order reversed, startsWith would be called on null and the constant would fail
        // to initialize.
        this.code = code;

        // getGroup returns only 1000 or 5000, so exactly one case runs and both names are always
        // assigned, even without a default branch. For example, code "0002" yields "SMP_CMD_0002"
        // and "SMP_CID_0002".
        switch(getGroup()){
            case 1000:
                this.cmdName = "SMP_CMD_" + code;
                this.cidName = "SMP_CID_" + code;
                break;
            // Here only the command name takes the code. For example, "5102" gives cmdName
            // "EXE_COM_5102" and cidName "MEA_0205", the same CID name as every other code that
            // starts with "5".
            case 5000:
                this.cmdName = "EXE_COM_" + code;
                this.cidName = "MEA_0205";
                break;
        }
    }

    /**
     * This method is similar to {@link #valueOf} but searches by code and
     * returns the first Type whose code matches, even if the code is
     * related to more than one Types.
     * 
     * @param code
     *            code to search for.
     * @return TelegramType corresponding to passed code, or null if code is "0".
     * @throws IllegalArgumentException
     *             if code is null or no Type corresponds to passed code.
     */
    public static TelegramType fromCode(String code) {
        // A null code skips the whole block and reaches the throw, so null yields
        // IllegalArgumentException rather than a NullPointerException.
        if (code != null) {
            // This check runs before the search, so "0" returns null and callers must handle a
            // null result. Only the exact string "0" takes this path, while "0000" goes on to
            // match TCOMMON0.
            if (code.equals("0")) {
                return null;
            }
            // Scans values() in declaration order and stops at the first match. For example,
            // "6101" returns T6101TT and "5105" returns T5105_OPEN, never the later constants that
            // share those codes.
            for (TelegramType t : TelegramType.values()) {
                // Compares only the bare code, with case-sensitive equals. A suffixed string such
                // as "0002_OPEN" matches no constant and ends in the exception.
                if (t.code.equals(code)) {
                    return t;
                }
            }
        }
        // Reached for a null code or for a code that no constant declares. The exception carries
        // no message.
        throw new IllegalArgumentException();
    }

    /**
     * Stores the suffix on the single shared instance of this constant and returns that instance
     * for chaining. For example, T0002.withSuffix("open") makes every later
     * T0002.getCodeWithSuffix() return "0002_OPEN" until another call passes null or "".
     */
    public TelegramType withSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * Get code with suffix - if suffix exists then code is combination of
     * code+"_"+suffix, otherwise the code itself is returned.
     * 
     * @return if this Type has suffix then it returns code and suffix in a
     *         string <a>(CODE_SUFFIX)</a>, otherwise it returns the code;
     *         an empty string if the code does not pass the check.
     */
    public String getCodeWithSuffix() {
        // Falls through to an empty string when StringUtils.isNotEmpty rejects the code. Every
        // code declared above is a non-empty literal.
        if (StringUtils.isNotEmpty(code)) {
            // A null suffix and an empty suffix both mean "no suffix", so either returns the bare
            // code, for example "0002".
            if (suffix == null || suffix.length() == 0) {
                return code;
            } else {
                // Upper-cases only the suffix. For T0014, code "0014v2" with suffix "add" becomes
                // "0014v2_ADD", and the code's lowercase "v" is kept.
                return code + "_" + suffix.toUpperCase();
            }
        } else {
            return "";
        }
    }

    /**
     * Decides the group from the first character alone: "5101" gives 5000, while "0500v2" and
     * "PAY_RB0005" give 1000. The constructor calls this method, so it may read only the code and
     * not cmdName or cidName.
     */
    public int getGroup() {
        return getCode().startsWith("5")?5000:1000;
    }

    public String getCode() {
        return code;
    }

    public String getSuffixUpper() {
        // Passes null and "" through unchanged and upper-cases anything else, so "open" becomes
        // "OPEN". Unlike getCodeWithSuffix, it never checks the code and returns null when no
        // suffix is set.
        return (suffix == null || suffix.length() == 0) ? suffix : suffix.toUpperCase();
    }

    /**
     * Gets fields of this type.<br>
     * <b>But pay attention that the returned {@link TelegramField} objects
     * have no values, they are ONLY field structure information.</b>
     */
    public TelegramField[] getFields() {
        // This base result is reached only by a constant without its own getFields, and every
        // constant declared above supplies one. A new constant without an override would get null
        // here, and getFieldCount would then throw NullPointerException.
        return null;
    }

    public String getCmdName() {
        // Returns the name derived in the constructor. T5105 is the only constant that overrides
        // this method.
        return cmdName;
    }

    public String getCidName() {
        // Returns the derived name. For group-5000 kinds this is "MEA_0205" unless the constant
        // overrides the method, as T5105 does.
        return cidName;
    }

    /**
     * Get number of fields in this Type.
     */
    public int getFieldCount() {
        // Builds a fresh array through the constant's getFields override just to read its length.
        // For example, T1101 gives 91 and T0003 gives 0.
        return getFields().length;
    }
}
