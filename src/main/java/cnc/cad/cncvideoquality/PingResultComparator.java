/*
 * Orders ping results by ascending packet loss, then by average round-trip time.
 */
package cnc.cad.cncvideoquality;

import cnc.cad.cncvideoquality.data.IpPingResult;

import java.util.Comparator;

final class PingResultComparator implements Comparator{

	
	PingResultComparator(IpListDetector detector) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		IpPingResult first = (IpPingResult) o1;
		IpPingResult second = (IpPingResult) o2;
		int i;
		if (first.packetLoss != second.packetLoss) {
			i = first.packetLoss - second.packetLoss;
			return i;
		}

		if (first.rtt != second.rtt) {
			// The difference is rounded, so 2.2 against 2.6 gives round(-0.4) = 0 and counts as
			// equal.
			i = (int) Math.round(first.rtt - second.rtt);
			return i;
		}

		return 0;
	}
}
