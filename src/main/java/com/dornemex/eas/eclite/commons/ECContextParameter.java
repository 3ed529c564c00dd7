package com.dornemex.eas.eclite.commons;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Where the message files are kept: voice and image files of messages and the received files,
 * under the app's own files folder.
 */
public class ECContextParameter {

	private static final String ROOT = EContactApplication.getInstance() == null ? "eclite"
			: EContactApplication.getInstance().getFilesDir().getPath() + "/eclite";

	public static final String VOICE_PATH = ROOT + "/voice";
	public static final String IMAGE_PATH = ROOT + "/image";
	public static final String FILE_PATH = ROOT + "/file";
}
