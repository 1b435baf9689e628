/*
 * Builds a ProxyRegistry with one route per ProxyType, each route holding a single enabled
 * endpoint selected at index 0. The push endpoint uses the TCP transport name and the media
 * endpoint uses "SRTP"; both point at the same host returned by proxyHost.
 */
package valnorel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyRegistryFactory {
	public ProxyRegistry createRegistry() {
		Map<ProxyRegistry.ProxyType, ProxyRoute> proxies = new HashMap<>();
		proxies.put(ProxyRegistry.ProxyType.PUSH_NOTIFICATIONS, createPushProxy());
		proxies.put(ProxyRegistry.ProxyType.RTP_MEDIA_PROXY, createMediaProxy());
		ProxyRegistry registry = new ProxyRegistry(proxies);
		return registry;
	}

	private ProxyRoute createPushProxy() {
		ProxyServerOptions proxyServerOptions = new ProxyServerOptions();
		proxyServerOptions.setEnabled(true);
		List<ProxyEndpoint> proxyEndpoints = new ArrayList<>();
		proxyEndpoints.add(createPushEndpoint());
		ProxyRoute proxyRoute = new ProxyRoute(proxyEndpoints, proxyServerOptions);
		// Index 0 is the only valid index here, since the list holds exactly one endpoint and
		// getCurrentEndpoint reads the list at this index.
		proxyRoute.setCurrentIndex(0);

		return proxyRoute;
	}

	private ProxyRoute createMediaProxy() {
		ProxyServerOptions proxyServerOptions = new ProxyServerOptions();
		proxyServerOptions.setEnabled(true);
		List<ProxyEndpoint> proxyEndpoints = new ArrayList<>();
		proxyEndpoints.add(createMediaEndpoint());
		ProxyRoute proxyRoute = new ProxyRoute(proxyEndpoints, proxyServerOptions);
		proxyRoute.setCurrentIndex(0);

		return proxyRoute;
	}

	private ProxyEndpoint createPushEndpoint() {
		return new ProxyEndpoint(proxyHost(), tcpTransport(), "Push Proxy Server");
	}

	private ProxyEndpoint createMediaEndpoint() {
		return new ProxyEndpoint(proxyHost(), "SRTP", "Media Proxy Server");
	}

	private static String tcpTransport() {
		// Uses the enum constant's toString, the same value PushUtils falls back to when no
		// transport preference is stored.
		return TransportType.E_TRANSPORT_TCP.toString();
	}

	private static String proxyHost() {
		return "kp.proxy.example";
	}
}
