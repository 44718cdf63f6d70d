/*
 * Record of one operator's bill-form settings, filled by the constructor and read through getters.
 * The @SerializedName keys let Gson read and write it under the lower-case reply names, whatever
 * the Java field names are.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Bill-form configuration of one operator: whether field one and field two are used, their type
 * ("dropdown" or "textbox") and labels, and the label of the account field. Flags are the text
 * "true"/"false".
 * Wire names are the lower-case field names of the operators reply.
 */
public class OperatorField {
    /**
     * Stored or received JSON is matched by these annotation names, so a Java field can be renamed
     * without effect, but changing an annotation breaks reading existing data.
     */
    @SerializedName("operatorcode")
    public String operatorCode;
    @SerializedName("fieldoneenabled")
    public String fieldOneEnabled;
    @SerializedName("fieldonetype")
    public String fieldOneType;
    @SerializedName("fieldonelabel")
    public String fieldOneLabel;
    @SerializedName("fieldtwoenabled")
    public String fieldTwoEnabled;
    @SerializedName("fieldtwotype")
    public String fieldTwoType;
    @SerializedName("fieldtwolabel")
    public String fieldTwoLabel;
    @SerializedName("accountlabel")
    public String accountLabel;

    /**
     * The argument order is operator code, then field one's enabled flag, type and label, then the
     * same three for field two, then the account label; all are Strings, so the compiler won't
     * catch swapped arguments.
     */
    public OperatorField(String operatorCode, String fieldOneEnabled, String fieldOneType, String fieldOneLabel,
                         String fieldTwoEnabled, String fieldTwoType, String fieldTwoLabel, String accountLabel) {
        this.operatorCode = operatorCode;
        this.fieldOneEnabled = fieldOneEnabled;
        this.fieldOneType = fieldOneType;
        this.fieldOneLabel = fieldOneLabel;
        this.fieldTwoEnabled = fieldTwoEnabled;
        this.fieldTwoType = fieldTwoType;
        this.fieldTwoLabel = fieldTwoLabel;
        this.accountLabel = accountLabel;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getFieldOneEnabled() {
        return fieldOneEnabled;
    }

    public String getFieldOneType() {
        return fieldOneType;
    }

    public String getFieldOneLabel() {
        return fieldOneLabel;
    }

    public String getFieldTwoEnabled() {
        return fieldTwoEnabled;
    }

    public String getFieldTwoType() {
        return fieldTwoType;
    }

    public String getFieldTwoLabel() {
        return fieldTwoLabel;
    }

    public String getAccountLabel() {
        return accountLabel;
    }
}
