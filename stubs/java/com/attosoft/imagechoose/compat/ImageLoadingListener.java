// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// the same load listener under the name some callers use.
package com.attosoft.imagechoose.compat;

public interface ImageLoadingListener extends ImageLoadListener {
}
