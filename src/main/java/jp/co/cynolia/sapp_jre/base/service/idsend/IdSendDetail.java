/*
 * Holds the details of one person or address entry (names, a furigana reading, contact data and
 * address parts, plus an index and a count), with getters and setters. A single static slot,
 * current, lets callers share one selected instance. toString returns only the display name, so
 * list widgets show that name. Unlike the other records in this package, it is not Serializable.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

public class IdSendDetail {
    /**
     * A process-wide mutable slot that starts as null and is never assigned within this class;
     * readers must handle null and see whatever instance was stored last.
     */
    public static IdSendDetail current = null;
    private String addressLine;
    private String building;
    private String cityName;
    private String country;
    private int count;
    private String displayName;
    private String email;
    private String firstName;
    private String furigana;
    /**
     * A plain int with no range check; it defaults to 0 until setIndex runs.
     */
    private int index;
    private String lastName;
    private String phone;
    private String region;
    private String street;
    private String zipCode;

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCityName(String str) {
        this.cityName = str;
    }

    public void setStreet(String str) {
        this.street = str;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getFurigana() {
        return this.furigana;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getEmail() {
        return this.email;
    }

    public int getCount() {
        return this.count;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getAddressLine() {
        return this.addressLine;
    }

    public String getBuilding() {
        return this.building;
    }

    public String getCountry() {
        return this.country;
    }

    public String getRegion() {
        return this.region;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getIndex() {
        return this.index;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getStreet() {
        return this.street;
    }

    public void setLastName(String str) {
        this.lastName = str;
    }

    public void setFurigana(String str) {
        this.furigana = str;
    }

    public void setZipCode(String str) {
        this.zipCode = str;
    }

    public void setFirstName(String str) {
        this.firstName = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setAddressLine(String str) {
        this.addressLine = str;
    }

    public void setBuilding(String str) {
        this.building = str;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    @Override
    public String toString() {
        // Returns null when no display name has been set; anything that renders this object
        // through toString, such as an ArrayAdapter, then gets null rather than the other fields.
        return this.displayName;
    }
}
