/* Stand-in for the billing and sign-in SDK (see README): an order (the stand-in never creates one). */
package cn.valrerex.sdk.pay.bean;

public class Order {
	private String status;

	public String getStatus() {
		return status;
	}
}
