/*
 * Holds one logged SMS: its id, timestamp, phone number and text, and whether it came in or went
 * out. The int setter lets an integer flag set the direction, and toFriendlyString turns the entry
 * into one readable line.
 */
package bramero.homesecure.db.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSLog {

    private int smslogid;
    private Date timestamp;
    private boolean inbound;
    private String phonenumber;
    private String smstext;

    public SMSLog() {
    }

    public SMSLog(int smslogid) {
        this.smslogid = smslogid;
    }

    public int getSmslogid() {
        return this.smslogid;
    }

    public void setSmslogid(int smslogid) {
        this.smslogid = smslogid;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInbound() {
        return this.inbound;
    }

    public void setInbound(boolean inbound) {
        this.inbound = inbound;
    }

    /**
     * Only 1 means inbound; 0, 2 or -1 all give outbound.
     */
    public void setInbound(int inbound) {
        if (inbound == 1) {
            this.inbound = true;
        } else {
            this.inbound = false;
        }

    }

    public String getPhonenumber() {
        return this.phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getSmstext() {
        return this.smstext;
    }

    public void setSmstext(String smstext) {
        this.smstext = smstext;
    }

    /**
     * Needs timestamp to be set, since the date formatter cannot format null; it gives text like
     * "Time Stamp : ...; Phone Number : ...; Direction : Inbound;  Message : ...", with two spaces
     * before Message.
     */
    public String toFriendlyString() {

        // A new formatter is made on each call and uses the device's default locale and time zone,
        // with a 24-hour clock from HH.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder s = new StringBuilder();
        s.append("Time Stamp : " + sdf.format(this.timestamp));
        s.append("; Phone Number : " + this.phonenumber);
        s.append("; Direction : ");
        if (this.inbound) {
            s.append("Inbound");
        } else {
            s.append("Outbound");
        }

        s.append(";  Message : " + this.smstext);
        return s.toString();
    }

    @Override
    public String toString() {
        return "SMSLog" +
                "{smslogid=" + this.smslogid +
                ", timestamp=" + this.timestamp +
                ", inbound=" + this.inbound +
                ", phonenumber='" + this.phonenumber + '\'' +
                ", smstext='" + this.smstext + '\'' + '}';
    }
}
