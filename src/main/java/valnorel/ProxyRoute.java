/*
 * Ordered list of proxy endpoints with a selected index; getCurrentEndpoint returns the endpoint
 * at that index, which starts at 0 and is not range-checked when set.
 */
package valnorel;

import java.util.List;

public class ProxyRoute {
	private ProxyServerOptions options;
	private List<ProxyEndpoint> endpoints;
	private int currentIndex;

	public ProxyRoute(List<ProxyEndpoint> endpoints, ProxyServerOptions options) {
		this.endpoints = endpoints;
		this.options = options;
	}

	public ProxyEndpoint getCurrentEndpoint() {
		return endpoints.get(currentIndex);
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}
}
