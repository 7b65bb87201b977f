/*
 * Finds the device's IPv4 address by walking the network interfaces the platform lists and
 * returning the first IPv4 address that is not loopback. If no address qualifies, or reading the
 * interfaces throws a SocketException, it returns an IpAddress holding "". The Context argument is
 * never read.
 */
package com.bytedance.ttgame.module.netdiagnose;

import android.content.Context;

import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.IpAddress;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The network diagnosis module's service, registered by assets/g/modules/netdiagnose. */
public class NetDiagnoseService implements INetDiagnoseService {

    @Override
    public IpAddress getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are visited in the order the platform lists them, so
            // if two interfaces each hold an IPv4 address, the one listed first wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, and so is 127.0.0.1.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return new IpAddress(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // no interface could be read
        }
        // Reached both when no address qualifies and after a SocketException, so a caller can't
        // tell the two apart.
        return new IpAddress("");
    }
}
