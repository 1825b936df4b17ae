/*
 * Tests small static helpers under Robolectric: percent formatting and NetTools' network status,
 * read from shadowed ConnectivityManager entries. It also checks the temporary APK path and
 * PackageTools lookups against the test application's own package.
 */
package com.ixleria.tools.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.tools.network.NetTools;
import com.ixleria.tools.ui.UITools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void percentString() {
		// 0.12345 is 12.345 percent, rounded to two places as 12.35; NaN gives a bare 0%.
		assertEquals("12.35%", UITools.getPercentString(0.12345, 2));
		assertEquals("0%", UITools.getPercentString(Double.NaN, 2));
	}

	@Test
	public void netStatusPrefersWifi() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The fourth argument of ShadowNetworkInfo.newInstance is isAvailable. Here wifi is
		// unavailable and disconnected while mobile is connected, so the status is 3G.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetTools.NET_STATUS_3G, NetTools.getNetStatus(app));
		// Wifi that is available but still connecting already wins over the connected mobile
		// network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals(NetTools.NET_STATUS_WIFI, NetTools.getNetStatus(app));
		// A null context gives NONE rather than failing.
		assertEquals(NetTools.NET_STATUS_NONE, NetTools.getNetStatus(null));
		// The APK name is appended to the folder as given, trailing slash included.
		assertEquals("/cache/new.apk", NetTools.getTmpApkFile("/cache/"));
	}

	@Test
	public void packageLookups() {
		Application app = RuntimeEnvironment.getApplication();
		// The test application's own package is found; an unknown name or an empty one is not.
		assertTrue(PackageTools.checkPackage(app, app.getPackageName()));
		assertFalse(PackageTools.checkPackage(app, "com.example.none"));
		assertFalse(PackageTools.checkPackage(app, ""));
		// Class lookup works on names from the application under test; an unknown class gives
		// false.
		assertTrue(PackageTools.isClassExist(app, "com.ixleria.learn.math.MathActivity"));
		assertFalse(PackageTools.isClassExist(app, "com.ixleria.learn.math.NoActivity"));
		// The label comes from the application under test; an unknown package gives null.
		assertEquals("Learn Math", PackageTools.getPackageLabel(app, app.getPackageName()));
		assertNull(PackageTools.getPackageLabel(app, "com.example.none"));
	}
}
