/* Stand-in for the billing and sign-in SDK (see README): how an order is paid; amount in fen. */
package cn.valrerex.sdk.pay.bean;

public class PayInfo {
	private String charge;
	private String paymentCode;
	private int amount;

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
