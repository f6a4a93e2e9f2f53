/*
 * Declares a public class with no fields or methods of its own.
 */
package com.jaltator.mimibox.Layout;

public class GiftCountDialog_Layout
{
	
}
