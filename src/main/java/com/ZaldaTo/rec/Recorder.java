/*
 * Holds only the private error-code constant LOAD_LIB_FAILED, equal to -6.
 */
package com.ZaldaTo.rec;

public class Recorder {

	private static final int LOAD_LIB_FAILED = -6;
}
