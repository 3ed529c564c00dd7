package com.huawei.svn.sdk.thirdpart;

import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class SvnWebViewClient extends WebViewClient
{
    private static final String DEFAULT_MIME_TYPE = "text/html";
    private static final String DEFAULT_ENCODING = "iso-8859-1";
    private String mimeType = DEFAULT_MIME_TYPE;
    private String encoding = DEFAULT_ENCODING;
    /**
     * Returns null when the URL is malformed, the request fails, or the response has no entity;
     * the caller still wraps that null in a response.
     */
    private InputStream doHttpAccessThroughHttpclient(String urlString) {
        InputStream inputStream = null;
        HttpClient httpClient;
        try	{
            // connect through svn http client
            httpClient = this.getHttpClient(urlString);
        } catch (MalformedURLException e){
            // inputStream is still null here, so a malformed URL yields an empty response rather
            // than an exception.
            return inputStream;
        }

        // build the url request(GET method)
        HttpGet request = new HttpGet(urlString);
        Log.i("SDK", "================HttpClient================");
        Log.i("SDK", "request: " + request.getRequestLine());
        Log.i("SDK", "===========================================");
        request.addHeader("User-Agent", this.getDefaultUserAgent());
        try    {

            // get the response
            HttpResponse response = httpClient.execute(request);
            // A response with no entity, for example a 204, leaves inputStream null.
            HttpEntity respEntity = response.getEntity();
            if (respEntity != null)  {
                Header contypeHeader = respEntity.getContentType();
                // Without a Content-Type header, mimeType and encoding keep the defaults set
                // for this request.
                if(contypeHeader != null) {
                    // Get the mime type and the encoding from the response header of client.
                    parseContentTypeHeader(contypeHeader.getValue());
                    // Later, these two values will be used to construct the WebResourceReponse.
                    Log.i("SDK", "Response content length: " + respEntity.getContentLength() + ", "
                            + "mimeType" + ":" + this.mimeType + "," + "encoding" + ":" + this.encoding );
                }

                // get the html content, which was transfered by svn sdk from sever to client.
                inputStream = respEntity.getContent();
            }

        } catch (ClientProtocolException e) {
            Log.i("SDK", "ClientProtocolException: " + e.getMessage());
            return inputStream;
        }catch (IOException e) {
            Log.i("SDK", "IOException: " + e.getMessage());
            return inputStream;
        } catch (IllegalStateException e) {
            Log.i("SDK", "IllegalStateException: " + e.getMessage());
            return inputStream;
        }
        return inputStream;
    }
    
    private String getDefaultUserAgent () {
        // Falls back to "Java" plus the JVM version, with no separator, when http.agent is unset.
        String agent = getSystemProperty ("http.agent");
        return (agent == null) ? ("Java" + getSystemProperty ("java.version")) : (agent);
    }
    
    /**
     * A new client, connection manager and scheme registry are built for every request, so no
     * connections are shared across calls.
     */
    private HttpClient getHttpClient(String urlString) throws MalformedURLException {
        URL url = new URL(urlString);
        int port = url.getPort();
        // URL reports -1 when no explicit port is given; 80 is the http default.
        if (port == -1){
            port = 80;
        }

        // new scheme for svn sdk 
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // set SvnHttpSocketFactory into scheme
        schemeRegistry.register(
                new Scheme("http", new SvnHttpSocketFactory(), port));

        HttpParams httpParams = new BasicHttpParams();

        // Connection manager definition, and switch the SvnClientConnectionOperator for http connection management.
        ClientConnectionManager ccManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry) {
            @Override
            protected ClientConnectionOperator createConnectionOperator(SchemeRegistry registry) {
                // Swaps in the SVN connection operator so that connections go through the SVN SDK
                // rather than plain sockets.
                return new SvnClientConnectionOperator(registry);
            }
        };
        
        // new http client with connection mnager and params.
        return new DefaultHttpClient(ccManager,httpParams);
    }

    private String getSystemProperty (String key) {
        return AccessController.doPrivileged (new PriviAction (key));
    }
    
    /**
     * Only one or two ';'-separated parts are parsed; a header with more parts leaves both fields
     * unchanged.
     */
    private void parseContentTypeHeader(String contype) {
        
        if (contype != null) {
            // Content type header will be like: "text/html; charset=utf-8"
            // the mime type is "text/html", and encoding is "utf-8"
            String[] contypeParts = contype.split(";");
            if(contypeParts.length == 1){
                // The content type with no encoding.
                this.mimeType = contypeParts[0].trim();
            } else if(contypeParts.length == 2){
                this.mimeType =  contypeParts[0].trim();
                String encodePart = contypeParts[1].trim();
                // encodePart: "charset=utf-8"
                // need to get the "utf-8" from the "charset=utf-8"
                int index = encodePart.indexOf("=");
                // Requires a non-empty key before '=': "charset=utf-8" gives "utf-8", while
                // "=utf-8" keeps the old encoding.
                if(index > 0){
                    this.encoding = encodePart.substring(index+1).trim();
                }
            }
        }
    }

    @Override
    public synchronized WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        // mimeType and encoding are instance fields written by this call, so requests on one
        // client are handled one at a time and start from the defaults.
        this.mimeType = DEFAULT_MIME_TYPE;
        this.encoding = DEFAULT_ENCODING;
        InputStream inputStream = this.doHttpAccessThroughHttpclient(url);
        WebResourceResponse webResp = new WebResourceResponse(this.mimeType, this.encoding, inputStream);
        return webResp;
    }
}
