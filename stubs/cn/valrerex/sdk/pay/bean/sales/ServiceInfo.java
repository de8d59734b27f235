/* Stand-in for the billing and sign-in SDK (see README): name and options of a goods service. */
package cn.valrerex.sdk.pay.bean.sales;

public class ServiceInfo {
	private final String name;
	private final boolean supportProlongAuth;
	private final boolean autoSubscriptionSupport;

	public ServiceInfo(String name, boolean supportProlongAuth, boolean autoSubscriptionSupport) {
		this.name = name;
		this.supportProlongAuth = supportProlongAuth;
		this.autoSubscriptionSupport = autoSubscriptionSupport;
	}

	public String getName() {
		return name;
	}

	public boolean isSupportProlongAuth() {
		return supportProlongAuth;
	}

	public boolean isAutoSubscriptionSupport() {
		return autoSubscriptionSupport;
	}
}
