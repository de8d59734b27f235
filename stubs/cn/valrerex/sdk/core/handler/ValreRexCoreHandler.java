/* Stand-in for the billing and sign-in SDK (see README): the app's side of init: signs for the SDK and receives the SDK. */
package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.core.ValreRexCoreSdk;

public interface ValreRexCoreHandler {

	String encryptByRSA(String orgCode);

	void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk);
}
