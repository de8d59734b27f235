/* Stand-in for the billing and sign-in SDK (see README): answer to validate. */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public interface ValidateHandler {

	void onResult(String resultCode, String resultDesc, String externalOrderId, Order order);
}
