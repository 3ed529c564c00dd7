// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a file part of a multipart form, sent as application/octet-stream under the file's name.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FileBody implements ContentBody {

    private final File file;

    public FileBody(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.get("application/octet-stream"), file);
    }
}
