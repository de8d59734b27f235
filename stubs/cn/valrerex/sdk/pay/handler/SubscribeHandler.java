/* Stand-in for the billing and sign-in SDK (see README): answer to subscribe. */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public interface SubscribeHandler {

	void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId, String imageHexStream);
}
