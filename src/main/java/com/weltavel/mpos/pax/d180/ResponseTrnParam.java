/*
 * Carries one input string together with the language byte and timeout for a response step.
 */
package com.weltavel.mpos.pax.d180;

public class ResponseTrnParam {
	public String inputData;
	public byte language;
	public int timeOutMs;
	
	public ResponseTrnParam(String inputData, byte language, int timeOutMs){
		this.inputData = inputData;
		this.language = language;
		this.timeOutMs = timeOutMs;
	}
	
}
