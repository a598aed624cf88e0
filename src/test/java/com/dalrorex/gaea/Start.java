/*
 * Drives the app as the host would, for one screen chosen by system properties. StandInServer is
 * started, external storage is marked mounted and an optional GPS fix is simulated before any
 * activity is built, so screens that read these at creation see them. The package manager's launch
 * intent picks the launcher; when -Dscreen is given, the launcher is set up first and the intent
 * is replaced by one naming that screen, and every extra.* property is copied onto whichever
 * intent is used. After about three seconds of looper time, the visible texts are printed and the
 * decor view is drawn into target/screen.png.
 */
package com.dalrorex.gaea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The program's start, doing the host's part: runs the stand-in server, starts the app from its
 * manifest (TckApp, then the launcher, then the screen named by -Dscreen=<class> with extras
 * -Dextra.<key>=<value>; -Dlocation=<lat>,<lng> gives the device a fix, -Dmicrophone=<text> the words it hears), lets the replies arrive, prints the texts on the screen and writes
 * target/screen.png. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// 主机的一份: 外部存储已挂载; -Dlocation=<纬度>,<经度> 时定位到那里
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String point = System.getProperty("location");
		if (point != null) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			// The property must be "lat,lng" with both parts parseable: -Dlocation=30.28,120.13
			// gives latitude 30.28 and longitude 120.13, and a value without a comma throws
			// ArrayIndexOutOfBoundsException.
			here.setLatitude(Double.parseDouble(point.split(",")[0]));
			here.setLongitude(Double.parseDouble(point.split(",")[1]));
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		}
		// 先启动入口 (它设置其他页面读取的静态数据), 再启动指定的页面
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		String screen = System.getProperty("screen");
		if (screen != null) {
			Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), screen);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				// substring(6) drops the "extra." prefix, so -Dextra.type=1 becomes the string
				// extra "type" with the value "1".
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Thirty rounds of 100 ms sleep plus 100 ms of main looper time give server replies about
		// three seconds to arrive and be posted. Unlike Screens.until, nothing is waited for, so a
		// slower screen is captured as it stands.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// createBitmap throws when the width or height is zero, so this relies on setup() having
		// laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + type.getName() + " -> target/screen.png");
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so blank fields print no lines; hidden subtrees were already
		// pruned above.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
