/*
 * Holds one contact type record as plain fields with getters and setters and no logic; the Id and
 * Ct accessors read and write the ct_-prefixed fields.
 */
package dev.torleno.model;

public class ContactType {

    private Integer ct_id;
    private String ct_value;
    private String ct_type;
    private String ct_icon;
    private String create_date;
    /**
     * Kept apart from ct_value; nothing here copies one into the other.
     */
    private String value;

    /**
     * Maps to ct_id; as an Integer it may be null.
     */
    public Integer getId() {
        return ct_id;
    }

    public void setId(Integer id) {
        this.ct_id = id;
    }

    public String getCtValue() {
        return ct_value;
    }

    public void setCtValue(String ctValue) {
        this.ct_value = ctValue;
    }

    public String getCtType() {
        return ct_type;
    }

    public void setCtType(String ctType) {
        this.ct_type = ctType;
    }

    public String getCtIcon() {
        return ct_icon;
    }

    public void setCtIcon(String ctIcon) {
        this.ct_icon = ctIcon;
    }

    public String getCreateDate() {
        return create_date;
    }

    public void setCreateDate(String createDate) {
        this.create_date = createDate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
