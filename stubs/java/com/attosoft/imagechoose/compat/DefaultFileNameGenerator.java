// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// names a file by the MD5 of its address, so one address always maps to one file.
package com.attosoft.imagechoose.compat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        String value = imageUri == null ? "" : imageUri;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(value.hashCode());
        }
    }
}
