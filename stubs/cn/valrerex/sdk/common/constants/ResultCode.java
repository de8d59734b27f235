/* Stand-in for the billing and sign-in SDK (see README): result codes its callers compare against. */
package cn.valrerex.sdk.common.constants;

public enum ResultCode {
	SUCCESS,
	ACCEPTED,
	NEED_VALIDATE_ORDER,
	NOT_ORDERED
}
