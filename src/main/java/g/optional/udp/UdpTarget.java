package g.optional.udp;

/** A probe target: the host and port of a UDP echo. */
public class UdpTarget {
    private String address;
    private int port;

    public String address() {
        return address;
    }

    public int port() {
        return port;
    }

    @Override
    public String toString() {
        return address + ":" + port;
    }
}
