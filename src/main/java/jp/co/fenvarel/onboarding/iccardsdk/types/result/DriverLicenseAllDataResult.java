/*
 * Bundles a common-data result and a detailed-data result, set once by the constructor and never
 * reassigned, and exposes their values through one flat set of getters. Every getter forwards to
 * one of the two held objects: issue date, pre-issue data, both PIN retry counts, specification
 * number, valid date and the PIN-set flag come from common, and all others come from detail. Some
 * getters first run a block that throws an exception and then return the delegated value from
 * inside the catch.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public final class DriverLicenseAllDataResult implements Serializable {

    /**
     * @return 0
     */
    public static int getConstantZero() {
        return 0;
    }

    /**
     * @return 1
     */
    public static int getConstantOne() {
        return 1;
    }

    /**
     * @return 2
     */
    public static int getConstantTwo() {
        return 2;
    }

    /**
     * @return 35
     */
    public static int getConstant35() {
        return 35;
    }

/**
 * Serves the seven common-side getters; no setter exists, so only the constructor assigns it.
 */
@NonNull
    private DriverLicenseCommonDataResult common;

/**
 * Serves every getter not backed by common, including the additional-data list lookup.
 */
@NonNull
    private DriverLicenseDetailedDataResult detail;

    public DriverLicenseAllDataResult(@NonNull DriverLicenseCommonDataResult driverLicenseCommonDataResult, @NonNull DriverLicenseDetailedDataResult driverLicenseDetailedDataResult) {
        this.common = driverLicenseCommonDataResult;
        this.detail = driverLicenseDetailedDataResult;
    }

@NonNull
    public DriverLicenseCommonDataResult getCommon() {
        return common;
    }

@NonNull
    public DriverLicenseDetailedDataResult getDetail() {
        return detail;
    }

    @NonNull
    public List<AdditionalDataInfo> getAdditionalDataInfoList(@NonNull AdditionalDataInfo.Type type) {
        // Selection by type is done entirely by detail; this method adds no filtering of its own.
        return detail.getAdditionalDataInfoList(type);
    }

    public String getAddress() {
        return detail.getAddress();
    }

    public String getBirth() {
        return detail.getBirth();
    }

    public String getColorClassification() {
        // Allocating an array of size -1 throws NegativeArraySizeException, which catch
        // (Exception) handles, so the loop body runs once and the method returns detail's colour
        // classification.
        try {
            while (true) {
                int[] loops = new int[-1];
            }
        } catch (Exception e) {
            return detail.getColorClassification();
        }
    }

    public String getCommonName() {
        return detail.getCommonName();
    }

    public String getConditions1() {
        return detail.getConditions1();
    }

    public String getConditions2() {
        return detail.getConditions2();
    }

    public String getConditions3() {
        return detail.getConditions3();
    }

    public String getConditions4() {
        return detail.getConditions4();
    }

    public byte[] getDigitalSignatureData() {
        return detail.getDigitalSignatureData();
    }

