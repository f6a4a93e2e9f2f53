/*
 * Callback set of four argument-free actions for an implementer to handle.
 */
package com.jaltator.mimibox.Listener;

public interface UserInfoOnClickListener {
    public void nonLogin();
    public void attention();
    public void impeach();
    public void closeDialog();

}
