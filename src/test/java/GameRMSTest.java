/*
 * Checks that a GameRMS record grows one slot at a time, that setInt on a slot drops every slot
 * after it, and that reading a slot past the end gives 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The slot records that the save is made of. */
public class GameRMSTest {
	@Test
	public void slotsAppendTruncateAndReadZeroPastTheEnd() {
		Host.start();
		GameRMS g = new GameRMS("slots");
		int id = g.addInt(5);
		assertEquals(id, g.addInt(6, id, 1));
		g.addInt(7, id, 2);
		assertEquals(5, g.ReadInt(id, 0));
		assertEquals(6, g.ReadInt(id, 1));
		assertEquals(7, g.ReadInt(id, 2));
		g.setInt(9, id, 1);
		assertEquals(5, g.ReadInt(id));
		assertEquals(9, g.ReadInt(id, 1));
		assertEquals(0, g.ReadInt(id, 2));
		g.setInt(4, id, 0);
		assertEquals(4, g.ReadInt(id));
		assertEquals(0, g.ReadInt(id, 1));
		g.closeRMS();
	}
}
