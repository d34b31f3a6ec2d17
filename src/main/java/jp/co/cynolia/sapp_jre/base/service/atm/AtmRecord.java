/*
 * Serializable record of one ATM location: its code, kind, address parts, coordinates, contact
 * details, hours and service notes. Every String getter returns "" in place of a null field, so
 * code reading through getters never sees null text. kind, latitude and longitude fall back to
 * Java's defaults of 0 and 0.0 when never set. Setters store values as given, null included.
 */
package jp.co.cynolia.sapp_jre.base.service.atm;

import java.io.Serializable;

public class AtmRecord implements Serializable {
    /**
     * Fields are package-private, so code in this package can read them directly and see the raw
     * null that the getters hide.
     */
    int kind;
    String postalCode;
    String city;
    /**
     * Defaults to 0.0 like longitude, so a record whose coordinates were never set reports 0.0,
     * 0.0 and cannot be told apart from a point actually there.
     */
    double latitude;
    String code;
    String street;
    String reference;
    String fax;
    String openingHours;
    double longitude;
    String phone;
    String district;
    String nearestStation;
    String parking;
    String availability;
    String schedule;
    String services;
    String notes;
    String status;
    String website;
    String bankName;
    String network;
    String branchName;

    /**
     * kind is stored as given; no range is checked here or in getKind.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setNearestStation(String nearestStation) {
        this.nearestStation = nearestStation;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    /**
     * Reads the field once into a local and returns "" when it is null; for example
     * setBranchName(null) followed by getBranchName() yields "". Every String getter below follows
     * the same pattern.
     */
    public String getBranchName() {
        String str = this.branchName;
        return str != null ? str : "";
    }

    public String getPostalCode() {
        String str = this.postalCode;
        return str != null ? str : "";
    }

    /**
     * Plain int getter with no substitution; an unset kind reads as 0.
     */
    public int getKind() {
        return this.kind;
    }

    public String getPhone() {
        String str = this.phone;
        return str != null ? str : "";
    }

    public String getCity() {
        String str = this.city;
        return str != null ? str : "";
    }

    public String getWebsite() {
        String str = this.website;
        return str != null ? str : "";
    }

    public String getFax() {
        String str = this.fax;
        return str != null ? str : "";
    }

    public String getCode() {
        String str = this.code;
        return str != null ? str : "";
    }

    public String getReference() {
        String str = this.reference;
        return str != null ? str : "";
    }

    /**
     * Returns the raw double; neither this getter nor its setter limits the value to a valid
     * latitude range.
     */
    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getStreet() {
        String str = this.street;
        return str != null ? str : "";
    }

    public String getDistrict() {
        String str = this.district;
        return str != null ? str : "";
    }

    public String getNearestStation() {
        String str = this.nearestStation;
        return str != null ? str : "";
    }

    public String getParking() {
        String str = this.parking;
        return str != null ? str : "";
    }

    public String getAvailability() {
        String str = this.availability;
        return str != null ? str : "";
    }

    public String getSchedule() {
        String str = this.schedule;
        return str != null ? str : "";
    }

    public String getServices() {
        String str = this.services;
        return str != null ? str : "";
    }

    public String getStatus() {
        String str = this.status;
        return str != null ? str : "";
    }

    public String getNetwork() {
        String str = this.network;
        return str != null ? str : "";
    }

    public String getBankName() {
        String str = this.bankName;
        return str != null ? str : "";
    }

    public String getNotes() {
        String str = this.notes;
        return str != null ? str : "";
    }

    public String getOpeningHours() {
        String str = this.openingHours;
        return str != null ? str : "";
    }

    /**
     * Accepts null, which the matching getter turns into "".
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
