/*
 * Names four transport profiles, each fixing a protocol, a transport type, a default port and a
 * display label. Each constant also carries mutable state: a probe result that starts as UNTESTED,
 * and a checked flag. Because enum constants are single instances, this state is shared by all
 * code using the enum for the life of the process. updateCheckedFromResult can set the flag but
 * never clears it. fromProbeType maps the three SIP probe types to profiles.
 */
package valnorel;

public enum TransportProfile {
    SIP_TLS {
        @Override
        public Protocol getProtocol() {
            return Protocol.PROTO_SIP;
        }

        @Override
        public TransportType getTransport() {
            return TransportType.E_TRANSPORT_TLS;
        }

        @Override
        public int getDefaultPort() {
            return 52;
        }

        @Override
        public String toString() {
            return "SIP TLS";
        }
    },
    SIP_TCP {
        @Override
        public Protocol getProtocol() {
            return Protocol.PROTO_SIP;
        }

        @Override
        public TransportType getTransport() {
            return TransportType.E_TRANSPORT_TCP;
        }

        @Override
        public int getDefaultPort() {
            return 52;
        }

        @Override
        public String toString() {
            return "SIP TCP";
        }
    },
    SIP_UDP {
        @Override
        public Protocol getProtocol() {
            return Protocol.PROTO_SIP;
        }

        @Override
        public TransportType getTransport() {
            return TransportType.E_TRANSPORT_UDP;
        }

        @Override
        public int getDefaultPort() {
            return 52;
        }

        @Override
        public String toString() {
            return "SIP UDP";
        }
    },
    IAX_UPD {
        @Override
        public Protocol getProtocol() {
            return Protocol.PROTO_IAX;
        }

        @Override
        public TransportType getTransport() {
            return TransportType.E_TRANSPORT_UDP;
        }

        @Override
        public int getDefaultPort() {
            return 5;
        }

        @Override
        public String toString() {
            return "IAX UDP";
        }
    };

    /**
     * Starts false and changes only through setChecked or updateCheckedFromResult.
     */
    private boolean checked;
    private ProbeResult testResult = ProbeResult.UNTESTED;

    public abstract Protocol getProtocol();

    public abstract int getDefaultPort();

    public abstract TransportType getTransport();

    public ProbeResult getTestResult() {
        return testResult;
    }

    public void setTestResult(ProbeResult testResult) {
        this.testResult = testResult;
    }

    /**
     * Example: a FOUND or FOUND_RECOMMENDED result sets checked to true. Any other result,
     * UNTESTED included, leaves the flag as it was, so clearing it takes setChecked(false).
     */
    public void updateCheckedFromResult() {
        if (testResult == ProbeResult.FOUND || testResult == ProbeResult.FOUND_RECOMMENDED) {
            checked = true;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Extends Throwable directly, so callers must declare or catch it, and a catch of Exception
     * does not catch it.
     */
    public static class UnmappedProbeException extends Throwable {
    }

    /**
     * Only the UDP, TCP and TLS probes map, each to its SIP profile. No probe type maps to
     * IAX_UPD, and every other type throws.
     */
    public static TransportProfile fromProbeType(ProbeType type) throws UnmappedProbeException {
        switch (type) {
            case E_PROBE_UDP:
                return SIP_UDP;
            case E_PROBE_TCP:
                return SIP_TCP;
            case E_PROBE_TLS:
                return SIP_TLS;
            default:
                throw new UnmappedProbeException();
        }
    }
}
