package com.jaltator.mimibox.Activity;

/**
 * The user agreement opened from the login, register and nickname screens: the terms text of
 * LawActivity in its dialog-style window.
 */
public class UserAgreementActivity extends LawActivity {
}
