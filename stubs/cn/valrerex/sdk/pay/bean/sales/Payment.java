/* Stand-in for the billing and sign-in SDK (see README): one way to pay for a goods service; amount in fen. */
package cn.valrerex.sdk.pay.bean.sales;

public class Payment {
	private final String name;
	private final int amount;
	private final String code;
	private final String charge;
	private final boolean autoSubscriptionSupport;

	public Payment(String name, int amount, String code, String charge, boolean autoSubscriptionSupport) {
		this.name = name;
		this.amount = amount;
		this.code = code;
		this.charge = charge;
		this.autoSubscriptionSupport = autoSubscriptionSupport;
	}

	public String getName() {
		return name;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isAutoSubscriptionSupport() {
		return autoSubscriptionSupport;
	}

	public String getCharge() {
		return charge;
	}

	public String getCode() {
		return code;
	}
}
