/*
 * Value object for one operator entry. Every field is a String, active and price included, and
 * nothing here parses or checks them.
 */
package unnamed;

/**
 * One operator of the operator list as the bill grids read it (AppData.services).
 */
public class ServiceEntry {
    public String name, code, serviceType, icon, active, price;

    /**
     * Arguments are assigned in declaration order; swapping two of them compiles without
     * complaint.
     */
    public ServiceEntry(String name, String code, String serviceType, String icon, String active, String price) {
        this.name = name;
        this.code = code;
        this.serviceType = serviceType;
        this.icon = icon;
        this.active = active;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getIcon() {
        return icon;
    }

    public String getActive() {
        return active;
    }

    public String getPrice() {
        return price;
    }
}
