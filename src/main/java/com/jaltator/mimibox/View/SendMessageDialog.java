/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltator.mimibox.View;

public class SendMessageDialog {
}
