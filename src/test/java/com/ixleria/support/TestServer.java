package com.ixleria.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import updateserver.UpdateServer;

/**
 * Runs the stand-in server of stubs/updateserver on 127.0.0.1:80 (updates.example by stubs/hosts)
 * once for the whole test run, and waits on the main looper.
 */
public class TestServer {
	private static final String KEY = "learn.math.test.server";
	public static final String BASE = "http://127.0.0.1";

	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) == null) {
				System.getProperties().put(KEY, UpdateServer.start(80, "stubs/updateserver"));
			}
		}
	}

	public static void stop() {
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for a showing dialog whose txt_msg holds the text. */
	public static Dialog waitForMessage(final String text) throws Exception {
		return waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dlg = ShadowDialog.getLatestDialog();
				if (dlg != null && dlg.isShowing()) {
					TextView msg = (TextView) dlg.findViewById(R.id.txt_msg);
					if (msg != null && msg.getText().toString().contains(text)) {
						return dlg;
					}
				}
				return null;
			}
		});
	}
}
