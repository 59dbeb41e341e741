/*
 * Gson model of one record with five string fields, bound to the keys ct_id, ct_value, ct_icon,
 * ct_type and createdate, while the Java field names drop the underscores. ContactTypeResponse
 * holds a list of these under its mst_contact_type key. Every value, including createdate, stays
 * an unparsed string, and a missing key leaves its field null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class ContactTypeDao {

    @SerializedName("ct_id")
    private String ctId;
    @SerializedName("ct_value")
    private String ctValue;
    @SerializedName("ct_icon")
    private String ctIcon;
    @SerializedName("ct_type")
    private String ctType;
    @SerializedName("createdate")
    private String createdate;

    public String getCtId() {
        return ctId;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public String getCtValue() {
        return ctValue;
    }

    public void setCtValue(String ctValue) {
        this.ctValue = ctValue;
    }

    public String getCtIcon() {
        return ctIcon;
    }

    public void setCtIcon(String ctIcon) {
        this.ctIcon = ctIcon;
    }

    public String getCtType() {
        return ctType;
    }

    public void setCtType(String ctType) {
        this.ctType = ctType;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
