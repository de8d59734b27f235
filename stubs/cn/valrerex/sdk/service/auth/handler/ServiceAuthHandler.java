/* Stand-in for the billing and sign-in SDK (see README): answer to serviceAuth. */
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

public interface ServiceAuthHandler {

	void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse);
}
