/*
 * Builds the expected address by scanning interfaces and their addresses in enumeration order and
 * compares it with `PayUtils.getIpAddress`.
 */
package com.solvovan.sgj.pay;

import org.junit.Test;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import static org.junit.Assert.*;

/** The first non-loopback IPv4 address of this machine, or null when it has none. */
public class PayUtilsTest {

    @Test
    public void ipAddressIsThisMachinesFirstNonLoopbackIPv4() throws Exception {
        String expected = null;
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                // The null check keeps the first match. IPv6 and loopback addresses never match.
                if (expected == null && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    expected = address.getHostAddress();
                }
            }
        }
        assertEquals(expected, PayUtils.getIpAddress());
    }
}
