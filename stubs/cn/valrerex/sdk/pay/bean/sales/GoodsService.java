/* Stand-in for the billing and sign-in SDK (see README): a priced offer with its payments. */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;

public class GoodsService {
	private final ServiceInfo serviceInfo;
	private final List<Payment> payments;
	private final int lastPrice;
	private final DeliveryItem mainDeliveryItem;

	public GoodsService(ServiceInfo serviceInfo, List<Payment> payments, int lastPrice, DeliveryItem mainDeliveryItem) {
		this.serviceInfo = serviceInfo;
		this.payments = payments;
		this.lastPrice = lastPrice;
		this.mainDeliveryItem = mainDeliveryItem;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public int getLastPrice() {
		return lastPrice;
	}

	public DeliveryItem getMainDeliveryItem() {
		return mainDeliveryItem;
	}
}
