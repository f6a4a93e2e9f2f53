/*
 * Collect-task callbacks: start and a success carrying no data, plus the inherited onFailed.
 */
package cnc.cad.cncvideoquality.listener;

public abstract interface CollectTaskListener extends TaskListener {
	public abstract void onSuccess();

	public abstract void onStartTask();
}
