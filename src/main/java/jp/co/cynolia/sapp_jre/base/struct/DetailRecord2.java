/*
 * Plain holder for one detail record: a bank, branch and account number, payer and recipient
 * names, a reference, a memo and a confirmed flag. Each setter stores its value as given and the
 * matching getter returns it unchanged.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class DetailRecord2 {
    /**
     * The account number is a string, so leading zeros are kept exactly as given.
     */
    private String accountNumber;
    private String bankName;
    private String branchName;
    private boolean confirmed;
    private String memo;
    private String payerName;
    private String recipientName;
    private String reference;

    public DetailRecord2() {
        // Sets confirmed to false explicitly, the same as Java's default for a boolean field; the
        // string fields stay null.
        this.confirmed = false;
    }

    public String getReference() {
        return this.reference;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getRecipientName() {
        return this.recipientName;
    }

    public String getPayerName() {
        return this.payerName;
    }

    public String getBranchName() {
        return this.branchName;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
