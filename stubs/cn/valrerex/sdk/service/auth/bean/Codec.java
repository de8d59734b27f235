/* Stand-in for the billing and sign-in SDK (see README): stream codec asked for. */
package cn.valrerex.sdk.service.auth.bean;

public enum Codec {
	normal
}
