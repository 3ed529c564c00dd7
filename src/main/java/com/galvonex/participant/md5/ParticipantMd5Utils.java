package com.galvonex.participant.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fingerprint of a group's members: the MD5 (lower-case hex) of the member ids, sorted and
 * joined by commas, so the same members give the same hash in any order.
 */
public class ParticipantMd5Utils {

    public static String calcMd5(List<String> personIds) {
        List<String> sorted = new ArrayList<>(personIds == null ? Collections.<String>emptyList() : personIds);
        Collections.sort(sorted);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < sorted.size(); i++) {
            if (i > 0) {
                joined.append(',');
            }
            joined.append(sorted.get(i));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
