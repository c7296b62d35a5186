package core.purchase;

/**
 * Purchases of single channels. Billing is a stand-in here (see README): nothing is ever bought.
 */
public class PurchaseManager {
    private static final PurchaseManager instance = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return instance;
    }

    public boolean isPurchased(String pid, String gid) {
        return false;
    }
}
