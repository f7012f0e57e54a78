import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MicroEmulator's headless host once for the whole run, with THMid as the
 * MIDlet, and sends keys to the canvas the way the host does.
 */
class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

	/** The screens Menu went through on the way to the first main menu. */
	static final List<Integer> startScreens = new ArrayList<Integer>();

	static synchronized THCanvas start() {
		if (THCanvas.thc == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "THMid" });
			waitFor("the main menu", () -> {
				if (startScreens.isEmpty() || startScreens.get(startScreens.size() - 1) != Menu.status)
					startScreens.add(Menu.status);
				return THCanvas.thc != null && atMainMenu();
			});
		}
		waitFor("the main menu", Host::atMainMenu);
		return THCanvas.thc;
	}

	static boolean atMainMenu() {
		return THCanvas.thc.status == 0 && Menu.status == 0;
	}

	static void key(int code) {
		THCanvas.thc.keyPressed(code);
		THCanvas.thc.keyReleased(code);
	}

	static void keys(int... codes) {
		for (int code : codes)
			key(code);
	}

	static void digit(int n) {
		key(Canvas.KEY_NUM0 + n);
	}

	/** Presses a key through the host's display, so getKeyStates sees it held until release. */
	static void press(int code) {
		MIDletBridge.getMIDletAccess(THMid.thm).getDisplayAccess().keyPressed(code);
	}

	static void release(int code) {
		MIDletBridge.getMIDletAccess(THMid.thm).getDisplayAccess().keyReleased(code);
		sleep(150);
	}

	static void waitFor(String what, Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!done.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** From the main menu: Start, then Quickplay; returns once stage 1 takes keys. */
	static TopHack quickplay() {
		start();
		THCanvas thc = THCanvas.thc;
		thc.menu.menuId = 1;
		keys(FIRE, DOWN, FIRE);
		waitFor("stage 1 to take keys", () -> thc.status == 2 && thc.tc.gameTipStart == -1);
		return thc.tc;
	}

	/** From a stage: pause menu, last item, back to the main menu. */
	static void pauseToMainMenu() {
		keys(SOFT_L, DOWN, DOWN, DOWN, FIRE);
		waitFor("the main menu", Host::atMainMenu);
	}

	/** From the main menu: Start, Story, New; returns on map 1. */
	static THCanvas newStory() {
		start();
		THCanvas thc = THCanvas.thc;
		thc.menu.menuId = 1;
		keys(FIRE, UP, FIRE, UP, FIRE);
		waitFor("the map", () -> thc.status == 10);
		return thc;
	}
}
