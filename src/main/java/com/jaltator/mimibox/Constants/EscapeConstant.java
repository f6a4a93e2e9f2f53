package com.jaltator.mimibox.Constants;

/**
 * Characters the account fields may not hold, because they would break the request text or the
 * stored value.
 */
public class EscapeConstant {

    /**
     * Backslash, both quote marks, <, >, &, % and ;.
     */
    private static final String ESCAPE_CHARACTERS = "\\'\"<>&%;";

    /**
     * Returns the escape characters found in text, each once and in the order met, or "" when
     * there are none.
     */
    public static String checkContainEscapeString(String text) {
        // text must not be null. For example "a%b%;" gives "%;".
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (ESCAPE_CHARACTERS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }
}
