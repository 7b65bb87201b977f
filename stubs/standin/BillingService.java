/*
 * Stand-in for the store's billing service behind Rocket.pay (not a real store): it takes each
 * order, computes its order id from the request and answers it unpaid; no payment is ever taken.
 * A test alone may set paid. An order left unpaid stays pending; restorePurchases hands the pending
 * orders that are paid by now (none, unless a test set paid) to the purchases listener, as a store
 * delivers payments that complete outside a pay call. Prints each order and its answer, and
 * "(sandbox)" for the orders taken while the SDK has the store's sandbox on.
 */
package standin;

import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingService {
    public static final int UNPAID = -3001;

    /** tests only: the store takes payment */
    public static boolean paid = false;
    /** the store's sandbox, as the SDK set it */
    public boolean sandbox;

    /** order id -> product id, of the orders not paid */
    private final Map<String, String> pending = new LinkedHashMap<>();
    private IPayCallback<RocketPayResult> purchasesListener;
    private int orders;

    /** hears the payments that complete outside a pay call */
    public void setPurchasesListener(IPayCallback<RocketPayResult> listener) {
        purchasesListener = listener;
    }

    /** places one order and answers it: onFailed unpaid, or onSuccess when a test set paid */
    public void purchase(RocketPayInfo info, IPayCallback<RocketPayResult> callback) {
        String orderId = "GO" + SignInService.hash("order:" + info.getProductId() + ":" + info.getSdkOpenId() + ":"
                + info.getRoleId() + ":" + info.getServerId() + ":" + (++orders)).substring(0, 16).toUpperCase();
        System.out.println("[billing] order " + orderId + " " + info.getProductId() + (paid ? ": paid" : ": unpaid") + (sandbox ? " (sandbox)" : ""));
        if (paid) {
            callback.onSuccess(new RocketPayResult(orderId, info.getProductId(), 0, "paid"));
        } else {
            pending.put(orderId, info.getProductId());
            callback.onFailed(new RocketPayResult(orderId, info.getProductId(), UNPAID, "unpaid: the store took no payment"));
        }
    }

    /** hands the pending orders paid by now to the purchases listener */
    public void restorePurchases() {
        if (!paid || purchasesListener == null) {
            return;
        }
        for (Map.Entry<String, String> order : pending.entrySet()) {
            System.out.println("[billing] order " + order.getKey() + " " + order.getValue() + ": paid");
            purchasesListener.onSuccess(new RocketPayResult(order.getKey(), order.getValue(), 0, "paid"));
        }
        pending.clear();
    }
}
