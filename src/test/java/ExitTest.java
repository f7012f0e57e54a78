/*
 * Opens the exit screen from the main menu, cancels it with SOFT_R, then reopens it and confirms
 * with SOFT_L, after which the host no longer holds a context for the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so AllTests runs this last. */
public class ExitTest extends Host {
	@Test
	public void exitConfirmEndsTheMidlet() {
		Menu menu = start().menu;
		menu.menuId = 6;
		key(FIRE);
		assertEquals(6, Menu.status);
		key(SOFT_R);
		assertEquals(0, Menu.status);
		key(FIRE);
		assertNotNull(MIDletBridge.getMIDletContext(THMid.thm));
		key(SOFT_L);
		assertNull(MIDletBridge.getMIDletContext(THMid.thm));
	}
}
