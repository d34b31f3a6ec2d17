/*
 * Serializable record of one convenience-store payment. It holds payment and receipt identifiers,
 * maker code, confirmation info, contact details, dates, company, memo, status, customer name and
 * amount. Every field is a String set and read unchanged, so dates and the amount are never
 * parsed, validated or formatted here. The class adds no behaviour beyond getters and setters, and
 * an unset field reads as null.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

public class ConveniPayment implements Serializable {

  /**
   * Key names for passing the confirmation info and maker code elsewhere; this class stores
   * nothing under them itself and reads neither key.
   */
  public static final String CONFIRM_INFO_KEY     = "CONVENI_PAY_CONFIRM_INFO";
  public static final String MAKER_CODE_KEY       = "CONVENI_PAY_MAKER_CODE";

    private String paymentCode;
    private String receiptNumber;
    private String makerCode;
    private String confirmInfo;
    private String phoneNumber;
    private String email;
    /**
     * The expiry, due and settlement dates are kept as text in whatever form the caller supplies;
     * compare or sort them only after parsing.
     */
    private String expiryDate;
    private String dueDate;
    private String companyName;
    private String settlementDate;
    private String memo;
    private String contact;
    private String status;
    private String customerName;
    /**
     * The amount is held as text, so arithmetic needs parsing by the caller, and an empty or
     * non-numeric value is accepted as is.
     */
    private String amount;

    public String getPaymentCode() {
        return this.paymentCode;
    }

    public String getReceiptNumber() {
        return this.receiptNumber;
    }

    public String getMakerCode() {
        return this.makerCode;
    }

    public String getConfirmInfo() {
        return this.confirmInfo;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getEmail() {
        return this.email;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getSettlementDate() {
        return this.settlementDate;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getContact() {
        return this.contact;
    }

    public String getStatus() {
        return this.status;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setMakerCode(String makerCode) {
        this.makerCode = makerCode;
    }

    public void setConfirmInfo(String confirmInfo) {
        this.confirmInfo = confirmInfo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
