/*
 * Character-class checks for single chars and strings. The string checks return false when
 * StringUtil.isEmpty reports the input empty. Otherwise they return false at the first character
 * that fails, so "12a" stops at 'a'.
 */
package com.lannero.player.helper;

public class ValidateUtil {

    /**
     * 是否是字符串
     *
     * @param source 例如:"abcdABCD"
     * @return 字符串返回true, 否则返回false
     */
    public static boolean isChar(final String source) {
        boolean result = false;
        if (!StringUtil.isEmpty(source)) {
            for (char c : source.toCharArray()) {
                if (!isChar(c)) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 是否是字符
     *
     * @param c 字符
     * @return 若字符返回true, 否则返回false
     */
    public static boolean isChar(final char c) {
        // Accepts any Unicode letter, including non-Latin scripts, and not only ASCII a-z and A-Z.
        return Character.isLetter(c);
    }

    /**
     * 是否是数字
     *
     * @param c 字符
     * @return 若是数字返回true, 否则返回false
     */
    public static boolean isDigit(final char c) {
        int i = c;
        // Only ASCII '0' to '9' pass; full-width or other Unicode digits are rejected.
        return i >= 48 && i <= 57;
    }

    public static boolean isNotDigit(final char c) {
        return !isDigit(c);
    }


    /**
     * 是否是数字
     *
     * @param source 数字, 例如:"123"
     * @return 数字返回true, 否则返回false
     */
    public static boolean isDigit(final String source) {
        boolean result = false;

        if (!StringUtil.isEmpty(source)) {
            for (char c : source.toCharArray()) {
                if (!isDigit(c)) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Also true for empty or null input, because isDigit returns false there.
     */
    public static boolean isNotDigit(final String source) {
        return !isDigit(source);
    }

    public static void main(String[] args) {
        // Prints false, since 'a' is 97 and outside the digit range.
        System.out.println(isDigit('a'));
    }
}
