package com.jaltator.mimibox.Util;

/**
 * The home-key receiver of the older broadcast screen: registered for
 * Intent.ACTION_CLOSE_SYSTEM_DIALOGS, a home press sets MimiApplication.isHomeKeyPressed, which
 * LiveActivity reads in onStop.
 */
public class HomeKeyPressReceiver extends HomeKeyPressedReceiver {
}
