package tr.com.solvafen.adaletkart.helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Cihazın IP adresini bulur; servislere IP adresi olarak gönderilir.
 */
public class DeviceInfo2 {

    // İlk loopback olmayan IPv4 adresi, yoksa boş metin
    public String getDeviceInfo() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
        return "";
    }
}
