package com.bytedance.ttgame.module.netdiagnose.api;

/** An address of the device. */
public class IpAddress {
    private final String ipv4Address;

    public IpAddress(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    /** the first IPv4 address that is not the loopback one; "" when the device has none */
    public String getIpv4Address() {
        return ipv4Address;
    }
}
