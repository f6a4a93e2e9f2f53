/*
 * Callback with a buy action for a position and a completion signal.
 */
package com.jaltator.mimibox.Listener;

public interface OnSelectorClickListener {
    public void buy(int position);
    public void complete();
}
