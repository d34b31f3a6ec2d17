/*
 * Checked exception carrying a status message and an optional detail, such as the hex status word
 * ApduCommander received.
 */
package jp.co.renriza.f_jla_cmn;

public class CardException extends Exception {
    private String status="";
    private String detail="";
    public String getStatus(){return status;}
    public String getDetail(){return detail;}
    public CardException(String status){
        this.status = status;
    }
    public CardException(String status,String detail){
        this.status = status;
        this.detail = detail;
    }
}
