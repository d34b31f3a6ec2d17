/*
 * Holds the details of one convenience-store payment as a serializable bean: amounts, codes,
 * dates, names and a confirmed flag, all plain strings apart from the flag. Values are stored
 * exactly as set, and nothing here parses, checks or formats them. Each getter returns what its
 * matching setter last stored; the trade id and the receipt number are kept apart, so setting one
 * leaves the other unchanged.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a member changes it and stops instances written earlier from being read back.
 */
public class ConvenienceStorePayInfo implements Serializable {
    /**
     * Public constant keys for the confirm info and the storage number; code that stores or looks
     * up these values by key should use these so both sides spell the key the same way.
     */
    public static final String CONFIRM_INFO_KEY = "QR_CODE_CONVENI_PAY_CONFIRM_INFO";
    public static final String STORAGE_NUMBER_KEY = "QR_CODE_CONVENI_PAY_STORAGE_NUMBER";
    /**
     * The amount is text, not a number, so it keeps whatever digits, separators or marks the
     * setter was given, and callers must parse it themselves.
     */
    private String amount;
    private String barcode;
    private String billingName;
    private String companyCode;
    private String confirmCode;
    private String currency;
    private String customerId;
    private String description;
    /**
     * Due, expiry and limit values are also free text, with no date format enforced here.
     */
    private String dueDate;
    private String expiryDate;
    private String infoType;
    private String issuer;
    private String merchantName;
    private String paymentCode;
    private String paymentLimit;
    private String phone;
    private String reference;
    private String serviceName;
    private String statusText;
    private String storageNumber;
    /**
     * Two separate fields: setTradeId and getTradeId use one, while setReceiptNumber and
     * getReceiptNumber use the other.
     */
    private String tradeId;
    private String tradeId2;
    /**
     * Starts false and changes only through setConfirmed.
     */
    private boolean confirmed;

    public void setTradeId(String tradeId) {
        this.tradeId2 = tradeId;
    }

    public void setStorageNumber(String storageNumber) {
        this.storageNumber = storageNumber;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setPaymentLimit(String paymentLimit) {
        this.paymentLimit = paymentLimit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.tradeId = receiptNumber;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * infoType and serviceName have their accessors split across the class; like the other strings
     * they stay null until set.
     */
    public String getInfoType() {
        return this.infoType;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getTradeId() {
        return this.tradeId2;
    }

    public String getStorageNumber() {
        return this.storageNumber;
    }

    public String getConfirmCode() {
        return this.confirmCode;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public String getBillingName() {
        return this.billingName;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getPaymentLimit() {
        return this.paymentLimit;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getReference() {
        return this.reference;
    }

    public String getReceiptNumber() {
        return this.tradeId;
    }

    public String getCompanyCode() {
        return this.companyCode;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public String getPaymentCode() {
        return this.paymentCode;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
