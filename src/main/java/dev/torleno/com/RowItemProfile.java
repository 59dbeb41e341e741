/*
 * Holds three strings for one profile row (a contact type, its detail and an icon name) with a
 * getter and a setter for each.
 */
package dev.torleno.com;

public class RowItemProfile {

    private String conntacttype;
    private String  contactdetail;
    private String contacticon;

    /**
     * Takes the values by position, as type, detail and icon, and stores them unchecked, so null
     * arguments are kept as null.
     */
    public RowItemProfile(String txtConntacttype, String textContactdetail, String contacticon) {
        this.conntacttype = txtConntacttype;
        this.contactdetail = textContactdetail;
        this.contacticon = contacticon;
    }

    public String getContactType() {
        return conntacttype;
    }

    public void setContactType(String conntacttype) {
        this.conntacttype = conntacttype;
    }

    public String getContactDetail() {
        return contactdetail;
    }

    public void setContactDetail(String contactdetail) {
        this.contactdetail = contactdetail;
    }

    public String getContactIcon() {
        return contacticon;
    }

    public void setContactIcon(String contacticon) {
        this.contacticon = contacticon;
    }
}