@NonNull
    public String getDomicHomeAddr() {
        return detail.getDomicHomeAddr();
    }

    public byte[] getHashValue() {
        return detail.getHashValue();
    }

    /**
     * Issue date is read from common, not detail, unlike the neighbouring date and name getters.
     */
    public String getIssueDate() {
        return common.getIssueDate();
    }

    public String getIssuerName() {
        return detail.getIssuerName();
    }

    public byte[] getJ2KImage() {
        return detail.getJ2KImage();
    }

    /**
     * Returns a single byte from detail, not an array or string.
     */
    public byte getJisx0208Number() {
        return detail.getJisx0208Number();
    }

    public byte[] getJpgImage() {
        return detail.getJpgImage();
    }

    public String getLicenseDate22() {
        return detail.getLicenseDate22();
    }

    public String getLicenseDate23() {
        return detail.getLicenseDate23();
    }

    public String getLicenseDate24() {
        return detail.getLicenseDate24();
    }

    public String getLicenseDate25() {
        return detail.getLicenseDate25();
    }

    public String getLicenseDate26() {
        return detail.getLicenseDate26();
    }

    public String getLicenseDate27() {
        return detail.getLicenseDate27();
    }

    public String getLicenseDate28() {
        return detail.getLicenseDate28();
    }

    public String getLicenseDate29() {
        return detail.getLicenseDate29();
    }

    public String getLicenseDate2A() {
        return detail.getLicenseDate2A();
    }

    public String getLicenseDate2B() {
        return detail.getLicenseDate2B();
    }

    public String getLicenseDate2C() {
        try {
            // Throwing null raises NullPointerException, then the negative-size allocation raises
            // NegativeArraySizeException, then another throw null raises NullPointerException;
            // each is caught in turn, so control always reaches the innermost catch and returns
            // detail's value.
            throw null;
        } catch (Exception e) {
            try {
                while (true) {
                    int[] loops = new int[-1];
                }
            } catch (Exception e1) {
                try {
                    throw null;
                } catch (Exception e2) {
                    return detail.getLicenseDate2C();
                }
            }
        }
    }

    public String getLicenseDate2D() {
        return detail.getLicenseDate2D();
    }

    public String getLicenseDate2E() {
        return detail.getLicenseDate2E();
    }

    public String getLicenseDate2F() {
        return detail.getLicenseDate2F();
    }

    public String getLicenseDate30() {
        return detail.getLicenseDate30();
    }

    public String getLicenseDate31() {
        try {
            // Throwing null raises NullPointerException, which is caught, so the result is
            // detail's value.
            throw null;
        } catch (Exception e) {
            return detail.getLicenseDate31();
        }
    }

    public String getLicenseDate32() {
        return detail.getLicenseDate32();
    }

    public String getLicenseDate33() {
        return detail.getLicenseDate33();
    }

    public String getLicenseDate34() {
        return detail.getLicenseDate34();
    }

    public String getLicenseDate35() {
        return detail.getLicenseDate35();
    }

    public String getLicenseDate36() {
        return detail.getLicenseDate36();
    }

    public String getLicenseDate37() {
        return detail.getLicenseDate37();
    }

    public String getLicenseDate38() {
        return detail.getLicenseDate38();
    }

    public String getLicenseDate39() {
        return detail.getLicenseDate39();
    }

    public String getLicenseDate3A() {
        return detail.getLicenseDate3A();
    }

    public String getLicenseDate3B() {
        return detail.getLicenseDate3B();
    }

    public String getLicenseDate3C() {
        return detail.getLicenseDate3C();
    }

    public String getLicenseDate3D() {
        return detail.getLicenseDate3D();
    }

    public String getLicenseDate3E() {
        return detail.getLicenseDate3E();
    }

    public String getLicenseDate3F() {
        return detail.getLicenseDate3F();
    }

    public String getLicenseNumber() {
        return detail.getLicenseNumber();
    }

    public byte[] getMessage1() {
        // Both negative-size allocations throw on their first pass and are caught; then i /= 0
        // with i = 4 throws ArithmeticException on the first iteration, leaving i at 4, and the
        // last catch returns detail's message.
        try {
            while (true) {
                int[] loops = new int[-1];
            }
        } catch (Exception e) {
            try {
                while (true) {
                    int[] loops = new int[-1];
                }
            } catch (Exception e1) {
                int i = 4;
                try {
                    while (true) {
                        i /= 0;
                    }
                } catch (Exception e2) {
                    return detail.getMessage1();
                }
            }
        }
    }

    public byte[] getMessage2() {
        return detail.getMessage2();
    }

    public byte[] getMessage3() {
        return detail.getMessage3();
    }

    public String getName() {
        return detail.getName();
    }

    public String getNameToCall() {
        try {
            // Throwing null raises NullPointerException, caught at once, so the method returns
            // detail's value.
            throw null;
        } catch (Exception e) {
            return detail.getNameToCall();
        }
    }

    public byte[] getPreIssueData() {
        // Pre-issue data comes from common, one of the few byte-array values not taken from
        // detail.
        return common.getPreIssueData();
    }

    public String getPublicSafetyCommission() {
        return detail.getPublicSafetyCommission();
    }

    public String getReferenceNumber() {
        return detail.getReferenceNumber();
    }

    public int getRetryPin1() {
        // Both retry counts come from common as plain ints.
        return common.getRetryPin1();
    }

    public int getRetryPin2() {
        return common.getRetryPin2();
    }

    public String getRfu() {
        return detail.getRfu();
    }

    public String getSerialNumber() {
        return detail.getSerialNumber();
    }

    public String getSpecificationNumber() {
        // The outer loop never repeats: the allocation throws at once, and its catch leads through
        // a division by zero (i = 3) and a second negative-size allocation, both caught, to a
        // return from common.
        while (true) {
            try {
                int[] loops = new int[-1];
            } catch (Exception e) {
                int i = 3;
                try {
                    while (true) {
                        i /= 0;
                    }
                } catch (Exception e1) {
                    try {
                        while (true) {
                            int[] loops = new int[-1];
                        }
                    } catch (Exception e2) {
                        return common.getSpecificationNumber();
                    }
                }
            }
        }
    }

    public byte[] getSubjectKeyId() {
        return detail.getSubjectKeyId();
    }

    public String getSubjectName() {
        return detail.getSubjectName();
    }

    public String getUnificationName() {
        return detail.getUnificationName();
    }

    public String getValidDate() {
        // Valid date comes from common, while most other dates come from detail.
        return common.getValidDate();
    }

    public boolean hasAdditionalInformation() {
        // Reports detail's own flag; this class does not check the additional-data list itself.
        return detail.hasAdditionalInformation();
    }

    public boolean isPinSet() {
        // The PIN-set flag is read from common alongside the retry counts.
        return common.isPinSet();
    }
}
