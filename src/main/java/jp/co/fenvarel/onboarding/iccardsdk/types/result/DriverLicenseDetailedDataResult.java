/*
 * Bundles a DriverLicenseData record, a map of byte tags to TagValue entries, a domicile address
 * string, a SignatureInfo and a FaceImage, and exposes them through getters that mostly delegate
 * to those objects. The constructor sets all per-instance state, and no getter reassigns it.
 * Alongside, four static int fields shared by every instance are tested and sometimes reassigned
 * inside the getters. With their initial values each test resolves to a fixed branch, so every
 * getter returns what its delegate returns. getAdditionalDataInfoList filters the tag map by a
 * type's tag list, and hasAdditionalInformation reports whether that map holds anything.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.renriza.image_dlc.DriverLicenseData;
import jp.co.renriza.image_dlc.FaceImage;
import jp.co.renriza.image_dlc.SignatureInfo;
import jp.co.renriza.image_dlc.TagValue;

public class DriverLicenseDetailedDataResult {
    /**
     * Keyed by single-byte tags and read by getAdditionalDataInfoList and
     * hasAdditionalInformation. The constructor stores the caller's reference directly, so later
     * changes the caller makes to that map show up in both methods.
     */
    @NonNull private final Map<Byte, TagValue> map;
    @NonNull private String domicHomeAddr ;
    @NonNull private DriverLicenseData allData;
    private SignatureInfo signInfo;
    private FaceImage faceImageData;
    // Opaque predicate state; the arithmetic on these fields never changes the values returned.
    public static int counter;
    /**
     * Set to 2 in the static block. Its one other assignment sits in getJisx0208Number, behind a
     * test that needs an odd product, so it stays 2.
     */
    public static int modulus;
    /**
     * Is 1 after class initialisation, so counter+step is the successor of counter. For example,
     * 64+1 = 65, 64*65 = 4160, and 4160 % 2 = 0.
     */
    public static int step;
    /**
     * Starts at 0, and each assignment to it sits in a branch guarded by a consecutive-product
     * test. Comparisons of the form product % modulus != checksum therefore read 0 != 0, which is
     * false.
     */
    public static int checksum;

    /**
     * Returns a fixed 0, used as the initial checksum and as the divisor in getLicenseDate26.
     */
    public static int constantUnused(){
        return 0;
    }

    public static int constantOne(){
        return 1;
    }

    /**
     * Returns a fixed 25. Wherever it serves as a base, 25*26 = 650 is even, so tests like
     * 25*(25+step) % modulus yield 0.
     */
    public static int constantTwentyFive(){
        return 25;
    }

    public static int constantTwo(){
        return 2;
    }

    static {
        // Runs once on class load. The four fields are set independently, so their order does not
        // matter. Modulus 2 together with checksum 0 is what makes every later test come out even.
        modulus=constantTwo();
        checksum=constantUnused();
        counter=64;
        step=constantOne();
    }

    /**
     * Stores all five references as given, with no copies and no null checks beyond the
     * annotations. signInfo and faceImageData are later dereferenced directly by the image,
     * message and certificate getters.
     */
    public DriverLicenseDetailedDataResult(
            @NonNull DriverLicenseData allData,
            @NonNull Map<Byte, TagValue> map,
            @NonNull String domicHomeAddr,
            @NonNull SignatureInfo signInfo,
            @NonNull FaceImage faceImageData
    ) {
        this.allData = allData;
        this.map = map;
        this.domicHomeAddr = domicHomeAddr;
        this.signInfo=signInfo;
        this.faceImageData=faceImageData;
    }

    /**
     * Returns whatever FaceImage.getJ2KImage gives. With counter at 64, both tests compare 64*65 %
     * 2 = 0 against 0, so neither block runs.
     */
    public byte[] getJ2KImage() {
        FaceImage faceImage = faceImageData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 89;
        }
        if (counter*(counter+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return faceImage.getJ2KImage();
    }

    /**
     * Follows the same pattern as getJ2KImage but reads faceImageData directly. Neither test
     * alters the returned bytes.
     */
    public byte[] getJpgImage() {
        if ((counter+step)*counter%modulus!=constantUnused()){
            counter = constantTwentyFive();
            checksum = 80;
        }
        if (counter*(counter+step)%modulus!=0){
            counter = 70;
            checksum = 7;
        }
        return faceImageData.getJpgImage();
    }

    /**
     * Walks type.getTags() in order, looks each byte up in the tag map and wraps each hit in an
     * AdditionalDataInfo. Missing tags are skipped, so the list can be shorter than the tag array,
     * or empty. A tag repeated in getTags() is added once per occurrence. It never returns null.
     */
    @NonNull
    public List<AdditionalDataInfo> getAdditionalDataInfoList(@NonNull AdditionalDataInfo.Type type) {
        final List<AdditionalDataInfo> list = new ArrayList<>();
        // An empty map returns the fresh empty list before type.getTags() is called at all.
        if (map.isEmpty()) {
            return list;
        }

        for (final byte b : type.getTags()) {
            Map<Byte, TagValue> map1 = map;
            if ((counter+step)*counter%modulus!=checksum){
                counter = 4;
                checksum = constantTwentyFive();
            }
            // The primitive byte autoboxes to Byte, so the lookup matches the map's Byte keys.
            final TagValue tagValue = map1.get(b);
            if (tagValue == null) {
                // counter*(counter+step) is even, so % 2 gives 0 and the loop moves on to the next
                // tag. The assignments below are not reached.
                if (counter*(counter+step)%modulus==0){
                    continue;
                }
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }else{
                // Each entry carries the requested type, the tag byte it was found under and its
                // value.
                list.add(new AdditionalDataInfo(type, b, tagValue));
            }
        }

        return list;
    }

    /**
     * Delegates to allData.getAddress. Both tests are identical, both read 0 != 0, and both fall
     * through.
     */
    public String getAddress() {
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getAddress();
    }

    /**
     * The outer test is 0 != 0 for any counter, so the nested block is skipped and the birth
     * string comes straight from allData.
     */
    public String getBirth() {
        if (counter*(counter+step)%modulus!=0){
            counter = 59;
            checksum = constantTwentyFive();
            if ((counter+constantOne())*counter%modulus!=checksum){
                counter = constantTwentyFive();
                checksum = 78;
            }
        }
        return allData.getBirth();
    }

    /**
     * The equality holds (0 == 0), so the early return is the path taken. The lines after it would
     * return the same value anyway.
     */
    public String getColorClassification() {
        if ((counter+step)*counter%modulus==checksum){
            return allData.getColorClassification();
        }
        counter = constantTwentyFive();
        checksum = 50;
        return allData.getColorClassification();
    }

    /**
     * Same shape as getColorClassification: both exits return allData.getCommonName.
     */
    public String getCommonName() {
        if ((counter+step)*counter%modulus==checksum){
            return allData.getCommonName();
        }
        counter = 65;
        checksum = 39;
        return allData.getCommonName();
    }

    public String getConditions1() {
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            if (counter*(counter+step)%modulus!=0){
                counter = constantTwentyFive();
                checksum = 65;
            }
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getConditions1();
    }

    public String getConditions2() {
        return allData.getConditions2();
    }

    public String getConditions3() {
        return allData.getConditions3();
    }

    /**
     * Even if this block were entered, the nested test uses the literal 46: 46*47 = 2162, which is
     * even, so the inner block would stay skipped.
     */
    public String getConditions4() {
        DriverLicenseData driverLicenseData = allData;
        if (counter*(counter+step)%modulus!=0){
            counter = 46;
            checksum = 62;
            if (46*(46+step)%modulus!=0){
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }
        }
        return driverLicenseData.getConditions4();
    }

    /**
     * Returns the constructor's string unchanged. It is held separately from allData.getAddress
     * and is not derived from it.
     */
    @NonNull
    public String getDomicHomeAddr() {
        return domicHomeAddr;
    }

    public String getReferenceNumber() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = 8;
            checksum = constantTwentyFive();
        }
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = 80;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getReferenceNumber();
    }

    /**
     * Unlike the other getters, this block would replace modulus, changing every later test in all
     * instances. It is not entered, because counter*(counter+1) % 2 is 0.
     */
    public byte getJisx0208Number() {
        if (counter*(counter+constantOne())%modulus!=0){
            counter = 7;
            modulus = constantTwentyFive();
        }
        return allData.getJisx0208Number();
    }


    /**
     * The nested check uses literals: 88*89 = 7832, which is even.
     */
    public String getLicenseDate22() {
        if (counter*(counter+step)%modulus!=0){
            counter = 88;
            checksum = 23;
            if (88*(88+constantOne())%modulus!=0){
                counter = 84;
                checksum = constantTwentyFive();
            }
        }
        return allData.getLicenseDate22();
    }

    /**
     * Copies counter once, so both tests see the same value. With 64, 65*64 = 4160, and 4160 % 2 =
     * 0.
     */
    public String getLicenseDate23() {
        int currentCounter = counter;
        if ((currentCounter+step)*currentCounter%modulus!=0){
            counter = 95;
            checksum = constantTwentyFive();
        }
        if (currentCounter*(currentCounter+step)%modulus!=0){
            counter = 51;
            checksum = constantTwentyFive();
        }
        return allData.getLicenseDate23();
    }

    public String getLicenseDate24() {
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 61;
        }
        return driverLicenseData.getLicenseDate24();
    }

    public String getLicenseDate25() {
        if ((counter+step)*counter%modulus!=checksum){
            if (counter*(counter+step)%modulus!=0){
                counter = 39;
                checksum = constantTwentyFive();
            }
            counter = 82;
            checksum = constantTwentyFive();
        }
        return allData.getLicenseDate25();
    }

    /**
     * The division 4 / 0 throws ArithmeticException on the first loop pass, so nothing after it in
     * the loop runs. The catch moves counter from 25 to 28, and the method then returns
     * allData.getLicenseDate26.
     */
    public String getLicenseDate26() {
        final int divisor = constantUnused();
        try {
            final int dividend = 4;
            counter = constantTwentyFive();
            // This loop has no break, so it can only be left through the exception thrown on the
            // next line.
            while (true) {
                int i=dividend / divisor;
                if ((counter+step)*counter%modulus==divisor){
                    continue;
                }
                counter = 92;
                checksum = 49;
            }
        } catch (final Exception e) {
            counter = 28;
        }
        return allData.getLicenseDate26();
    }

    /**
     * Reads the value before any test, so the tests cannot affect what is returned.
     */
    public String getLicenseDate27() {
        String string = allData.getLicenseDate27();
        if ((counter+step)*counter%modulus!=checksum){
            counter = 29;
            checksum = 33;
        }
        if (counter*(counter+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = 18;
        }
        return string;
    }

    /**
     * Even the literal form 25*26 = 650 is even, so nothing is reassigned.
     */
    public String getLicenseDate28() {
        String string = allData.getLicenseDate28();
        if (constantTwentyFive()*(constantTwentyFive()+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = 60;
            if ((counter+step)*counter%modulus!=60){
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }
        }
        return string;
    }

    public String getLicenseDate29() {
        if (counter*(counter+step)%modulus!=0){
            counter = 25;
            checksum = constantTwentyFive();
            if (counter*(counter+constantOne())%modulus!=0){
                counter = 93;
                checksum = 31;
            }
        }
        return allData.getLicenseDate29();
    }

    /**
     * Returns at the first test, because counter*(counter+step) % 2 is 0. The 66 and 83
     * assignments apply only to an odd product, which cannot occur.
     */
    public String getLicenseDate2A() {
        String string = allData.getLicenseDate2A();
        if (counter*(counter+step)%modulus==0){
            return string;
        }
        counter = constantTwentyFive();
        checksum = 66;
        if ((counter+step)*counter%modulus==66){
            return string;
        }
        counter = constantTwentyFive();
        checksum = 83;
        return string;
    }

    /**
     * Uses constantTwo() in place of modulus, which gives the same result, 0.
     */
    public String getLicenseDate2B() {
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%constantTwo()!=checksum){
            counter = 11;
            checksum = 98;
        }
        return driverLicenseData.getLicenseDate2B();
    }

    public String getLicenseDate2C() {
        if (counter*(counter+step)%modulus!=0){
            counter = 51;
            checksum = constantTwentyFive();
        }
        DriverLicenseData driverLicenseData = allData;
        if (counter*(counter+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseDate2C();
    }

    /**
     * constantOne() stands where the other getters use step. Both are 1, so the test is the same.
     */
    public String getLicenseDate2D() {
        DriverLicenseData driverLicenseData = allData;
        if (counter*(counter+constantOne())%modulus==0){
            return driverLicenseData.getLicenseDate2D();
        }
        counter = 81;
        checksum = 62;
        return driverLicenseData.getLicenseDate2D();
    }

    public String getLicenseDate2E() {
        if ((counter+step)*counter%modulus!=checksum){
            if ((counter+step)*counter%modulus!=checksum){
                counter = constantTwentyFive();
                checksum = 31;
            }
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return allData.getLicenseDate2E();
    }

    public String getLicenseDate2F() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = 18;
            checksum = 74;
        }
        DriverLicenseData driverLicenseData = allData;
        if (counter*(counter+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = 20;
        }
        return driverLicenseData.getLicenseDate2F();
    }

    public String getLicenseDate30() {
        if (counter*(counter+step)%modulus!=0){
            counter = 20;
            checksum = 24;
        }
        String string = allData.getLicenseDate30();
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return string;
    }

    public String getLicenseDate31() {
        String string = allData.getLicenseDate31();
        if ((counter+step)*counter%modulus!=checksum){
            counter = 66;
            int newChecksum = constantTwentyFive();
            if (counter*(counter+step)%modulus!=0){
                counter = 47;
                checksum = constantTwentyFive();
            }
            checksum = newChecksum;
        }
        return string;
    }

    public String getLicenseDate32() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 66;
            if ((counter+constantOne())*counter%modulus!=checksum){
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }
        }
        return allData.getLicenseDate32();
    }

    /**
     * Takes the product before the first test, so the second test compares the original value:
     * 64*65 % 2 = 0, which equals checksum.
     */
    public String getLicenseDate33() {
        DriverLicenseData driverLicenseData = allData;
        int previous = (counter+step)*counter%modulus;
        if (counter*(counter+step)%modulus!=0){
            counter = constantTwentyFive();
            checksum = 75;
        }
        if (previous!=checksum){
            counter = 89;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseDate33();
    }

    public String getLicenseDate34() {
        if ((counter+step)*counter%modulus!=constantUnused()){
            counter = 51;
            checksum = constantTwentyFive();
        }
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = 65;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseDate34();
    }

    /**
     * The second test divides by constantTwo() against constantUnused(), which is again 0 != 0.
     */
    public String getLicenseDate35() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = 83;
            checksum = 69;
        }
        if ((counter+step)*counter%constantTwo()!=constantUnused()){
            counter = 14;
            checksum = 15;
        }
        return allData.getLicenseDate35();
    }

    public String getLicenseDate36() {
        String string = allData.getLicenseDate36();
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return string;
    }

    public String getLicenseDate37() {
        if (counter*(counter+constantOne())%modulus!=0){
            counter = constantTwentyFive();
            checksum = 91;
        }
        return allData.getLicenseDate37();
    }

    public String getLicenseDate38() {
        String string = allData.getLicenseDate38();
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 76;
        }
        if ((counter+step)*counter%modulus!=checksum){
            counter = 49;
            checksum = 56;
        }
        return string;
    }

    public String getLicenseDate39() {
        String string = allData.getLicenseDate39();
        if (counter*(counter+constantOne())%modulus!=0){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return string;
    }

    public String getLicenseDate3A() {
        if (counter*(counter+step)%modulus!=0){
            counter = 35;
            checksum = constantTwentyFive();
        }
        DriverLicenseData driverLicenseData = allData;
        if (counter*(counter+step)%constantTwo()!=0){
            counter = 61;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseDate3A();
    }

    public String getLicenseDate3B() {
        if (counter*(counter+step)%modulus!=0){
            counter = 25;
            checksum = constantTwentyFive();
        }
        if ((counter+step)*counter%modulus!=checksum){
            counter = 94;
            checksum = 0;
        }
        return allData.getLicenseDate3B();
    }

    public String getLicenseDate3C() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = 96;
            checksum = constantTwentyFive();
        }
        if ((counter+constantOne())*counter%modulus!=constantUnused()){
            counter = 68;
            checksum = constantTwentyFive();
        }
        return allData.getLicenseDate3C();
    }

    public String getLicenseDate3D() {
        DriverLicenseData driverLicenseData = allData;
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 83;
        }
        return driverLicenseData.getLicenseDate3D();
    }

    /**
     * new int[-1] throws NegativeArraySizeException at once, so the handler sets counter to 84 and
     * returns allData.getLicenseDate3E on the first pass. The division by zero below is not
     * reached.
     */
    public String getLicenseDate3E() {
        int i = 4;
        while (true) {
            try {
                int[] array = new int[-1];
            } catch (Exception e) {
                counter = 84;
                return allData.getLicenseDate3E();
            }
            try {
                while (true) {
                    i /= 0;
                }
            } catch (Exception e) {
                counter = constantTwentyFive();
            }
        }
    }

    /**
     * sum is computed from the value before any reassignment: 64+1 = 65, and 65*64 % 2 = 0.
     */
    public String getLicenseDate3F() {
        DriverLicenseData driverLicenseData = allData;
        int currentCounter = counter;
        int sum = currentCounter+step;
        if ((counter+step)*counter%modulus!=0){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        if (sum*currentCounter%modulus!=checksum){
            counter = 73;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseDate3F();
    }

    /**
     * i holds the product from before the first test, for example (64+1)*64 = 4160, and 4160 % 2 =
     * 0.
     */
    public String getLicenseNumber() {
        DriverLicenseData driverLicenseData = allData;
        int i = (counter +constantOne())*counter;
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 66;
        }
        if (i%modulus!=constantUnused()){
            counter = 73;
            checksum = constantTwentyFive();
        }
        return driverLicenseData.getLicenseNumber();
    }

    /**
     * Reads messageInfo from signInfo before the tests. A null signInfo or messageInfo would throw
     * NullPointerException on this line.
     */
    public byte[] getMessage1() {
        SignatureInfo.MessageInfo messageInfo = signInfo.messageInfo;
        if ((counter+step)*counter%modulus!=checksum){
            counter = 59;
            checksum = constantTwentyFive();
            if ((counter+step)*counter%modulus!=checksum){
                counter = 66;
                checksum = 20;
            }
        }
        return messageInfo.getMessage1();
    }

    public byte[] getMessage2() {
        if (counter*(counter+step)%modulus!=0){
            counter = 45;
            checksum = 85;
        }
        return signInfo.messageInfo.getMessage2();
    }

    /**
     * Fetches message 3 between two tests that both read 0 != 0, so the bytes pass through
     * unchanged.
     */
    public byte[] getMessage3() {
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        byte[] bArr = signInfo.messageInfo.getMessage3();
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
        }
        return bArr;
    }

    /**
     * Mixes constantOne() and step, which are both 1, so both tests compute the same even product.
     */
    public String getName() {
        if ((counter+constantOne())*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 17;
        }
        String string = allData.getName();
        if ((counter+step)*counter%modulus!=checksum){
            counter = constantTwentyFive();
            checksum = 46;
        }
        return string;
    }

    public String getNameToCall() {
        if ((counter+step)*counter%constantTwo()!=constantUnused()){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();
            if (counter*(counter+step)%modulus!=0){
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }
        }
        return allData.getNameToCall();
    }

    /**
     * The second test uses only literals: 25*26 % 2 = 0 equals checksum 0, so the method leaves
     * through the early return.
     */
    public String getPublicSafetyCommission() {
        if (counter*(counter+step)%constantTwo()!=0){
            counter = constantTwentyFive();
            checksum = constantTwentyFive();

        }
        String string = allData.getPublicSafetyCommission();
        if (constantTwentyFive()*(constantTwentyFive()+step)%constantTwo()==checksum){
            return string;
        }
        counter = constantTwentyFive();
        checksum = constantTwentyFive();

        return string;
    }

    /**
     * The equality holds for any counter, so the first return is taken. Both returns read
     * certificateInfo.getRfu.
     */
    public String getRfu() {
        if ((counter+step)*counter%constantTwo()==checksum){
            return signInfo.certificateInfo.getRfu();
        }
        if (counter*(counter+step)%modulus!=0){
            counter = 61;
            checksum = constantTwentyFive();
        }
        counter = constantTwentyFive();
        checksum = 15;
        return signInfo.certificateInfo.getRfu();
    }

    /**
     * The second test reuses i, the product computed before the first test could reassign counter.
     */
    public String getSerialNumber() {
        String string = signInfo.certificateInfo.getSerialNumber();
        int i = (counter+step)*counter;
        if (( counter+1) * counter % modulus != checksum){
            counter = constantTwentyFive();
            checksum = 94;
        }
        if (i%modulus!=checksum){
            counter = 91;
            checksum = 77;

        }
        return string;
    }

    public byte[] getSubjectKeyId() {
        return signInfo.certificateInfo.getSubjectKeyId();
    }

    /**
     * The inner literal check is 1*2 = 2, and 2 % 2 = 0.
     */
    public String getSubjectName() {
        SignatureInfo.CertificateInfo certificateInfo = signInfo.certificateInfo;
        if ((counter+step)*counter%modulus!=checksum){
            counter = 1;
            checksum = 46;
            if (1*(1+step)%modulus!=0){
                counter = constantTwentyFive();
                checksum = constantTwentyFive();
            }
        }
        return certificateInfo.getSubjectName();
    }

    public String getUnificationName() {
        if ((counter+step)*counter%modulus!=checksum){
            if (constantTwentyFive()*(constantTwentyFive()+step)%modulus!=0){
                counter = constantTwentyFive();
                checksum = 25;
            }
            counter = 65;
            checksum = 74;
        }
        return allData.getUnificationName();
    }

    /**
     * 25*26 % 2 = 0, so the hash comes straight from signInfo.getHashValue.
     */
    public byte[] getHashValue() {
        if (constantTwentyFive()*(constantTwentyFive()+step)%modulus!=0){
            counter = 56;
            checksum = constantTwentyFive();
        }
        return signInfo.getHashValue();
    }

    /**
     * Both tests use only literals, 650 % 2 = 0, so the issuer name is returned at the first exit.
     */
    public String getIssuerName() {
        if (constantTwentyFive()*(constantTwentyFive()+step)%modulus!=0){
            counter = 25;
            checksum = 20;
        }
        String string = signInfo.certificateInfo.getIssuerName();
        if ((constantTwentyFive()+step)*constantTwentyFive()%modulus==checksum){
            return string;
        }
        counter = constantTwentyFive();
        checksum = 59;
        return string;
    }

    public byte[] getDigitalSignatureData() {
        SignatureInfo info = signInfo;
        return info.certificateInfo.getDigitalSignatureData();
    }

    /**
     * Returns true exactly when the tag map holds at least one entry. A true result does not mean
     * getAdditionalDataInfoList will find anything for a given type, since that also needs a
     * matching tag.
     */
    public boolean hasAdditionalInformation() {
        int currentCounter = counter;
        int sum = currentCounter+step;
        if ((counter+step)*counter%modulus!=0){
            counter = 32;
            checksum = 83;
        }
        if (sum*currentCounter%modulus!=checksum){
            counter = 75;
            checksum = constantTwentyFive();
        }
        return !map.isEmpty();
    }
}
