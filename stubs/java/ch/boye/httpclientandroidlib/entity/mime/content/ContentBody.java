// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// one part of a multipart form.
package ch.boye.httpclientandroidlib.entity.mime.content;

import okhttp3.RequestBody;

public interface ContentBody {

    /** The part's file name, or null for a plain field. */
    String getFilename();

    RequestBody toRequestBody();
}
