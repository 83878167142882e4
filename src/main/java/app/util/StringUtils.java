/*
 * Hashes a string to lower-case hex MD5 and takes a positional slice of any collection into an
 * ordered set.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StringUtils {
    private StringUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String hash(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so %02x prints two digits; byte -1
                // gives "ff", not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide; the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The items at positions from (inclusive) to to (exclusive), in the collection's order. */
    public static Set<Object> subSet(Collection<?> values, int from, int to) {
        Set<Object> result = new LinkedHashSet<>();
        if (values == null) {
            return result;
        }
        int i = 0;
        for (Object value : values) {
            // Example: for [a, b, c, d] with from 1 and to 3, positions 1 and 2 are kept, giving
            // {b, c}. Equal items collapse in the set, so the result can hold fewer than to minus
            // from.
            if (i >= to) {
                break;
            }
            // The post-increment counts every position, even the skipped ones, before the
            // comparison.
            if (i++ >= from) {
                result.add(value);
            }
        }
        return result;
    }
}
