/*
 * Answers connectivity questions about the device's active network through one interface. The
 * implementation is picked once at construction by platform level. From API 23 on it reads the
 * active Network's NetworkCapabilities; before that it reads the deprecated NetworkInfo. Neither
 * implementation caches anything, so every query asks the ConnectivityManager again and reflects
 * the network at that moment. Both map the network to the same NetworkType values and fall back to
 * OTHER when no network is active or its type is not listed.
 */
package valnorel;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class ConnectivityMonitor {
    private final ConnectivityInfo info;

    public ConnectivityMonitor(ConnectivityManager connectivityManager) {
        // ConnectivityManager.getActiveNetwork exists only from API 23, so older systems must use
        // the NetworkInfo path.
        if (SdkVersion.isApi23OrLater()) {
            info = new CapabilitiesConnectivityInfo(connectivityManager);
        } else {
            info = new LegacyConnectivityInfo(connectivityManager);
        }
    }

    public ConnectivityInfo getConnectivityInfo() {
        return info;
    }

    /**
     * Queries shared by both implementations, so callers need not know which platform path is in
     * use.
     */
    interface ConnectivityInfo {
        boolean isConnected();
        boolean isConnectedOrConnecting();
        ConnectivityMonitor.NetworkType getNetworkType();
        boolean hasActiveNetwork();
    }

    class CapabilitiesConnectivityInfo implements ConnectivityInfo {
        private final ConnectivityManager manager;

        CapabilitiesConnectivityInfo(ConnectivityManager connectivityManager) {
            this.manager = connectivityManager;
        }

        /**
         * Looked up afresh on every call. Callers treat a null result as having no active network.
         */
        private NetworkCapabilities getCapabilities() {
            Network activeNetwork = manager.getActiveNetwork();
            return manager.getNetworkCapabilities(activeNetwork);
        }

        @Override
        public boolean isConnected() {
            NetworkCapabilities caps = getCapabilities();
            // Requires both the internet capability and validation, where validated means the
            // system's check that the network really reaches the internet passed.
            return caps != null
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        @Override
        public ConnectivityMonitor.NetworkType getNetworkType() {
            NetworkCapabilities caps = getCapabilities();
            if (caps != null) {
                // Transports are tested in a fixed order and the first match wins. For example, a
                // network reporting both Wi-Fi and VPN transports returns WIFI, because VPN is
                // tested last.
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return NetworkType.MOBILE;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return NetworkType.WIFI;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    return NetworkType.BLUETOOTH;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return NetworkType.ETHERNET;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return NetworkType.VPN;
                }
            }
            return NetworkType.OTHER;
        }

        @Override
        public boolean isConnectedOrConnecting() {
            NetworkCapabilities caps = getCapabilities();
            // A looser test than isConnected because validation is not needed. A network that has
            // internet capability but is not yet validated returns true here and false from
            // isConnected.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        @Override
        public boolean hasActiveNetwork() {
            // True whenever capabilities exist for the active network, whether or not it can reach
            // the internet.
            return getCapabilities() != null;
        }

        @Override
        public String toString() {
            // Shows the live capabilities, or null, which helps when logging.
            return "NetworkCapabilities: " + getCapabilities();
        }
    }

    class LegacyConnectivityInfo implements ConnectivityInfo {
        private final ConnectivityManager manager;

        LegacyConnectivityInfo(ConnectivityManager connectivityManager) {
            this.manager = connectivityManager;
        }

        @SuppressWarnings("deprecation")
        public boolean isConnected() {
            // With no active network the result is false rather than an exception.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
            return false;
        }

        @Override
        @SuppressWarnings("deprecation")
        public ConnectivityMonitor.NetworkType getNetworkType() {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                // Each network has a single legacy type, so the order of these cases does not
                // matter here, unlike the transport checks above.
                switch (networkType) {
                    case ConnectivityManager.TYPE_VPN:
                        return NetworkType.VPN;
                    case ConnectivityManager.TYPE_ETHERNET:
                        return NetworkType.ETHERNET;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return NetworkType.BLUETOOTH;
                    case ConnectivityManager.TYPE_MOBILE:
                        return NetworkType.MOBILE;
                    case ConnectivityManager.TYPE_WIFI:
                        return NetworkType.WIFI;
                    default:
                        return NetworkType.OTHER;
                }
            }
            return NetworkType.OTHER;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean isConnectedOrConnecting() {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnectedOrConnecting();
            }
            return false;
        }

        @Override
        public boolean hasActiveNetwork() {
            // Only checks that some active network exists, not its state.
            return manager.getActiveNetworkInfo() != null;
        }

        @Override
        @SuppressWarnings("deprecation")
        public String toString() {
            return "NetworkInfo: " + manager.getActiveNetworkInfo();
        }
    }

    /**
     * Common result for both implementations. OTHER covers both an unknown type and no network at
     * all.
     */
    public enum NetworkType {
        MOBILE, WIFI, VPN, ETHERNET, BLUETOOTH, OTHER
    }

}
