/*
 * Stand-in for the secure gateway SDK's encrypted file input stream (its native file system).
 * The gateway is not available here: this reads the plain file.
 */
package com.huawei.svn.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SvnFileInputStream extends FileInputStream {

	public SvnFileInputStream(String path) throws FileNotFoundException {
		super(path);
	}
}
