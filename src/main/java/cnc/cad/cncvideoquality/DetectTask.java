/*
 * Runs IpListDetector off the main thread via AsyncTask, so every listener callback arrives on the
 * background thread.
 */
package cnc.cad.cncvideoquality;

import android.os.AsyncTask;

import cnc.cad.cncvideoquality.listener.DetectTaskListener;

final class DetectTask extends AsyncTask {
	private final String host;
	private final int count;
	private final DetectTaskListener listener;

	DetectTask(String playUrl, int count, DetectTaskListener listener) {
		this.host = playUrl;
		this.count = count;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Returns null; results go only through the listener.
		new IpListDetector(host, count, listener).fetchIpList();
		return null;
	}
}
