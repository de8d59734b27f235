/* Stand-in for the billing and sign-in SDK (see README): what to price. */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.Map;

public class QueryPriceInfo {
	private String goodsId;
	private String goodsType;
	private Map<String, String> goodsProperties;

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public void setGoodsProperties(Map<String, String> goodsProperties) {
		this.goodsProperties = goodsProperties;
	}
}
