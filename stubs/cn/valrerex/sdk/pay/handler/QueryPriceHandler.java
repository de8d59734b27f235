/* Stand-in for the billing and sign-in SDK (see README): answer to querySalesPrice. */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

import java.util.List;

public interface QueryPriceHandler {

	void onResult(String resultCode, String resultDesc, List<GoodsService> services);
}
