package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.List;

import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * Bank entry whose type marks whether it is this app's own bank (TYPE_NORMAL) or another
 * (TYPE_OTHER).
 */
public class BankInfo implements Serializable {

    /**
     * A match on either BANK_CODE or BANK_NAME is enough to classify an entry as TYPE_NORMAL.
     */
    public static final String BANK_CODE = "0036";
    public static final String BANK_NAME = "Example Co.";

    public static final String TYPE_NORMAL = "1";
    public static final String TYPE_OTHER = "2";

    private static final long serialVersionUID = 1861686678565563571L;

    private String bankCode;
    private String bankName;
    private String branchCode;
    private String type;
    private List<BankItem> items;

    /**
     * <p>
     * Setter for the field {@link #bankCode}.
     * </p>
     *
     * @param bankCode
     *            The {@link #bankCode} to set.
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * <p>
     * Setter for the field {@link #bankName}.
     * </p>
     *
     * @param bankName
     *            The {@link #bankName} to set.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * <p>
     * Setter for the field {@link #branchCode}.
     * </p>
     *
     * @param branchCode
     *            The {@link #branchCode} to set.
     */
    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * <p>
     * Setter for the field {@link #type}.
     * </p>
     *
     * @param type
     *            The {@link #type} to set.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * <p>
     * Setter for the field {@link #items}.
     * </p>
     *
     * @param items
     *            The {@link #items} to set.
     */
    public void setItems(List<BankItem> items) {
        this.items = items;
    }

    /**
     * <p>
     * Constructor for BankInfo.
     * </p>
     *
     * @param bankCode
     *            a {@link java.lang.String} object.
     * @param bankName
     *            a {@link java.lang.String} object.
     * @param branchCode
     *            a {@link java.lang.String} object.
     */
    public BankInfo(String bankCode, String bankName, String branchCode) {

        this.bankCode = bankCode;
        this.bankName = bankName;
        this.branchCode = branchCode;

        // Must run after bankCode and bankName are assigned, because resolveType reads them.
        this.type = resolveType();
    }

    /**
     * <p>
     * Getter for the field {@link #bankCode}.
     * </p>
     *
     * @return Returns the {@link #bankCode}.
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * <p>
     * Getter for the field {@link #bankName}.
     * </p>
     *
     * @return Returns the {@link #bankName}.
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * <p>
     * Getter for the field {@link #branchCode}.
     * </p>
     *
     * @return Returns the {@link #branchCode}.
     */
    public String getBranchCode() {
        return branchCode;
    }

    /**
     * <p>
     * resolveType.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String resolveType() {

        // already assigned
        if (!StringUtils.isEmpty(type)) {
            return type;
        }

        // checking bank code/name to resolve type
        if (BANK_CODE.equals(bankCode) || BANK_NAME.equals(bankName)) {
            return TYPE_NORMAL;
        }
        return TYPE_OTHER;
    }

    /**
     * <p>
     * getItems
     * </p>
     *
     * @return the item list
     */
    public List<BankItem> getItems() {
        return items;
    }

    /**
     * <p>
     * Clears all fields.
     * </p>
     *
     */
    public void clear() {
        // After clear, isNormalType returns false until a type is set again.
        bankCode = null;
        bankName = null;
        branchCode = null;
        items = null;
        type = null;
    }

    /**
     * Creates an entry for the own bank with the normal type.
     *
     */
    public BankInfo(List<BankItem> items) {
        // These literals equal BANK_CODE, BANK_NAME and TYPE_NORMAL and must stay in step with
        // them. branchCode stays null.
        bankCode = "0036";
        bankName = "Example Co.";
        this.items = items;
        type = "1";
    }

    /**
     * Reads only the stored type and never calls resolveType, so a value given to setType decides
     * the result.
     */
    public boolean isNormalType() {
        if (TYPE_NORMAL.equals(type)) {
            return true;
        }
        return false;
    }
}
