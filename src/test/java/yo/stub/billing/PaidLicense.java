package yo.stub.billing;

/**
 * Lets tests set the store's purchase state.
 */
public class PaidLicense {

    public static void set(boolean paid) {
        StoreBilling.paid = paid;
    }
}
