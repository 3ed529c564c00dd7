// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// the last segment of the path or address, without its query or fragment.
package com.attosoft.imagechoose.compat;

public class DefaultPathResolver implements PathResolver {

    @Override
    public String resolveFileName(String path) {
        if (path == null) {
            return "";
        }
        String value = path;
        int cut = value.indexOf('?');
        if (cut >= 0) {
            value = value.substring(0, cut);
        }
        cut = value.indexOf('#');
        if (cut >= 0) {
            value = value.substring(0, cut);
        }
        int slash = value.lastIndexOf('/');
        return slash >= 0 ? value.substring(slash + 1) : value;
    }
}
