/*
 * Plain holder for one address entry: a label, postal code, address text and phone number, all
 * kept as strings with no checks.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class AddressInfo {
    /**
     * Every field is null until its setter runs, and setters accept null and empty text alike.
     */
    private String address;
    private String label;
    private String phone;
    private String zip;

    public String getAddress() {
        return this.address;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getZip() {
        return this.zip;
    }

    public String getLabel() {
        return this.label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
