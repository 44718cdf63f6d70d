/*
 * Plain record of a sender's reference numbers, personal details, address, status and available
 * limit. Every value is kept as the string received, with no parsing or checks, so dates and the
 * limit stay text.
 */
package unnamed;

/**
 * The RBL sender as QueryRegistration returns it (RblSenderQueryClient).
 */
public class CustomerDetails {
    /**
     * The fields are public as well as settable, so the setters add no validation, and code may
     * read or write the fields directly.
     */
    public String transactionRefNo, queryRefNo, productCode, name, firstName, middleName, lastName, gender, mobile, email, address1, address2, motherMaidenName, city, state, pinCode, dateOfBirth, transactionStatus, availLimit;

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setMotherMaidenName(String motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }
}
