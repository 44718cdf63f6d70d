/*
 * Profile record of eight String fields, each marked with Gson's @Expose so a Gson set to exclude
 * unannotated fields maps all of them; the accessors get and set those fields without conversion.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class ProfileModel extends BaseEntity {
    @Expose
    public String id;

    @Expose
    public String name;

    @Expose
    public String email;

    @Expose
    public String phone;

    @Expose
    public String plan;

    /**
     * Dates such as startDate and endDate stay raw text; nothing here parses or checks their
     * format.
     */
    @Expose
    public String startDate;

    @Expose
    public String endDate;

    /**
     * Free text; nothing here limits its values.
     */
    @Expose
    public String status;

    public ProfileModel() {
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public String getStartDate() {
        return startDate;
    }

    public String getName() {
        return name;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlan() {
        return plan;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Accepts a value but stores nothing, since there is no avatar field; setBirthday behaves the
     * same way.
     */
    public void setAvatar(String avatar) {
    }

    public void setBirthday(String birthday) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
