/*
 * Gson model pairing two lists from one response: ContactTypeDao records under mst_contact_type
 * and ContactTypeUserDao records under company_users_contact_type. Either list is null, not empty,
 * when its key is absent.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactTypeResponse {

    @SerializedName("mst_contact_type")
    private List<ContactTypeDao> contactType;

    @SerializedName("company_users_contact_type")
    private List<ContactTypeUserDao> users;

    public List<ContactTypeUserDao> getUsers() {
        return users;
    }

    public void setUsers(List<ContactTypeUserDao> users) {
        this.users = users;
    }

    public List<ContactTypeDao> getContactType() {
        return contactType;
    }

    public void setContactType(List<ContactTypeDao> contactType) {
        this.contactType = contactType;
    }
}
