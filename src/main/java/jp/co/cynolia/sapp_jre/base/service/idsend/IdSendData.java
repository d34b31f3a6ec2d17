/*
 * Serializable record for one identity submission: the document and ID codes, request and session
 * identifiers, image and photo path lists, and verification, face-match and selfie flags, on top
 * of the inherited count and label. The whole object, lists included, is written when it is
 * serialized, so every field type must stay serializable.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;
import java.util.ArrayList;

public class IdSendData extends IdSendBase implements Serializable {
    private static final long serialVersionUID = 7341176421996649814L;
    private String documentCode;
    private boolean faceMatched;
    private String idNumber;
    private String idType;
    /**
     * The setter stores the caller's list by reference, so later changes the caller makes to that
     * list show up here; the field is null until a list is set.
     */
    private ArrayList<String> imageList;
    private String myNumberCode;
    /**
     * Stored by reference, like imageList, and null until set.
     */
    private ArrayList<String> photoList;
    private String requestId;
    private String sessionKey;
    private String sessionToken;
    /**
     * Defaults to false, as faceMatched does, until a setter runs.
     */
    private boolean verified;
    /**
     * The explicit false matches the default a boolean field gets, so a new or unset instance
     * reports no selfie taken.
     */
    private boolean selfieTaken = false;

    public void setFaceMatched(boolean faceMatched) {
        this.faceMatched = faceMatched;
    }

    public void setPhotoList(ArrayList<String> arrayList) {
        this.photoList = arrayList;
    }

    public void setSelfieTaken(boolean selfieTaken) {
        this.selfieTaken = selfieTaken;
    }

    public String getDocumentCode() {
        return this.documentCode;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getIdType() {
        return this.idType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getMyNumberCode() {
        return this.myNumberCode;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public ArrayList<String> getImageList() {
        return this.imageList;
    }

    public boolean isFaceMatched() {
        return this.faceMatched;
    }

    public ArrayList<String> getPhotoList() {
        return this.photoList;
    }

    public boolean isSelfieTaken() {
        return this.selfieTaken;
    }

    public void setDocumentCode(String str) {
        this.documentCode = str;
    }

    public void setRequestId(String str) {
        this.requestId = str;
    }

    public void setSessionToken(String str) {
        this.sessionToken = str;
    }

    public void setSessionKey(String str) {
        this.sessionKey = str;
    }

    public void setIdType(String str) {
        this.idType = str;
    }

    public void setIdNumber(String str) {
        this.idNumber = str;
    }

    public void setMyNumberCode(String str) {
        this.myNumberCode = str;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setImageList(ArrayList<String> arrayList) {
        this.imageList = arrayList;
    }
}
