/* Stand-in for the billing and sign-in SDK (see README): answer to authorize (sign-in). */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;

public interface AuthHandler {

	void onComplete(Bundle values);
}
