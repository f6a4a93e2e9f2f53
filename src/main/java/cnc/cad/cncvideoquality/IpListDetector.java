/*
 * Picks the best edge IPs for a play URL. fetchIpList asks a center server over HTTP for candidate
 * IPs and fills ipList. sortAndReport then pings each IP with the system ping command, sorts the
 * results by packet loss and then by average round-trip time, and passes the leading IPs to the
 * listener. Everything blocks the calling thread, and it runs inside DetectTask.doInBackground.
 */
package cnc.cad.cncvideoquality;

import android.text.TextUtils;
import android.util.Log;

import cnc.cad.cncvideoquality.data.IpPingResult;
import cnc.cad.cncvideoquality.listener.DetectTaskListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class IpListDetector {
	private List ipList;
	private List results;
	private String url;
	private DetectTaskListener listener;
	private int count;
	private Comparator comparator;

	/**
	 * Leaves every field null or zero; fetchIpList needs the three-argument constructor.
	 */
	public IpListDetector() {
	}

	public IpListDetector(String playUrl, int count, DetectTaskListener listener) {
		this.ipList = new ArrayList();
		this.results = new ArrayList();
		this.url = null;
		this.listener = null;
		this.count = 0;
		this.comparator = new PingResultComparator(this);
		this.url = playUrl;
		this.listener = listener;
		this.count = count;
		// A count of 0 becomes 1, and a negative count still yields one IP, because sortAndReport
		// checks the size only after adding.
		if (this.count == 0)
			this.count = 1;
	}

	// Pings the host and fills in packet loss and average round-trip time from the output.
	private static String pinghost(String host, IpPingResult result) {
		String output = "";
		// Starts at 100, so an IP whose output has no loss line, or whose ping cannot start, sorts
		// last.
		result.packetLoss = 100;
		try {
			// Sends three probes with a 10-second overall deadline, so each call can block for
			// about 10 seconds.
			Process process = Runtime.getRuntime()
					.exec(new String[] { "ping", "-c", "3", "-w", "10", host.trim() });
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			output = "";
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					if (process.waitFor() == 0) {
						Log.i("ping", "success");
					} else {
						Log.i("ping", "faild");
						output = "Ping Faild";
					}
					return output;
				}
				output = output + line + "\n";

				if (line.contains("packet loss")) {
					if (line.contains("errors"));

					// For "3 packets transmitted, 3 received, 0% packet loss, time 2003ms" the
					// matching segment is " 0% packet loss", and the text before % gives 0.
					String[] parts = line.split(",");
					for (int i = 0;; i++) {
						if (i >= parts.length) {
							break;
						}

						if (parts[i].contains("packet loss")) {
							result.packetLoss = Integer.valueOf(parts[i].split("%")[0].trim());
							break;
						}
					}
				}

				if (line.contains("rtt")) {
					// For "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms", index 4 is 2.2, the
					// average; with no rtt line, rtt stays 0.0.
					result.rtt = Double.parseDouble(line.split("/")[4]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return output;
	}

	private void sortAndReport() {
		// Pings each fetched IP one after another before sorting; duplicate lines are pinged and
		// ranked separately.
		for (Iterator iterator = this.ipList.iterator();; iterator.hasNext()) {
			if (!iterator.hasNext()) {
				Collections.sort(this.results, this.comparator);

				ArrayList bestIps = new ArrayList();
				for (int j = 0; j < this.results.size(); j++) {
					bestIps.add(((IpPingResult) this.results.get(j)).ip);

					if (bestIps.size() >= this.count)
						break;
				}

				if (this.listener != null)
					this.listener.onSuccess(bestIps);
				return;
			}

			String ip = (String) iterator.next();
			IpPingResult pingResult = new IpPingResult(ip);
			pinghost(ip, pingResult);
			this.results.add(pingResult);
		}
	}

	public final void fetchIpList() {
		if ((TextUtils.isEmpty(this.url)) && (this.listener != null)) {
			this.listener.onFailed(601, "play url is null!");
			return;
		}

		// Makes up to three requests. A pass that adds no IPs (an exception, a non-200 code or an
		// empty body) is retried, and after the third such pass 602 is reported.
		int i = 0;
		while (true) {
			if (this.ipList.size() != 0) {
				sortAndReport();
				return;
			}

			i++;

			String playUrl = this.url;
			int j = this.count;
			// Runs once per attempt, so a listener may see onStartTask up to three times.
			if (this.listener != null)
				this.listener.onStartTask();

			HttpURLConnection connection = null;
			try {
				URL centerUrl = new URL("http://sdk.wscdns.com/");

				connection = (HttpURLConnection) centerUrl.openConnection();

				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				
				connection.setRequestProperty("ws_url", playUrl);

				// Asks for two more IPs than are reported, e.g. count 3 requests 5, so the ranking
				// has extra candidates.
				connection.setRequestProperty("WS_RETIP_NUM", String.valueOf(j + 2));

				connection.setRequestProperty("WS_URL_TYPE", "1");

				int k = connection.getResponseCode();
				if (k == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					while (true) {
						String ip = reader.readLine();
						
						if (ip == null) {
							reader.close();
							if (connection == null)
								break;
							connection.disconnect();
							break;
						} else {
							this.ipList.add(ip);
						}
					}
				} else {
					// The loop still retries after this call, so onSuccess can follow it; on the
					// third attempt, 602 follows it instead.
					if (this.listener != null)
						this.listener.onFailed(k, "network error! responseCode:" + k);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if ((i != 3) || (this.ipList.size() != 0))
				continue;
			if (this.listener != null)
				this.listener.onFailed(602, "center can not provider iplist now.");
			return;
		}
	}
}
