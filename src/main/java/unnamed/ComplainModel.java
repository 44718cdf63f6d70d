/*
 * Holds one complaint record as strings marked @Expose for Gson, with getters and setters over the
 * public fields. getStatusText is the only method that interprets values: it turns the status and
 * pending codes into a display label.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class ComplainModel extends BaseEntity {

    @Expose
    public String complainId;

    @Expose
    public String complainType;

    @Expose
    public String description;

    @Expose
    public String createdDate;

    @Expose
    public String resolvedDate;

    @Expose
    public String pending;

    @Expose
    public String status;

    @Expose
    public String remarks;

    /**
     * Every field starts as null, so status must be set before getStatusText is called.
     */
    public ComplainModel(){
        super();
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        complainId = null;
        complainType = null;
        description = null;
        createdDate = null;
        resolvedDate = null;
        pending = null;
        status = null;
        remarks = null;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Checks status first. "0" with pending "true" gives "Pending...", "1" gives "Accepted" and
     * "2" gives "Complain Solved". Anything else, including "0" with pending "false", keeps the
     * default "Complain". pending is read only when status is "0", so it may stay null otherwise.
     * A null status throws NullPointerException, which is not caught here.
     */
    public String getStatusText() {
        String message = "Complain";
        if(status.equals("0") && pending.equals("true")){
            message = "Pending...";
        }else if(status.equals("1")){
            message = "Accepted";
        }else if(status.equals("2")){
            message = "Complain Solved";
        }
        return message;
    }

    public String getResolvedDate() {
        return resolvedDate;
    }

    public String getComplainType() {
        return complainType;
    }

    public String getComplainId() {
        return complainId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public void setPending(String pending){
        this.pending = pending;
    }

    public void setResolvedDate(String resolvedDate) {
        this.resolvedDate = resolvedDate;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
