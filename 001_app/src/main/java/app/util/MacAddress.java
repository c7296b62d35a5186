/*
 * Looks up an interface by name (eth0 or wlan0) and formats its hardware address as
 * colon-separated lower-case hex pairs. It gives an empty string when the interface or its address
 * is absent, or when the lookup throws.
 */
package app.util;

import android.content.Context;

import java.net.NetworkInterface;

/** MAC addresses of the network interfaces, "" when unknown. */
public class MacAddress {
    public static String getEthernetMac() {
        return of("eth0");
    }

    public static String getWifiMac(Context context) {
        return of("wlan0");
    }

    private static String of(String name) {
        try {
            NetworkInterface nic = NetworkInterface.getByName(name);
            byte[] mac = nic == null ? null : nic.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // %02x pads each byte to two digits, so six bytes give 17 characters. The byte 10
                // prints as 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
