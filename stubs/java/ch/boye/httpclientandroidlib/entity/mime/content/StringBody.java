// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a text field of a multipart form (UTF-8; the real library's default is US-ASCII, which would
// garble the app's Chinese values).
package ch.boye.httpclientandroidlib.entity.mime.content;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StringBody implements ContentBody {

    private final String text;

    public StringBody(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.text = text;
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.get("text/plain; charset=UTF-8"), text);
    }
}
