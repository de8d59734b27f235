/* Stand-in for the billing and sign-in SDK (see README): answers synchronously, on the caller's thread; sells nothing, so items stay unpaid. */
package cn.valrerex.sdk.core.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ValreRexCoreService implements ValreRexCoreSdk {
	private static final String NOT_ORDERED_DESC = "not ordered (stand-in: billing is not available)";
	private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

	private final String deviceId;

	private ValreRexCoreService(String deviceId) {
		this.deviceId = deviceId;
	}

	/** Reads the SDK settings and has the client id signed; there is no billing server to send them to. */
	public static void init(Context context, ValreRexCoreHandler handler) {
		String clientId = MetaData.getValue(context, MetaData.VALREREX_CLIENT_ID);
		handler.encryptByRSA(clientId);
		ValreRexCoreService service = new ValreRexCoreService(MetaData.getValue(context, MetaData.VALREREX_DEVICE_ID));
		handler.initCallback(ResultCode.SUCCESS.name(), "stand-in ready, client " + clientId
				+ ", channel " + MetaData.getValue(context, MetaData.SUNNY_CHANNEL_ID)
				+ ", instance " + MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID), service);
	}

	/** For tests only: makes serviceAuth answer SUCCESS for this resource id. Nothing else marks an item paid. */
	public static void setPaid(String resourceId) {
		PAID.add(resourceId);
	}

	@Override
	public void querySalesPrice(Context context, QueryPriceInfo info, QueryPriceHandler handler) {
		List<GoodsService> services = new ArrayList<GoodsService>();
		services.add(new GoodsService(new ServiceInfo("单片点播", false, false),
				Collections.singletonList(new Payment("话费支付 5.00元", 500, "PHONE", "SINGLE", false)),
				500, new DeliveryItem("单片点播")));
		List<Payment> monthly = new ArrayList<Payment>();
		monthly.add(new Payment("话费包月 15.00元", 1500, "PHONE", "MONTHLY", true));
		monthly.add(new Payment("积分包月 15.00元", 1500, "POINTS", "MONTHLY", false));
		services.add(new GoodsService(new ServiceInfo("包月", true, true), monthly, 1500, new DeliveryItem("包月")));
		handler.onResult(ResultCode.ACCEPTED.name(), "sample catalogue of the stand-in", services);
	}

	@Override
	public void serviceAuth(Context context, String userId, String token, String resourceId, String type, Codec codec, ServiceAuthHandler handler) {
		String trialUrl = "valrerex://trial/" + resourceId;
		if (resourceId != null && PAID.contains(resourceId)) {
			handler.onResult(ResultCode.SUCCESS.name(), "paid", null, new PlayExtResponse("valrerex://play/" + resourceId, trialUrl));
		} else {
			handler.onResult(ResultCode.NOT_ORDERED.name(), NOT_ORDERED_DESC, null, new PlayExtResponse(null, trialUrl));
		}
	}

	/** Stands in for sign-in: signs this install in at once, with a fresh token valid for a day. */
	@Override
	public void authorize(Context context, String appKey, String appSecret, AuthHandler handler) {
		Bundle values = new Bundle();
		values.putString("userId", "standin-" + deviceId);
		values.putString("usernum", "00000000000");
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		handler.onComplete(values);
	}

	@Override
	public void subscribe(Context context, GoodsService service, Payment payment, Oauth2AccessToken accessToken, Goods goods, SubscribeHandler handler) {
		handler.onResult(ResultCode.NEED_VALIDATE_ORDER.name(), "enter the code shown", null, null,
				UUID.randomUUID().toString(), captchaHex());
	}

	public void validate(Context context, String userId, String token, String validId, String validCode, ValidateHandler handler) {
		handler.onResult(ResultCode.NOT_ORDERED.name(), NOT_ORDERED_DESC, null, null);
	}

	@Override
	public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release(Context context) {
	}

	/** A small striped PNG, made now and written as hex. */
	private static String captchaHex() {
		Bitmap bitmap = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		for (int x = 0; x < 60; x += 6) {
			for (int y = 0; y < 20; y++) {
				bitmap.setPixel(x, y, Color.DKGRAY);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bitmap.recycle();
		StringBuilder hex = new StringBuilder();
		for (byte b : out.toByteArray()) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
