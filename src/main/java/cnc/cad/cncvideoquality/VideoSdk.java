/*
 * GetBestIps starts a DetectTask and returns at once; answers come through the listener.
 */
package cnc.cad.cncvideoquality;

import cnc.cad.cncvideoquality.listener.DetectTaskListener;

public class VideoSdk {

	public static final void GetBestIps(String playUrl, int count, DetectTaskListener listener) {
		new DetectTask(playUrl, count, listener).execute(new Void[0]);
	}
}
