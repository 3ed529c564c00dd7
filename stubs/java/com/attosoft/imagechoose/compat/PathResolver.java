// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// gives the file name under which a picked media path is saved.
package com.attosoft.imagechoose.compat;

public interface PathResolver {

    /** The file name to save the media at this path (or address) as; empty when it has none. */
    String resolveFileName(String path);
}
