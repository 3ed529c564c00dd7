/*
 * Supplies a URL stream handler for the http protocol only; any other protocol gets null, so the
 * default handler is used.
 */
package com.huawei.svn.sdk.thirdpart;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SvnURLStreamHandlerFactory implements URLStreamHandlerFactory { 
    
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) { 
   		return ("http".equals(protocol) ? new SvnURLStreamHandler() : null); 
    } 
}
