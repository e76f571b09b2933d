/*
 * Declares the operations a card offers: opening and closing it, querying its count, state and
 * status, reading and writing records, writing binary data at an offset, selecting files by string
 * names, initializing from four byte arrays, and setting count parameters. Every method declares
 * IOException, StatusCodeException and StatusException, so callers must handle all three on each
 * call.
 */
package com;

import java.io.IOException;

/**
 * Control interface for cards
 * 
 */
public interface CardInterface
	{
	public abstract int getCount()                                     throws IOException, StatusCodeException, StatusException;
	public abstract int getState()                                     throws IOException, StatusCodeException, StatusException;
	public abstract void open()                                        throws IOException, StatusCodeException, StatusException;
	public abstract void close()                                       throws IOException, StatusCodeException, StatusException;
	/**
	 * Records are read into PrinterState objects, while writeRecords takes DataFrame objects, so
	 * the two directions use different record types.
	 */
	public abstract int readRecords(int idx, int cnt, PrinterState[] buf)        throws IOException, StatusCodeException, StatusException;
	public abstract int writeRecords(int idx, int cnt, DataFrame[] buf)          throws IOException, StatusCodeException, StatusException;
	public abstract int getStatus()                                    throws IOException, StatusCodeException, StatusException;
	public abstract int initialize(byte[] responseAPDU, byte[] PFI, byte[] expireDate, byte[] depositDate) throws IOException, StatusCodeException, StatusException;
	public abstract int writeBinary(short id, int offset, byte[] data) throws IOException, StatusCodeException, StatusException;
	public abstract int selectFiles(String [] states)                  throws IOException, StatusCodeException, StatusException;
	public abstract int setParameters(int id, int maxCount, int countDiff, int countInterval) throws IOException, StatusCodeException, StatusException;
	}
