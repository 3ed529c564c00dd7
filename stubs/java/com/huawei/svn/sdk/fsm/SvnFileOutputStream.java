/*
 * Stand-in for the secure gateway SDK's encrypted file output stream (its native file system).
 * The gateway is not available here: this writes the plain file. As in the SDK, a failed write
 * is reported unchecked.
 */
package com.huawei.svn.sdk.fsm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class SvnFileOutputStream extends FileOutputStream {

	public SvnFileOutputStream(String path) throws FileNotFoundException {
		super(path);
	}

	@Override
	public void write(byte[] b) {
		try {
			super.write(b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
