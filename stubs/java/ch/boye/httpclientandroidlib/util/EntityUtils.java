// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// reads a body whole.
package ch.boye.httpclientandroidlib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import ch.boye.httpclientandroidlib.HttpEntity;
import okhttp3.MediaType;

public final class EntityUtils {

    private EntityUtils() {
    }

    public static byte[] toByteArray(HttpEntity entity) throws IOException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The body as text, in the charset its content type names (ISO-8859-1 when none). */
    public static String toString(HttpEntity entity) throws IOException {
        byte[] bytes = toByteArray(entity);
        if (bytes == null) {
            return null;
        }
        Charset charset = StandardCharsets.ISO_8859_1;
        String type = entity.getContentTypeValue();
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        if (mediaType != null && mediaType.charset() != null) {
            charset = mediaType.charset();
        }
        return new String(bytes, charset);
    }
}
