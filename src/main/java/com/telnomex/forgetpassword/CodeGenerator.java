package com.telnomex.forgetpassword;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * The six-digit code of a password reset, made on the phone: the app sends it by SMS or mail
 * (SendMsgRequest, SendMsgToMailRequest) and the verify screen compares what the user types.
 */
public final class CodeGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CodeGenerator() {
    }

    public static String generateCode() {
        return String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
    }
}
