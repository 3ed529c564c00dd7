package com.galvonex.account.login.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The strength meter of the set-password screen. */
public class PasswordStrengthCheckerTest {

    @Test
    public void shortOrSingleKindPasswordsAreWeak() {
        assertEquals(PasswordStrengthChecker.WEAK, PasswordStrengthChecker.checkStrength("Ab1!"));
        assertEquals(PasswordStrengthChecker.WEAK, PasswordStrengthChecker.checkStrength("abcdefghij"));
        assertEquals(PasswordStrengthChecker.WEAK, PasswordStrengthChecker.checkStrength(null));
    }

    @Test
    public void kindsOfCharactersRaiseTheRating() {
        assertEquals(PasswordStrengthChecker.NORMAL, PasswordStrengthChecker.checkStrength("abcdef12"));
        assertEquals(PasswordStrengthChecker.STRONG, PasswordStrengthChecker.checkStrength("abcDEF12"));
        assertEquals(PasswordStrengthChecker.STRONG, PasswordStrengthChecker.checkStrength("abc-def_12"));
    }
}
