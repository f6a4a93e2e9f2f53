package com.jaltator.mimibox.Util.StringFilterUtil;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for the account fields: specialFilter drops punctuation and symbols,
 * emojiFilter drops emoji, and the length filters cap the field at 4, 11 or 15 characters.
 */
public class IllegalStringFilter {

    /**
     * The list includes the full-width punctuation of Chinese input. In the literal, \\ is a
     * backslash and \" is a quote.
     */
    private static final String SPECIAL_CHARACTERS =
            "`~!@#$%^&*()+=|{}':;,[].<>/?\\\"-_！￥…（）—【】‘’；：“”。，、？《》·";

    public static final InputFilter specialFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, false);
        }
    };

    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, true);
        }
    };

    public static final InputFilter length4Filter = new InputFilter.LengthFilter(4);
    public static final InputFilter length11Filter = new InputFilter.LengthFilter(11);
    public static final InputFilter length15Filter = new InputFilter.LengthFilter(15);

    /**
     * Returns null when nothing is dropped, so the input is taken as typed.
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean emoji) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // The check runs one char at a time, so a character beyond the BMP arrives as two
            // surrogate halves.
            boolean drop = emoji ? isEmoji(c) : SPECIAL_CHARACTERS.indexOf(c) >= 0;
            if (!drop) {
                kept.append(c);
            }
        }
        // Null keeps the input with its spans. When something is dropped, a plain String replaces
        // it, and if everything is dropped nothing is inserted.
        return kept.length() == end - start ? null : kept.toString();
    }

    private static boolean isEmoji(char c) {
        // Every surrogate counts, so any character beyond the BMP is dropped, not only emoji.
        // 0xFE0F is the emoji variation selector and 0x200D the zero-width joiner.
        return Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL
                || c == 0xFE0F || c == 0x200D;
    }
}
