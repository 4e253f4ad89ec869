package com.dorridex.zombiedefense;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 * The start: plays a user's part in the game from a script (-Dplay=FILE), one action a line:
 * tap X Y, drag X1 Y1 X2 Y2, key NAME (a KeyEvent KEYCODE_ name), wait MS, shot FILE (the last
 * drawn frame as PNG, under -Dshots=FOLDER). Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Play {
	@Test
	public void play() throws Exception {
		File shots = new File(System.getProperty("shots", "target/shots"));
		shots.mkdirs();
		Phone phone = new Phone();
		for (String line : Files.readAllLines(new File(System.getProperty("play")).toPath())) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (a[0]) {
			case "tap":
				phone.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
				break;
			case "drag":
				phone.drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
				break;
			case "key":
				phone.key(KeyEvent.keyCodeFromString("KEYCODE_" + a[1]));
				break;
			case "wait":
				phone.waitMs(Long.parseLong(a[1]));
				break;
			case "shot":
				try (OutputStream out = new FileOutputStream(new File(shots, a[1]))) {
					phone.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				throw new IllegalArgumentException("unknown action: " + line);
			}
			for (String data; (data = phone.nextStarted()) != null;)
				System.out.println("  started activity: " + data);
			if (phone.activity.isFinishing()) {
				System.out.println("  the game finished");
				break;
			}
		}
		for (String store : new String[] {"RMS_Data", "ACHIEVEMENTS"}) {
			Map<String, ?> all = RuntimeEnvironment.getApplication().getSharedPreferences(store, Context.MODE_PRIVATE).getAll();
			System.out.println("stored in " + store + ": " + all);
		}
	}
}
