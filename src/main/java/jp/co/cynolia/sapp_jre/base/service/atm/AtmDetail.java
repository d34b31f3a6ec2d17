/*
 * Plain holder for an ATM's name, address, phone and opening hours as strings, with getters and
 * setters and no validation.
 */
package jp.co.cynolia.sapp_jre.base.service.atm;

public class AtmDetail {
    private String name, address, phone, hours;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHours() {
        return hours;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public AtmDetail() {

    }


    /**
     * Routes each argument through its setter. Any argument may be null, and the matching getter
     * then returns that null unchanged.
     */
    public AtmDetail(String name, String address, String phone, String hours) {

        this.setName(name);
        this.setAddress(address);
        this.setPhone(phone);
        this.setHours(hours);

    }

}
