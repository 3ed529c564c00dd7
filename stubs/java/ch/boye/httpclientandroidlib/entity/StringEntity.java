// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a text body in the given charset.
package ch.boye.httpclientandroidlib.entity;

import java.io.UnsupportedEncodingException;

public class StringEntity extends ByteArrayEntity {

    public StringEntity(String text, String charset) throws UnsupportedEncodingException {
        super(text.getBytes(charset == null ? "ISO-8859-1" : charset),
                "text/plain; charset=" + (charset == null ? "ISO-8859-1" : charset));
    }

    public StringEntity(String text) throws UnsupportedEncodingException {
        this(text, null);
    }
}
