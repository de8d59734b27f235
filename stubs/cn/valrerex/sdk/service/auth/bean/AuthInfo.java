/* Stand-in for the billing and sign-in SDK (see README): play-right details (the stand-in has none and passes null). */
package cn.valrerex.sdk.service.auth.bean;

public class AuthInfo {
}
