package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the common and detailed parts of one driver licence and exposes their fields through one
 * object. Issue date, valid date, specification number, pre-issue data, both PIN retry counts and
 * the PIN-set flag come from the common part. Every other field comes from the detailed part.
 * Because this class is Serializable, both part types must be serializable too, or writing it
 * throws NotSerializableException.
 */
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
 * Never checked for null. Every getter backed by the common part dereferences it directly, so a
 * null here fails with NullPointerException on first use.
 */
@NonNull
    private DriverLicenseCommonDataResult common;

/**
 * Never checked for null. Most getters dereference it directly, so a null here fails with
 * NullPointerException on first use.
 */
@NonNull
    private DriverLicenseDetailedDataResult detail;

    /**
     * Stores both references as given, with no null check and no copy. Both parts are shared with
     * whoever built this object.
     */
    public DriverLicenseAllDataResult(@NonNull DriverLicenseCommonDataResult driverLicenseCommonDataResult, @NonNull DriverLicenseDetailedDataResult driverLicenseDetailedDataResult) {
        this.common = driverLicenseCommonDataResult;
        this.detail = driverLicenseDetailedDataResult;
    }

@NonNull
    public DriverLicenseCommonDataResult getCommon() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return common;
    }

@NonNull
    public DriverLicenseDetailedDataResult getDetail() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail;
    }

    /**
     * Filtering by type is left entirely to the detailed part. This class adds no check on the
     * type argument or on the returned list.
     */
    @NonNull
    public List<AdditionalDataInfo> getAdditionalDataInfoList(@NonNull AdditionalDataInfo.Type type) {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        DriverLicenseDetailedDataResult detail = this.detail;
        int i3 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getAdditionalDataInfoList(type);
    }

    public String getAddress() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        String address = detail.getAddress();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return address;
    }

    public String getBirth() {
        DriverLicenseDetailedDataResult detail = this.detail;
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getBirth();
    }

    public String getColorClassification() {
        try {
            while (true) {
                // Allocating an array of length -1 throws NegativeArraySizeException on the first
                // pass. The loop therefore never repeats, and the catch branch always supplies the
                // result. If this statement stopped throwing, the loop would never end.
                int[] loops = new int[-1];
            }
        } catch (Exception e) {
            DriverLicenseDetailedDataResult detail = this.detail;
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
            // This runs inside the catch block, so an exception thrown by the detailed part is not
            // caught here. It reaches the caller unchanged.
            return detail.getColorClassification();
        }
    }

    public String getCommonName() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        return detail.getCommonName();
    }

    public String getConditions1() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = getConstant35();
        if (i * (getConstantOne() + i) % getConstantTwo() != 0) {
            int i2 = getConstant35();
            int i3 = i2 * (getConstantOne() + i2) % getConstantTwo();
        }
        return detail.getConditions1();
    }

    public String getConditions2() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getConditions2();
    }

    public String getConditions3() {
        return detail.getConditions3();
    }

    public String getConditions4() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getConditions4();
    }

    /**
     * The array reference comes straight from the detailed part. This class makes no copy, here or
     * in any other byte[] getter.
     */
    public byte[] getDigitalSignatureData() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getDigitalSignatureData();
    }

