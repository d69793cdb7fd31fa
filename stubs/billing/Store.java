// Stand-in for the app store's billing service. Nothing is paid here: nothing is owned and the
// history is empty, unless a test's own call adds a purchase.
package billing;

import java.util.ArrayList;
import java.util.List;

public class Store {
    public static final int OK = 0, ITEM_NOT_OWNED = 8;
    final List<String> owned = new ArrayList<>();

    public void addPurchase(String token) { owned.add(token); }

    public synchronized int consume(String token) { return owned.remove(token) ? OK : ITEM_NOT_OWNED; }

    public synchronized int acknowledge(String token) { return owned.contains(token) ? OK : ITEM_NOT_OWNED; }

    public synchronized List<String> queryPurchaseHistory(String productType) { return new ArrayList<>(owned); }
}
