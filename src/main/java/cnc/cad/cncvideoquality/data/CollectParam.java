/*
 * Bundles a collect task's inputs; an Activity passed in is swapped for its application context,
 * so the holder does not keep that Activity alive.
 */
package cnc.cad.cncvideoquality.data;

import android.app.Activity;
import android.content.Context;

import cnc.cad.cncvideoquality.listener.CollectTaskListener;

public class CollectParam {
	public String url = "";
	public String sdkType = "";
	public Context context;
	public CollectTaskListener listener;

	public CollectParam(Context context, CollectTaskListener listener,
			String url, String sdkType) {
		this.context = context;
		if ((context instanceof Activity))
			this.context = this.context.getApplicationContext();

		this.listener = listener;
		this.url = url;
		this.sdkType = sdkType;
	}
}
