package valnorel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * STUN session for the engine users that share one STUN server. It sends a binding request
 * (RFC 5389) when the first user attaches and again every refresh period. Attached users hear
 * onUdpReset once the first request has finished, and onStunTransportChanged whenever a later
 * request maps to another public address. Sessions are handed out by CacheRegistry.
 */
public class StackOptions implements Runnable {

    private static final String LOG_TAG = "StunSession";
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_RESPONSE = 0x0101;
    private static final int ATTR_MAPPED_ADDRESS = 0x0001;
    private static final int ATTR_XOR_MAPPED_ADDRESS = 0x0020;
    private static final int TIMEOUT_MS = 1500;
    private static final int ATTEMPTS = 3;

    /**
     * STUN server and refresh period of an account or of the app defaults (config 229-231, 240).
     * refreshPeriod is in seconds as configured; the caller scales it to milliseconds.
     */
    public static class StunConfig {
        public String server;
        public int port;
        public long refreshPeriod;
        public boolean useDnsSrv;

        public StunConfig(String server, int port, long refreshPeriod, boolean useDnsSrv) {
            this.server = server;
            this.port = port;
            this.refreshPeriod = refreshPeriod;
            this.useDnsSrv = useDnsSrv;
        }
    }

    /**
     * Told about the UDP transport of one user.
     */
    public interface StunListener {
        void onUdpReset();

        void onStunTransportChanged();
    }

    private final StunConfig config;
    private final Map<Integer, StunListener> listeners = new HashMap<>();
    private volatile boolean active = false;
    private boolean firstDone = false;
    private InetSocketAddress mappedAddress;
    private Thread thread;

    StackOptions(StunConfig config) {
        this.config = config;
    }

    StunConfig getConfig() {
        return config;
    }

    /**
     * Attaching the same user again replaces its listener. A user that attaches after the first
     * request has finished hears onUdpReset at once.
     */
    public void attach(int userId, StunListener listener) {
        boolean notifyNow;
        synchronized (this) {
            listeners.put(userId, listener);
            notifyNow = firstDone;
            if (thread == null) {
                active = true;
                thread = new Thread(this, "StunSession");
                thread.setDaemon(true);
                thread.start();
            }
        }
        if (notifyNow) {
            listener.onUdpReset();
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void run() {
        while (active) {
            InetSocketAddress address = bind();
            StunListener[] toNotify;
            boolean first;
            boolean changed;
            synchronized (this) {
                first = !firstDone;
                firstDone = true;
                changed = !first && address != null && !address.equals(mappedAddress);
                if (address != null) {
                    mappedAddress = address;
                }
                toNotify = listeners.values().toArray(new StunListener[0]);
            }
            DebugLog.log(LOG_TAG, "binding " + config.server + ":" + config.port + " -> " + address);
            for (StunListener listener : toNotify) {
                if (first) {
                    listener.onUdpReset();
                } else if (changed) {
                    listener.onStunTransportChanged();
                }
            }
            if (config.refreshPeriod <= 0) {
                return;
            }
            try {
                Thread.sleep(config.refreshPeriod);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One binding transaction with retries. Null when the server gives no usable answer.
     */
    private InetSocketAddress bind() {
        DatagramSocket socket = null;
        try {
            InetAddress server = InetAddress.getByName(config.server);
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] transactionId = new byte[12];
            new SecureRandom().nextBytes(transactionId);
            byte[] request = new byte[20];
            putShort(request, 0, BINDING_REQUEST);
            putShort(request, 2, 0);
            putInt(request, 4, MAGIC_COOKIE);
            System.arraycopy(transactionId, 0, request, 8, 12);
            byte[] buffer = new byte[512];
            for (int i = 0; i < ATTEMPTS && active; i++) {
                socket.send(new DatagramPacket(request, request.length, server, config.port));
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(response);
                } catch (java.net.SocketTimeoutException e) {
                    continue;
                }
                InetSocketAddress address = parse(buffer, response.getLength(), transactionId);
                if (address != null) {
                    return address;
                }
            }
        } catch (IOException | SecurityException e) {
            DebugLog.log(LOG_TAG, "binding failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }

    private static InetSocketAddress parse(byte[] data, int length, byte[] transactionId) throws IOException {
        if (length < 20 || getShort(data, 0) != BINDING_RESPONSE || getInt(data, 4) != MAGIC_COOKIE) {
            return null;
        }
        for (int i = 0; i < 12; i++) {
            if (data[8 + i] != transactionId[i]) {
                return null;
            }
        }
        int end = Math.min(length, 20 + getShort(data, 2));
        int pos = 20;
        while (pos + 4 <= end) {
            int type = getShort(data, pos);
            int attrLength = getShort(data, pos + 2);
            int value = pos + 4;
            // IPv4 only: family 1, port and four address bytes.
            if ((type == ATTR_XOR_MAPPED_ADDRESS || type == ATTR_MAPPED_ADDRESS) && attrLength >= 8
                    && value + 8 <= end && data[value + 1] == 1) {
                int port = getShort(data, value + 2);
                int address = getInt(data, value + 4);
                if (type == ATTR_XOR_MAPPED_ADDRESS) {
                    port ^= MAGIC_COOKIE >>> 16;
                    address ^= MAGIC_COOKIE;
                }
                byte[] raw = {(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
                return new InetSocketAddress(InetAddress.getByAddress(raw), port);
            }
            // Attribute values are padded to four bytes.
            pos = value + ((attrLength + 3) & ~3);
        }
        return null;
    }

    private static int getShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private static int getInt(byte[] data, int offset) {
        return (getShort(data, offset) << 16) | getShort(data, offset + 2);
    }

    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
    }

    private static void putInt(byte[] data, int offset, int value) {
        putShort(data, offset, value >>> 16);
        putShort(data, offset + 2, value);
    }
}
