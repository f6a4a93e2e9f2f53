/*
 * IpListDetector calls these on DetectTask's background thread; onSuccess receives IP strings.
 */
package cnc.cad.cncvideoquality.listener;

import java.util.List;

public abstract interface DetectTaskListener extends TaskListener {
	public abstract void onSuccess(List ipList);

	public abstract void onStartTask();
}
