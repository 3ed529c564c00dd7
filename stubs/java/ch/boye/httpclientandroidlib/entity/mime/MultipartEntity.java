// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a multipart/form-data body of the added parts, in order.
package ch.boye.httpclientandroidlib.entity.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;
import okhttp3.MultipartBody;
import okio.Buffer;

public class MultipartEntity implements HttpEntity {

    private final MultipartBody.Builder builder = new MultipartBody.Builder(UUID.randomUUID().toString())
            .setType(MultipartBody.FORM);
    private boolean empty = true;

    public void addPart(String name, ContentBody body) {
        builder.addFormDataPart(name, body.getFilename(), body.toRequestBody());
        empty = false;
    }

    private MultipartBody body() {
        if (empty) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
        return builder.build();
    }

    @Override
    public InputStream getContent() throws IOException {
        Buffer buffer = new Buffer();
        body().writeTo(buffer);
        return new ByteArrayInputStream(buffer.readByteArray());
    }

    @Override
    public long getContentLength() {
        try {
            return body().contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public String getContentTypeValue() {
        return body().contentType().toString();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Buffer buffer = new Buffer();
        body().writeTo(buffer);
        buffer.writeTo(out);
    }
}
