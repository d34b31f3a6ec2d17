/*
 * A mutable holder for the partner branch type, branch code and branch name of a quick-login user.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

/**
 * Holds the branch information of a user for the quick login feature.
 *
 */
public class QuickLoginUser {
    private String partnerBranchType;
    private String branchCode;
    private String branchName;

    /**
     * Resets all three fields to null, so each getter returns null until it is set again.
     */
    public void clear() {
        partnerBranchType = null;
        branchCode = null;
        branchName = null;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getPartnerBranchType() {
        return partnerBranchType;
    }

    public void setPartnerBranchType(String partnerBranchType) {
        this.partnerBranchType = partnerBranchType;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    @Override
    public String toString() {
        // A field that is null prints as the text null.
        return "QuickLoginUser(partnerBranchType=" + partnerBranchType + ",branchCode=" + branchCode + ",branchName=" + branchName + ")";
    }
}
