package dev.torleno.com;

/**
 * One member row: name, title (shown in the position line), image and user id.
 */
public class RowItemContactGroupDetails {

    private final String title;
    private final String position;
    private final String icon;
    private final String uerId;

    public RowItemContactGroupDetails(String title, String position, String icon, String userId) {
        this.title = title;
        this.position = position;
        this.icon = icon;
        this.uerId = userId;
    }

    public String getTitle() { return title; }
    public String getPosition() { return position; }
    public String getIcon() { return icon; }
    public String getUerId() { return uerId; }
}
