/*
 * Wraps a native validation library as a singleton; checkValid passes the current time to native
 * localValid, reads native localResult and reports failure to the listener with code 103.
 */
package cnc.cad.cncvideoquality;

import android.util.Log;

import cnc.cad.cncvideoquality.listener.TaskListener;

public class ValidTask {
	static {
		// Both native methods need this library, loaded once at class initialization.
		System.loadLibrary("validation-jni");
	}
	

	
	private ValidTask(){};
	
	private static ValidTask instance = new ValidTask();
	public static ValidTask getInstance(){
		return instance;
	}

	/**
	 * check valid
	 * @param listener TaskListener
	 * @return valid? true:false.
	 */
	protected final boolean checkValid(final TaskListener listener){	
			localValid(System.currentTimeMillis());
			
			// Read after localValid so it reflects the time just passed; localValid's own return
			// is ignored.
			boolean result = localResult();
			
			if(result){
				return true;
			}else{
				if(!result){
					if(listener!=null){
						listener.onFailed(103, "validation fail. time's up");
					}
				}
				return false;
			}
	}
	
	/**
	 * passes the current time to the native validation.
	 */
	public final void validateLocally(){
		Log.d("ValidTask","local validate.");
		// Nothing reads localResult here.
		localValid(System.currentTimeMillis());
	}
	
	/*native*/
	private native boolean localResult();
	private native boolean localValid(long key);
}
