/*
 * Holds one proxy's host name, protocol and description; only the host and protocol have getters.
 */
package valnorel;

public class ProxyEndpoint {
	private String hostname;
	private String protocol;
	private String description;

	public ProxyEndpoint(String hostname, String protocol, String description) {
		this.hostname = hostname;
		this.protocol = protocol;
		this.description = description;
	}

	public String getHostname() {
		return hostname;
	}

	public String getProtocol() {
		return protocol;
	}
}
