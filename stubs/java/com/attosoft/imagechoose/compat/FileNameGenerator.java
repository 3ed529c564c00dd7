// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// makes a file name for an image from its address.
package com.attosoft.imagechoose.compat;

public interface FileNameGenerator {

    /** A file name (no extension) that is the same for the same address. */
    String generate(String imageUri);
}
