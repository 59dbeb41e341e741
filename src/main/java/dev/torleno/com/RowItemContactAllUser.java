package dev.torleno.com;

/**
 * One row of the contact search: the same fields as a member row.
 */
public class RowItemContactAllUser extends RowItemContactGroupDetails {

    public RowItemContactAllUser(String title, String position, String icon, String userId) {
        super(title, position, icon, userId);
    }
}
