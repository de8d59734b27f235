/* Stand-in for the billing and sign-in SDK (see README): what the billing screen calls once init has answered. */
package cn.valrerex.sdk.core;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

public interface ValreRexCoreSdk {

	void querySalesPrice(Context context, QueryPriceInfo info, QueryPriceHandler handler);

	void serviceAuth(Context context, String userId, String token, String resourceId, String type, Codec codec, ServiceAuthHandler handler);

	void authorize(Context context, String appKey, String appSecret, AuthHandler handler);

	void subscribe(Context context, GoodsService service, Payment payment, Oauth2AccessToken accessToken, Goods goods, SubscribeHandler handler);

	void onActivityCallBack(int requestCode, int resultCode, Intent data);

	void release(Context context);
}
