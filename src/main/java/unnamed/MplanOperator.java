/*
 * Plain holder of a DTH operator's codes, filled through setters. The fields are public as well,
 * and operator has a setter but no getter.
 */
package unnamed;

/**
 * A DTH operator of the plan lookups: operator code, and its codes for the customer-info and plan
 * lookups.
 */
public class MplanOperator {
    public String operator, code, custInfo, plan;

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getCode() {
        return code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public String getPlan() {
        return plan;
    }
}
