/* Stand-in for the billing and sign-in SDK (see README): what a goods service delivers. */
package cn.valrerex.sdk.pay.bean.sales;

public class DeliveryItem {
	private final String name;

	public DeliveryItem(String name) {
		this.name = name;
	}
}
