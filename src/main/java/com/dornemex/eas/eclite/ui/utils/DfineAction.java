package com.dornemex.eas.eclite.ui.utils;

/**
 * Process-wide values of the EAS shell: the id of the person signed in (it names the shell's
 * settings file, so each person keeps their own).
 */
public class DfineAction {

	public static String currentPersonId = "";
}
