/*
 * Shared static lists that loaders fill and screens read, so each value lives for the whole
 * process and an assignment replaces the list for every reader.
 */
package unnamed;

import java.util.List;

/**
 * Lists loaded from the server and shared between screens. Every list is null until its loader
 * fills it.
 */
public final class AppData {
    public static List<BillDetails> billDetails;
    public static List<OperatorField> operatorFields;
    public static List<OperatorInfo> operatorInfos;
    public static List<FieldOption> fieldOneOptions;
    public static List<FieldOption> fieldTwoOptions;
    public static List<DthPlan> dthPlans;
    public static List<Beneficiary> beneficiaries;
    /**
     * Its element type is BankAccount, not the transfer banks of BankModel or BankInfo.
     */
    public static List<BankAccount> bankList;
    public static List<ModeItem> paymentModes;
    public static List<ListItem> roleList;
    public static List<ListItem> packageList;
    public static List<Notice> notices;
    public static List<MenuItem> menuItems;
    public static List<ServiceEntry> services;
    public static List<PlanEntry> plans;
    public static List<UserItem> userList;
    public static List<ServiceGroup> serviceGroups;
    /**
     * Same element type as serviceGroups, but kept in its own field.
     */
    public static List<ServiceGroup> commissions;
    public static List<HistoryItem> history;
    public static List<StatementEntry> records;
    public static List<ReportData> reportList;
    public static List<ResponseData> fundTransferList;
    /**
     * AllPaymentRequestFragment builds its list from this field in onResult.
     */
    public static List<PaymentRequestItem> requestList;
}
