/*
 * One IP's ping outcome; IpListDetector fills packetLoss and rtt, then ranks by them.
 */
package cnc.cad.cncvideoquality.data;

public final class IpPingResult {
	public String ip = "";
	public int packetLoss = 0;
	public double rtt = 0.0D;

	public IpPingResult(String ip) {
		this.ip = ip;
	}
}