@NonNull
    public String getDomicHomeAddr() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getDomicHomeAddr();
    }

    public byte[] getHashValue() {
        byte[] hashValue = detail.getHashValue();
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i2 = getConstant35();
        int i3 = i2 * (getConstantOne() + i2) % getConstantTwo();
        return hashValue;
    }

    public String getIssueDate() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return common.getIssueDate();
    }

    public String getIssuerName() {
        String str = detail.getIssuerName();
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = getConstant35();
            int i2 = i * (getConstantOne() + i) % getConstantTwo();
        }
        return str;
    }

    public byte[] getJ2KImage() {
        byte[] bArr = detail.getJ2KImage();
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return bArr;
    }

    public byte getJisx0208Number() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        DriverLicenseDetailedDataResult detail = this.detail;
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getJisx0208Number();
    }

    public byte[] getJpgImage() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return detail.getJpgImage();
    }

    public String getLicenseDate22() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return detail.getLicenseDate22();
    }

    public String getLicenseDate23() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = getConstant35();
        if (i * (getConstantOne() + i) % getConstantTwo() != 0) {
            int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getLicenseDate23();
    }

    public String getLicenseDate24() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getLicenseDate24();
    }

    public String getLicenseDate25() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getLicenseDate25();
    }

    public String getLicenseDate26() {
        String str = detail.getLicenseDate26();
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return str;
    }

    public String getLicenseDate27() {
        String str = detail.getLicenseDate27();
        int i = getConstant35();
        if (i * (getConstantOne() + i) % getConstantTwo() != 0) {
            int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return str;
    }

    public String getLicenseDate28() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        String licenseDate28 = detail.getLicenseDate28();
        int i2 = getConstant35();
        int i3 = i2 * (getConstantOne() + i2) % getConstantTwo();
        return licenseDate28;
    }

    public String getLicenseDate29() {
        String str = detail.getLicenseDate29();
        int i = getConstant35();
        if (i * (getConstantOne() + i) % getConstantTwo() != 0) {
            int i2 = getConstant35();
            int i3 = i2 * (getConstantOne() + i2) % getConstantTwo();
        }
        return str;
    }

    public String getLicenseDate2A() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = getConstant35();
            int i2 = i * (getConstantOne() + i) % getConstantTwo();
        }
        return detail.getLicenseDate2A();
    }

    public String getLicenseDate2B() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        return detail.getLicenseDate2B();
    }

    public String getLicenseDate2C() {
        try {
            // Throwing null raises NullPointerException, which the catch below takes every time.
            throw null;
        } catch (Exception e) {
            try {
                while (true) {
                    // The negative length throws NegativeArraySizeException on the first pass, so
                    // control always moves to the next catch.
                    int[] loops = new int[-1];
                }
            } catch (Exception e1) {
                try {
                    throw null;
                } catch (Exception e2) {
                    int i = getConstant35();
                    int i2 = i * (getConstantOne() + i) % getConstantTwo();
                    // This is the only way out of the method. An exception from the detailed part
                    // propagates, because it is thrown inside the last catch block.
                    return detail.getLicenseDate2C();
                }
            }
        }
    }

    public String getLicenseDate2D() {
        String str = detail.getLicenseDate2D();
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return str;
    }

    public String getLicenseDate2E() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i);
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        int i5 = i2 % getConstantTwo();
        return detail.getLicenseDate2E();
    }

    public String getLicenseDate2F() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        DriverLicenseDetailedDataResult detail = this.detail;
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        return detail.getLicenseDate2F();
    }

    public String getLicenseDate30() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return detail.getLicenseDate30();
    }

    public String getLicenseDate31() {
        try {
            // Throwing null raises NullPointerException, so the result is always produced in the
            // catch block.
            throw null;
        } catch (Exception e) {
            // An exception from the detailed part propagates to the caller, because the call sits
            // inside the catch block.
            String licenseDate31 = detail.getLicenseDate31();
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
            return licenseDate31;
        }
    }

    public String getLicenseDate32() {
        String str = detail.getLicenseDate32();
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return str;
    }

    public String getLicenseDate33() {
        DriverLicenseDetailedDataResult detail = this.detail;
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getLicenseDate33();
    }

    public String getLicenseDate34() {
        String str = detail.getLicenseDate34();
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return str;
    }

    public String getLicenseDate35() {
        int i = getConstant35();
        int constantOne = getConstantOne();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i3 = i * (constantOne + i) % getConstantTwo();
        return detail.getLicenseDate35();
    }

    public String getLicenseDate36() {
        String licenseDate36 = detail.getLicenseDate36();
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i);
        int i3 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i4 = i2 % getConstantTwo();
        return licenseDate36;
    }

    public String getLicenseDate37() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        String licenseDate37 = detail.getLicenseDate37();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return licenseDate37;
    }

    public String getLicenseDate38() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getLicenseDate38();
    }

    public String getLicenseDate39() {
        String licenseDate39 = detail.getLicenseDate39();
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return licenseDate39;
    }

    public String getLicenseDate3A() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        int i3 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getLicenseDate3A();
    }

    public String getLicenseDate3B() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getLicenseDate3B();
    }

    public String getLicenseDate3C() {
        String str = detail.getLicenseDate3C();
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return str;
    }

    public String getLicenseDate3D() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        String licenseDate3D = detail.getLicenseDate3D();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return licenseDate3D;
    }

    public String getLicenseDate3E() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        String str = detail.getLicenseDate3E();
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        return str;
    }

    public String getLicenseDate3F() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35();
        int constantTwo = getConstantTwo();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i3 = i % constantTwo;
        getConstantZero();
        return detail.getLicenseDate3F();
    }

    public String getLicenseNumber() {
        return detail.getLicenseNumber();
    }

    public byte[] getMessage1() {
        try {
            while (true) {
                // The negative length throws NegativeArraySizeException on the first pass, so this
                // loop never repeats.
                int[] loops = new int[-1];
            }
        } catch (Exception e) {
            try {
                while (true) {
                    // This throws for the same reason, which moves control on to the division
                    // loop.
                    int[] loops = new int[-1];
                }
            } catch (Exception e1) {
                int i = 4;
                try {
                    while (true) {
                        // Integer division by zero throws ArithmeticException on the first pass,
                        // so this loop never repeats either.
                        i /= 0;
                    }
                } catch (Exception e2) {
                    // Every call ends here. An exception from the detailed part propagates,
                    // because it is raised inside the catch block.
                    return detail.getMessage1();
                }
            }
        }
    }

    public byte[] getMessage2() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getMessage2();
    }

    public byte[] getMessage3() {
        byte[] message3 = detail.getMessage3();
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return message3;
    }

    public String getName() {
        DriverLicenseDetailedDataResult detail = this.detail;
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getName();
    }

    public String getNameToCall() {
        try {
            // Throwing null raises NullPointerException, so the result always comes from the catch
            // block.
            throw null;
        } catch (Exception e) {
            int i = getConstant35();
            int i2 = i * (getConstantOne() + i) % getConstantTwo();
            return detail.getNameToCall();
        }
    }

    /**
     * Pre-issue data is read from the common part, so this getter works whatever the state of the
     * detailed part.
     */
    public byte[] getPreIssueData() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        DriverLicenseCommonDataResult common = this.common;
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return common.getPreIssueData();
    }

    public String getPublicSafetyCommission() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return detail.getPublicSafetyCommission();
    }

    public String getReferenceNumber() {
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        DriverLicenseDetailedDataResult detail = this.detail;
        int i3 = getConstant35();
        int i4 = i3 * (getConstantOne() + i3) % getConstantTwo();
        return detail.getReferenceNumber();
    }

    /**
     * The retry counts and the PIN-set flag all come from the common part. A null common part
     * fails here with NullPointerException.
     */
    public int getRetryPin1() {
        int i = getConstant35();
        int constantOne = getConstantOne();
        int i2 = getConstant35();
        int i3 = i2 * (getConstantOne() + i2) % getConstantTwo();
        int i4 = i * (constantOne + i) % getConstantTwo();
        return common.getRetryPin1();
    }

    public int getRetryPin2() {
        DriverLicenseCommonDataResult common = this.common;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return common.getRetryPin2();
    }

    public String getRfu() {
        return detail.getRfu();
    }

    public String getSerialNumber() {
        DriverLicenseDetailedDataResult detail = this.detail;
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.getSerialNumber();
    }

    public String getSpecificationNumber() {
        // This loop never completes a pass. The array allocation throws on the first attempt, and
        // each nested loop also throws on its first pass. The innermost catch then returns.
        while (true) {
            try {
                int[] loops = new int[-1];
            } catch (Exception e) {
                // The value is only a dividend for the division by zero below, which throws
                // ArithmeticException before i changes.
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
                        // The result comes from the common part, not the detailed part. An
                        // exception from that call propagates, because it sits inside a catch
                        // block.
                        return common.getSpecificationNumber();
                    }
                }
            }
            // Control only reaches here if the allocation above completes normally, and it never
            // does.
            int i = getConstant35();
            int i2 = i * (getConstantOne() + i) % getConstantTwo();
        }
    }

    public byte[] getSubjectKeyId() {
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
            getConstantZero();
        }
        return detail.getSubjectKeyId();
    }

    public String getSubjectName() {
        String subjectName = detail.getSubjectName();
        int i = getConstant35();
        int i2 = i * (getConstantOne() + i) % getConstantTwo();
        return subjectName;
    }

    public String getUnificationName() {
        String str = detail.getUnificationName();
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return str;
    }

    public String getValidDate() {
        return common.getValidDate();
    }

    public boolean hasAdditionalInformation() {
        int i = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        DriverLicenseDetailedDataResult detail = this.detail;
        int i2 = (getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo();
        getConstantZero();
        return detail.hasAdditionalInformation();
    }

    public boolean isPinSet() {
        // The flag is read before anything else in the method runs and is returned unchanged.
        boolean isPinSet = common.isPinSet();
        if ((getConstant35() + getConstantOne()) * getConstant35() % getConstantTwo() != getConstantZero()) {
            int i = getConstant35();
            int i2 = i * (getConstantOne() + i) % getConstantTwo();
        }
        return isPinSet;
    }
}
