/*
 * Holds one limit row, with every field kept as a string. remaining and status have a getter and a
 * setter; priority, name, used and pipe have setters only and are read through their public
 * fields.
 */
package unnamed;

/**
 * One transfer pipe's limit of an Eko customer, as LimitFetcher reads it.
 */
public class LimitInfo {

    public String remaining;
    public String status;
    public String priority;
    public String name;
    public String used;
    public String pipe;

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }
}
