/*
 * Serializable record of a request's name, label, code, alternate code, number, title, token,
 * issuer and type strings. All of them start null and are stored as given.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

public class RequestInfo implements Serializable {

    /**
     * Flag values "0" and "1" are offered for callers; no field in this class is checked against
     * them.
     */
    public static final String FLAG_NO = "0";
    public static final String FLAG_YES = "1";

    private static final long serialVersionUID = -6587722629884066131L;
    private String name;
    private String label;
    private String code;
    private String alternateCode;
    private String number;
    private String title;
    private String token;
    private String issuer;
    private String type;

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Picks between the two codes: true returns code and false returns alternateCode. The
     * parameter is only a selector and is not compared with the name field.
     */
    public String getCodeOrAlternate(boolean name) {
        return name ? this.code : this.alternateCode;
    }

    public String getAlternateCode() {
        return this.alternateCode;
    }

    public String getNumber() {
        return this.number;
    }

    public String getTitle() {
        return this.title;
    }

    public String getToken() {
        return this.token;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The argument is cast to String, so a non-String value throws ClassCastException while null
     * is stored as null; setAlternateCode below behaves the same.
     */
    public void setCode(Object code) {
        this.code = (String) code;
    }

    public void setAlternateCode(Object o) {
        this.alternateCode = (String) o;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setType(String type) {
        this.type = type;
    }
}
