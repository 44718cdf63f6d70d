package unnamed;

/**
 * JSON-bound plan result holding code, status and message.
 */
public class ServicePlan extends BaseEntity {
    @JsonField
    public String code;
    @JsonField
    public String status;
    @JsonField
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Details, title and remark have no backing field, so values passed here are not kept.
     */
    public void setDetails(String details) {
    }

    public void setTitle(String title) {
    }

    public void setRemark(String remark) {
    }
}
