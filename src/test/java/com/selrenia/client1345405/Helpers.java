/*
 * Helpers shared by the Robolectric tests: one starts ContentServer on a fresh data file and
 * points the app's base address at it, the other polls the main looper while background work
 * completes.
 */
package com.selrenia.client1345405;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrenia.client1345405.api.URLParam;

import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

class Helpers {

	/** The server stand-in on a free port, with these data lines; URLParam points at it. */
	static ContentServer server(TemporaryFolder tmp, String... lines) throws Exception {
		Path data = tmp.newFile().toPath();
		Files.write(data, Arrays.asList(lines));
		// Port 0 lets the system choose a free port, which port() then reads back.
		ContentServer server = new ContentServer(0, data);
		URLParam.BaseURL = "http://localhost:" + server.port() + "/";
		return server;
	}

	/** Runs the main looper until done holds (5 s at most), then once more. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms make the 5 s limit; running out does not fail, so callers assert
		// afterwards.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The last idle also runs work posted just before done turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
