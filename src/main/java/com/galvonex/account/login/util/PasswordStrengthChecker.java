package com.galvonex.account.login.util;

/**
 * Rates a new password: 0 weak, 1 normal, 2 strong. The rating counts the kinds of characters
 * used (lower case, upper case, digits, other symbols): under 8 characters or a single kind is
 * weak, two kinds is normal, three or more kinds is strong.
 */
public final class PasswordStrengthChecker {
    public static final int WEAK = 0;
    public static final int NORMAL = 1;
    public static final int STRONG = 2;

    private PasswordStrengthChecker() {
    }

    public static int checkStrength(String password) {
        if (password == null || password.length() < 8) {
            return WEAK;
        }
        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        if (kinds >= 3) {
            return STRONG;
        }
        return kinds == 2 ? NORMAL : WEAK;
    }
}
