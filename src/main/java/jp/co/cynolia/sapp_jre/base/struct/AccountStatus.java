/*
 * Carries one account's amounts and status flags, and derives from the flags whether a review is
 * wanted after a transfer or after other screens. The four doubles start at 0.0 and the eight
 * booleans at false, so a fresh instance asks for no review.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class AccountStatus {
    /**
     * Amounts are binary doubles, so values such as 0.1 are not held exactly and sums built from
     * them can carry small rounding errors.
     */
    private double amount;
    private double balance;
    private boolean deleted;
    private boolean expired;
    private double fee;
    private boolean hidden;
    private boolean locked;
    private boolean optional;
    private boolean pending;
    private double rate;
    private boolean valid;
    private boolean verified;

    public double getBalance() {
        return this.balance;
    }

    public double getFee() {
        return this.fee;
    }

    public double getAmount() {
        return this.amount;
    }

    public double getRate() {
        return this.rate;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The review is asked for after a transfer when the in-bank or other-bank transfer flag is set. */
    public boolean isReviewTargetForTransfer() {
        // Only optional and verified count here; for example, optional set with every other flag
        // false returns true.
        return optional || verified;
    }

    /** The review is asked for after the other screens when any of their flags is set. */
    public boolean isReviewTargetForOther() {
        // Any one of these five flags is enough, while locked, optional and verified are ignored
        // here, so one status can be a target for both checks at once, for example with pending
        // and verified both set.
        return pending || valid || expired || deleted || hidden;
    }
}
