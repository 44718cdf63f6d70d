package unnamed;

/**
 * Element type of the service-group list that ServiceFragment hands to BankStore.hooks.
 */
public class ServiceGroup2 {
}
