/*
 * Maps each ProxyType to its ProxyRoute; getProxy yields null for a type the supplied map has no
 * entry for.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

public class ProxyRegistry {
	private Map<ProxyType, ProxyRoute> proxies = new HashMap<>();

	public ProxyRegistry(Map<ProxyType, ProxyRoute> proxies) {
		this.proxies = proxies;
	}

	public ProxyRoute getProxy(ProxyType type) {
		return proxies.get(type);
	}

	public enum ProxyType {
		PUSH_NOTIFICATIONS,
		RTP_MEDIA_PROXY
	}
}
