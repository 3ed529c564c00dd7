// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a request or response body.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {

    InputStream getContent() throws IOException;

    /** The length in bytes, or -1 when not known. */
    long getContentLength();

    /** The media type value (e.g. "application/json; charset=UTF-8"), or null. */
    String getContentTypeValue();

    void writeTo(OutputStream out) throws IOException;
}
