// Stand-in for the app store's billing service, through which StoreActivity sells coin packs for
// money. No payment can be made here, so every purchase answers unpaid and no transaction is made.
// Only a test may set paid (by its own code); then a purchase is made with a transaction id
// created on the device.
package billing;

import java.util.UUID;

public class Billing {

	/** Whether payments go through; false unless a test sets it. */
	public static boolean paid;

	/**
	 * Asks the player to pay price for the product code. Returns the transaction id of the payment,
	 * or null when it was not paid.
	 */
	public static String purchase(String productCode, String price) {
		if (!paid)
			return null;
		return productCode + "-" + UUID.randomUUID();
	}
}
