/*
 * Shared failure callback; IpListDetector passes 601, 602 or an HTTP response code.
 */
package cnc.cad.cncvideoquality.listener;

public abstract interface TaskListener {
	public abstract void onFailed(int code, String msg);
}
