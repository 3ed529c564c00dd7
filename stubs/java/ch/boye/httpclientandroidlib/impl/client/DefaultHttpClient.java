// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// sends each request with an OkHttp client and reads the whole response body.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DefaultHttpClient implements HttpClient {

    private final OkHttpClient client;

    public DefaultHttpClient() {
        this(new OkHttpClient());
    }

    public DefaultHttpClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse execute(HttpPost post) throws IOException {
        Request.Builder builder = new Request.Builder().url(post.getURI().toString());
        String contentType = null;
        for (String[] header : post.getHeaders()) {
            if (header[1] == null) {
                continue;
            }
            if ("Content-Type".equalsIgnoreCase(header[0])) {
                contentType = header[1];
            }
            builder.addHeader(header[0], header[1]);
        }
        HttpEntity entity = post.getEntity();
        byte[] body = new byte[0];
        if (entity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            body = out.toByteArray();
            if (contentType == null) {
                contentType = entity.getContentTypeValue();
            }
        }
        builder.post(RequestBody.create(contentType == null ? null : MediaType.parse(contentType), body));
        Call call = client.newCall(builder.build());
        post.setCall(call);
        try (Response response = call.execute()) {
            final int code = response.code();
            final String reason = response.message();
            ResponseBody responseBody = response.body();
            final HttpEntity responseEntity = responseBody == null ? null : new ByteArrayEntity(responseBody.bytes(),
                    responseBody.contentType() == null ? null : responseBody.contentType().toString());
            final StatusLine statusLine = new StatusLine() {
                @Override
                public int getStatusCode() {
                    return code;
                }

                @Override
                public String getReasonPhrase() {
                    return reason;
                }
            };
            return new HttpResponse() {
                @Override
                public StatusLine getStatusLine() {
                    return statusLine;
                }

                @Override
                public HttpEntity getEntity() {
                    return responseEntity;
                }
            };
        }
    }
}
