/*
 * Mutable record of a user below the logged-in one: identity, role and two balances. All fields
 * are strings, null until set.
 */
package unnamed;

/**
 * A user below the logged-in one, with both wallet balances.
 */
public class DownlineUser {
    /**
     * Both balances are kept as received text, so formatting and arithmetic are left to the
     * caller.
     */
    private String username, name, mobile, role, balance, dmrBalance;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }
}
