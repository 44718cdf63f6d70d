/*
 * A plain holder of three Strings; only username has a getter, and name and role stay readable
 * through their public fields.
 */
package unnamed;

/**
 * One downline user as the downline-users reply lists it.
 */
public class UserItem {

    public String username;
    public String name;
    public String role;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
