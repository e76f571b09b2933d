/*
 * Base for tests that need a connected reader. Before each test it points Settings at ADDRESS and
 * starts a new ReaderStandIn on that address; after each test it disconnects ReaderManager so the
 * next test connects anew.
 */
package com;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.ReaderStandIn;

/** Runs each test against a fresh reader stand-in that Settings points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTest {

	static final String ADDRESS = "00:11:22:33:44:55";

	Context context;
	ReaderStandIn reader;

	@Before
	public void attachReader() throws IOException {
		context = RuntimeEnvironment.getApplication();
		Settings.getInstance(context).deviceAddress = ADDRESS;
		reader = new ReaderStandIn();
		reader.accept(ADDRESS);
	}

	@After
	public void disconnect() {
		ReaderManager.getInstance().disconnect();
	}

	interface ThrowingCall {
		void run() throws Exception;
	}
}
