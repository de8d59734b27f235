/*
 * Runs a purchase-and-playback screen: it starts the core SDK, prices one goods item for the
 * resource id passed in the "contentid" extra, checks whether the user may already play it, and
 * otherwise lets the user pick a payment and subscribe. Control moves through callbacks:
 * initCallback restores a saved token, then queryPrice fills the payment radio group while
 * serviceAuth checks playback rights. A successful check, or a failed one with mPayPaid set,
 * returns a URL to the caller under "url" and finishes. Subscribing needs a valid token, may
 * detour through authorization or a captcha validation step, and ends in another serviceAuth.
 */
package cn.valrerex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.util.ByteUtil;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import com.android.mangoselect.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkActivity extends Activity {
    
    private static final String PRODUCT_ID = "2028600828";
    /**
     * Static and not final: onCreate overwrites it from the launching intent, so all instances
     * share the latest value, which is null when the extra is absent.
     */
    private static String RESOURCE_ID = "619631803";
	private static final String APPSERRET = "YOUR_APP_SECRET";
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String GOODS_ID = "1001459";
    private static final String GOODS_TYPE = "MIGU_PACKAGE_PROGRAM";
    
    /**
     * Made visible only after a failed, unpaid playback check, at the same moment the process view
     * is hidden.
     */
    private View layout;
    private View process;
    private ValreRexCoreSdk sdk = null;
    private Oauth2AccessToken mAccessToken;
    private SubscribeInfo subscribeInfo;
    /**
     * Filled by queryPrice; currentService and currentPayment start as the first payment of the
     * first service and follow the radio selection.
     */
    private List<GoodsService> services;
    private GoodsService currentService;
    private Payment currentPayment;
    
    private RadioGroup payTypeGroup;
    private TextView name;
    private TextView price;
    private LinearLayout validateLayout;
    private ImageView captchaImg;
    private EditText captchaEdit;
    private Button subscribeBtn;
    
    /**
     * Set from a subscribe result that needs validation and sent back with the typed captcha in
     * validate.
     */
    private String validId;
    private static final String TAG = "SdkActivity";
    private static final String PREFERENCES_DEMO = "cmvideosdk";
    /**
     * Radio id of the last checked payment button.
     */
    private int index = 0;
    /**
     * When true, the subscribe button sends the captcha instead of starting a new subscription;
     * the validate result resets it.
     */
    private boolean needValidateOrder = false;
    
    /**
     * When true, a failed playback check returns the trial URL and finishes instead of showing the
     * form.
     */
    private boolean mPayPaid = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
 
       setContentView(R.layout.activity_sdk);
       
       Log.e(TAG, "onCreate");
       
       // Read before init, because initCallback passes RESOURCE_ID into both the price query and
       // the playback check.
       RESOURCE_ID = getIntent().getStringExtra("contentid");
        
       layout = findViewById(R.id.layout);
       process = findViewById(R.id.process);
       payTypeGroup = (RadioGroup)findViewById(R.id.payTypeGroup);
       name = (TextView)findViewById(R.id.nameValTxt);
       price = (TextView)findViewById(R.id.priceValTxt);
       captchaImg = (ImageView)findViewById(R.id.captchaImg);
       captchaEdit = (EditText)findViewById(R.id.captchaEdit);
       validateLayout = (LinearLayout)findViewById(R.id.validateLayout);
       subscribeBtn = (Button)findViewById(R.id.subscribeBtn);
       subscribeBtn.setOnClickListener(subscribeBtnClick);
       
       // sdk is still null for a new instance, so init runs here; initCallback later stores the
       // returned SDK.
       if (sdk == null) {
           ValreRexCoreService.init(this, coreHandler);
       }
    }

    ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
		
		// Called by the SDK to encrypt a code; any exception becomes an empty string rather than
		// propagating.
		@Override
		public String encryptByRSA(String orgCode) {
			String encryptString = "";
			try {
				encryptString = RSA.encrypt(orgCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return encryptString;
		}

		@Override
		public void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk) {
            Log.e(SdkActivity.TAG, "initCallback, resultCode: " + resultCode + ", resultDesc: " + resultDesc);
            // Stored before the result code is checked, so onActivityResult and onDestroy can
            // reach the SDK even when init did not succeed.
            SdkActivity.this.sdk = sdk;
            
            if (ResultCode.SUCCESS.name().equals(resultCode)) {

                // Restores the token last saved by DemoAuthHandler; on first run each field is the
                // empty-string default.
                SharedPreferences valrerexPSdkPrefs = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
                String userid = valrerexPSdkPrefs.getString("userid", "");
                String usernum = valrerexPSdkPrefs.getString("usernum", "");
                String accesstoken = valrerexPSdkPrefs.getString("accesstoken", "");
                
                mAccessToken = new Oauth2AccessToken();
                mAccessToken.setUserId(userid);
                mAccessToken.setToken(accesstoken);
                mAccessToken.setUsernum(usernum);
                
                QueryPriceInfo info = new QueryPriceInfo();
                info.setGoodsId(GOODS_ID);
				info.setGoodsType(GOODS_TYPE);

                Map<String, String> goodsProperties = new HashMap<String, String>();
                goodsProperties.put("resourceId", RESOURCE_ID);
                info.setGoodsProperties(goodsProperties);

                // Price query and playback check both start here; the purchase form becomes
                // visible only if the check fails.
                queryPrice(info);
                
                serviceAuth();
            } else {
            	Toast toast = Toast.makeText(SdkActivity.this, resultDesc, Toast.LENGTH_LONG);
            	toast.show();
            }
		}
	};
	
	View.OnClickListener subscribeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Before any validation request this starts a subscription; after a
        	// NEED_VALIDATE_ORDER result it submits the captcha text with validId for the pending
        	// order.
        	if (!needValidateOrder) {
        		subscribe();
        	} else {
        		String validCode = captchaEdit.getText().toString();
        		((ValreRexCoreService) sdk).validate(SdkActivity.this, mAccessToken.getUserId(), mAccessToken.getToken(), validId, validCode, validateHandler);
        	}
        }
	};
	
    View.OnClickListener radioBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onRadioButtonClicked(v);
            }
    };
    
    ValidateHandler validateHandler = new ValidateHandler() {
		
		@Override
		public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order) {
			// An accepted validation with an order rechecks playback rights; in every case the
			// captcha state is cleared and the input area hidden, so the next click subscribes
			// again.
			if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
				serviceAuth();
			} else {
				String str = String.format("validateHandler resultCode=%s, resultDesc=%s", resultCode, resultDesc);
				Toast toast = Toast.makeText(SdkActivity.this, str, Toast.LENGTH_LONG);
				toast.show();
			}
			
			needValidateOrder = false;
			captchaEdit.setText("");
			validateLayout.setVisibility(View.INVISIBLE);
		}
	};

    /**
     * Written by the serviceAuth callback and read back as serviceAuth's return value.
     */
    boolean isSuccess = false;

    protected void onStart() {
    	Log.e(TAG, "onStart");
		super.onStart();
	}

	protected void onRestart() {
		Log.e(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * Passes every result to the SDK once it exists; results arriving before initCallback are not
	 * forwarded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk != null) {
        	sdk.onActivityCallBack(requestCode, resultCode, data);
        }
	}
    
    /**
     * Without a valid session this starts authorization and returns false; the caller stops, and
     * DemoAuthHandler resumes the flow when authorization completes.
     */
    private boolean isLogin() {
    	if (mAccessToken != null && mAccessToken.isSessionValid()) {
    		return true;
    	}
    	sdk.authorize(this, APPKEY, APPSERRET, new DemoAuthHandler());
    	return false;
    }
    
    private void queryPrice(QueryPriceInfo info) {
    	sdk.querySalesPrice(this, info, new QueryPriceHandler() {
			
			@Override
			public void onResult(String resultCode, String resultDesc, List<GoodsService> _services) {
				String str = String.format("querySalesPrice resultCode=%s, resultDesc=%s", resultCode, resultDesc);
				Log.d(TAG, "queryPrice:" + str);
				// Services are stored only for ACCEPTED results; any other code leaves services
				// null, and subscribe then refuses with a toast.
				if (ResultCode.ACCEPTED.name().equals(resultCode)) {
					SdkActivity.this.services = _services;
					Log.d(TAG, "services.size=" + services.size());
					if (_services != null && _services.size() > 0) {
						int idx = 0;
						// One radio button per payment across all services, with ids counting up
						// in that order; only the first button is checked and becomes the current
						// selection.
						for (GoodsService ss : _services) {
							for (Payment pp : ss.getPayments()) {
				            	RadioButton btn = new RadioButton(SdkActivity.this);
				            	if (idx == 0) { 
				            		btn.setChecked(true);
				            		currentService = ss;
				            		currentPayment = pp;
				            	}
				            	btn.setId(idx);
				            	btn.setTextColor(Color.BLACK);
				            	btn.setText(pp.getName());
				            	btn.setOnClickListener(radioBtnClick);
				            	payTypeGroup.addView(btn);
				            	idx++;
							}
						}
						name.setText(_services.get(0).getServiceInfo().getName());
						// The amount is divided by 100 and shown with two decimals, so 1990
						// displays as 19.90.
						price.setText(String.format("%.2f", Double.parseDouble("" + _services.get(0).getPayments().get(0).getAmount()) / 100));
					}
				} else {
					Toast toast = Toast.makeText(SdkActivity.this, str, Toast.LENGTH_LONG);
		            toast.show();
				}
			}
		});
    }

    private void subscribe() {
    	if (!isLogin()) {
    		return;
    	} else {
    		// Reached only with a valid token; an empty or missing service list means pricing
    		// failed, so the subscription is refused.
    		if (services == null || services.size() < 1) {
	            Toast toast = Toast.makeText(this, "批价失败，无法订购！", Toast.LENGTH_LONG);
		        toast.show();
		        return;
    		}
    	}
    	Log.e("test", "getUserId: " + mAccessToken.getUserId());
    	Log.e("test", "getUsernum: " + mAccessToken.getUsernum());
		subscribeInfo = new SubscribeInfo();
		subscribeInfo.setUserId(mAccessToken.getUserId());
		subscribeInfo.setUsernum(mAccessToken.getUsernum());
		
		subscribeInfo.setAccessToken(mAccessToken.getToken());
		
		subscribeInfo.setServiceInfo(currentService.getServiceInfo());
		
		subscribeInfo.setProlongAuthSupport(currentService.getServiceInfo().isSupportProlongAuth());

		// Auto subscription is requested only when both the service and the chosen payment support
		// it.
		if (currentService.getServiceInfo().isAutoSubscriptionSupport() && currentPayment.isAutoSubscriptionSupport()) {
			subscribeInfo.setAutoSubscription(true);
		} else {
			subscribeInfo.setAutoSubscription(false);
		}

		PayInfo payInfo = new PayInfo();
		payInfo.setCharge(currentPayment.getCharge());
		payInfo.setPaymentCode(currentPayment.getCode());
		// A non-negative payment amount takes the amount of the service's first payment; a
		// negative one, such as -1, falls back to the service's last price.
		if (currentPayment.getAmount() > -1) {
			payInfo.setAmount(currentService.getPayments().get(0).getAmount());
		} else {
			payInfo.setAmount(currentService.getLastPrice());
		}
		subscribeInfo.setPayInfo(payInfo);

		subscribeInfo.setMainDeliveryItem(currentService.getMainDeliveryItem());

		Goods goods = new Goods();
		goods.setId(GOODS_ID);
		goods.setType(GOODS_TYPE);
		goods.setResourceId(RESOURCE_ID);
		goods.setName(currentService.getServiceInfo().getName());

		subscribeInfo.setGoods(goods);

        sdk.subscribe(this, currentService, currentPayment, mAccessToken, goods, new SubscribeHandler() {

                @Override
                public void onResult(String resultCode, String resultDesc,
						String externalOrderId, Order order, String validId,
						String imageHexStream) {
                	String str = String.format("resultCode=%s, resultDesc=%s, validId=%s", resultCode, resultDesc, validId);
                	Log.d(TAG, str);
                	
                	// An accepted order shows success only for status SUCCESS or PAID, but
                	// playback rights are rechecked in both cases.
                	if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
                		if ("SUCCESS".equals(order.getStatus()) || "PAID".equals(order.getStatus())) {
            				Toast toast = Toast.makeText(SdkActivity.this, "订购成功", Toast.LENGTH_LONG);
        		            toast.show();
                		} else {
            				Toast toast = Toast.makeText(SdkActivity.this, "订购失败", Toast.LENGTH_LONG);
        		            toast.show();
                		}
                		serviceAuth();
	                } else if (ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
	                	// Keeps the validation id and shows the captcha, decoded from hex into
	                	// image bytes when present; the next button click then calls validate.
	                	SdkActivity.this.validId = validId;
	                	if (!TextUtils.isEmpty(imageHexStream)) {
	        				byte[] imageStream = ByteUtil.hex2byte(imageHexStream);
	        				Bitmap bitmap = bytes2Bimap(imageStream);
	        				captchaImg.setImageBitmap(bitmap);
	        			}
	                	((LinearLayout)findViewById(R.id.validateLayout)).setVisibility(View.VISIBLE);
	                	needValidateOrder = true;
					} else {
						Toast toast = Toast.makeText(SdkActivity.this, str, Toast.LENGTH_LONG);
	                    toast.show();
					}
                }
        });
    }

    /**
     * BitmapFactory also returns null when non-empty bytes are not a decodable image, so callers
     * may get null either way.
     */
    public Bitmap bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
    /**
     * Returns the isSuccess field as it stands when sdk.serviceAuth returns, so it reflects this
     * request only if the handler has already run by then; DemoAuthHandler uses it to decide
     * whether to subscribe.
     */
    private boolean serviceAuth() {
		sdk.serviceAuth(this, mAccessToken.getUserId(), mAccessToken.getToken(), RESOURCE_ID, "POMS_PROGRAM_ID", Codec.normal, new ServiceAuthHandler() {
			@Override
			public void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse) {
				
				isSuccess = ResultCode.SUCCESS.name().equals(resultCode);
				String url = "";
				String info = "";
				// On success the play URL goes back to the caller under "url" with result code 0
				// and the screen closes.
				if (isSuccess) {
					url = playExtResponse.getPlayUrl();
					info = String.format("鉴权成功！播放地址为: %s", url);
					Intent intent = new Intent();
					intent.putExtra("url", url);
					setResult(0, intent);
					finish();
				} else {
					// A failed check may carry no response, leaving the trial URL empty.
					if (playExtResponse != null) {
						url = playExtResponse.getPlayUrl4Trial();
					}
					info = String.format("鉴权失败！试播地址为: %s", url);
					
					if (mPayPaid) {
						Intent intent = new Intent();
						intent.putExtra("url", url);
						setResult(0, intent);
						finish();
						return;
					}

					// Only a failed, unpaid check reveals the purchase form and hides the process
					// view.
					layout.setVisibility(View.VISIBLE);
					process.setVisibility(View.GONE);
				}
				
				Log.e(TAG, "--------- " + info);
			}
		});
		
		return isSuccess;
	}

    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        
        if (checked) {
            // Radio ids are the running index over all payments of all services
            index = view.getId();
            // Walks services and payments in the same order queryPrice used to number the buttons;
            // e.g. with two payments on the first service and one on the second, id 2 selects the
            // second service's payment. The labelled break leaves both loops at the match.
            if (services != null && services.size() > 0) {
				int idx = 0;
            	L1: for (GoodsService ss : services) {
					for (Payment pp : ss.getPayments()) {
						if (idx == index) {
							currentService = ss;
							currentPayment = pp;
							name.setText(ss.getServiceInfo().getName());
							price.setText(String.format("%.2f", Double.parseDouble("" + pp.getAmount()) / 100));
							break L1;
						}
						idx++;
					}
				}
            }
        }
    }
    
    @Override
    protected void onStop() {
    	Log.e(TAG, "onStop");
    	super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	Log.e(TAG, "onDestroy");
    	// Released before super.onDestroy, and only if init handed back an SDK.
    	if (sdk != null) {
    		sdk.release(this);
    	}

    	super.onDestroy();
    }
    
    
    /**
     * Receives the authorization result started by isLogin.
     */
    class DemoAuthHandler implements AuthHandler {

        @Override
        public void onComplete(Bundle values) {
        	Log.e("test", "========== DemoAuthHandler onComplete");
        	mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // A valid token is saved under the same keys initCallback reads, so the next launch
            // restores it; commit writes synchronously.
            if (mAccessToken.isSessionValid()) {

                SharedPreferences valrerexPSdkPrefs = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
                
                SharedPreferences.Editor editor = valrerexPSdkPrefs.edit();
                
                editor.putString("userid", mAccessToken.getUserId());
                editor.putString("usernum", mAccessToken.getUsernum());
                editor.putString("accesstoken", mAccessToken.getToken());

                editor.commit();
                
                
                // If playback is not yet permitted, subscription starts again, now passing the
                // login check.
                boolean isSuccess = serviceAuth();
                
				if (!isSuccess) {
					subscribe();
				}
            } else {
                // An invalid session only logs the returned code; nothing else is triggered.
                String code = values.getString("code");

				Log.e(TAG, "code=" + code);
            }
		}
    }
}
