package com.galvonex.web.support;

import java.io.InputStream;
import java.util.Map;

/**
 * Builds the web core's own response objects (system or X5) for pages served from local files.
 */
public interface WebResponseFactory<R> {

    R createResponse(String mimeType, String encoding, InputStream data);

    void setResponseHeaders(R response, Map<String, String> headers);
}
