/*
 * Callback reporting progress as a current value out of a maximum.
 */
package com.jaltator.mimibox.Listener;

public interface OnProgressBarListener {
	void onProgressChange(int current, int max);
}
