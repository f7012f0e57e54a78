/*
 * Tests THCanvas's story map rules directly, without keys: cursor moves, openMap, the per-map
 * cache behind getMapTemp and getMap, and saving to and reading from the record store. A map cell
 * holds 2 for a locked corridor and 1 for an open one. Stage cells hold numbers that opening
 * lowers, so 55 becomes 5.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** THCanvas's world map rules and its save records, on the running canvas at the main menu. */
public class MapRulesTest {
	static THCanvas thc;

	@BeforeClass
	public static void host() {
		// loadRes provides mapPath, whose size sets the slide offsets. back frees it again and
		// resets the map fields for the tests that follow.
		thc = Host.start();
		thc.loadRes();
	}

	@AfterClass
	public static void back() {
		thc.releaseRes();
		thc.mapTemp = null;
		thc.mapId = thc.mapOffX = thc.mapOffY = 0;
	}

	@Before
	public void map1() {
		// Each test starts on a freshly built map 0 of the non-full version.
		thc.fullVersion = false;
		thc.mapTemp = null;
		thc.mapData = thc.getMap(0);
	}

	@Test
	public void movesRefuseLockedCorridorsAndEdgesAndReturnTheEnteredCell() {
		int[][] m = thc.mapData;
		thc.CurMap[0] = 0;
		thc.CurMap[1] = 1;
		assertEquals(0, thc.goR(0, 1));
		assertEquals(0, thc.goL(0, 1));
		assertEquals(0, thc.goU(0, 1));
		assertArrayEquals(new int[] { 0, 1 }, thc.CurMap);
		m[1][1] = 1;
		assertEquals(1, thc.goR(0, 1));
		assertArrayEquals(new int[] { 1, 1 }, thc.CurMap);
		assertTrue(thc.moveOn);
		assertEquals(thc.mapPath.getWidth() / 2, thc.mapOffX);
		assertEquals(55, thc.goR(2, 1));
		assertFalse(thc.moveOn);
		assertEquals(56, thc.goU(5, 1));
		assertEquals(-thc.mapPath.getHeight() / 2, thc.mapOffY);
		assertEquals(58, thc.goD(5, 1));
		assertEquals(0, thc.goU(5, 0));
		assertEquals(0, thc.goD(5, 2));
		assertEquals(0, thc.goR(16, 1));
		assertEquals(0, thc.goL(4, 0));
		thc.mapOffX = thc.mapOffY = 0;
	}

	@Test
	public void openMapLowersTheStageAndOpensOnlyItsConnectedCorridors() {
		int[][] m = thc.mapData;
		// Opening stage 55 at (3,1) lowers it to 5 and opens only the corridors that touch it in
		// rows 0 to 2, not those further on. Opening stage 50 at column 16 opens its own corridors
		// at columns 14 and 15.
		thc.openMap(3, 1);
		assertEquals(5, m[1][3]);
		int[][] opened = { { 1, 1 }, { 1, 2 }, { 0, 3 }, { 0, 4 }, { 2, 3 }, { 2, 4 } };
		for (int[] c : opened)
			assertEquals(1, m[c[0]][c[1]]);
		int[][] locked = { { 0, 6 }, { 0, 7 }, { 2, 6 }, { 1, 11 }, { 1, 14 } };
		for (int[] c : locked)
			assertEquals(2, m[c[0]][c[1]]);
		thc.openMap(16, 1);
		assertEquals(50, m[1][16]);
		assertEquals(1, m[1][14]);
		assertEquals(1, m[1][15]);
		assertEquals(2, m[1][11]);
	}

	@Test
	public void getMapTempKeepsOpenedPathsWhileGetMapStartsFresh() {
		int[][] a = thc.getMapTemp(0);
		a[1][1] = 1;
		thc.getMapTemp(1);
		assertSame(a, thc.getMapTemp(0));
		int[][] b = thc.getMap(0);
		assertEquals(2, b[1][1]);
		assertSame(b, thc.getMapTemp(0));
		assertEquals(2, thc.mapData1[1][1]);
	}

	@Test
	public void fullVersionLowersStagesAndOpensCorridors() {
		// The full version starts with stages lowered and corridors open; for example, 54 at (0,1)
		// reads 3, while mapData1 still holds 54.
		thc.fullVersion = true;
		thc.mapTemp = null;
		int[][] m = thc.getMapTemp(0);
		assertEquals(3, m[1][0]);
		assertEquals(1, m[1][1]);
		assertEquals(50, m[1][16]);
		assertEquals(39, thc.getMap(3)[2][19]);
		assertEquals(54, thc.mapData1[1][0]);
	}

	/** Opens the stage at column c, row r of map id, as a win there does. */
	static void win(int id, int c, int r) {
		// openMap changes the current mapData, so the cached map is made current first.
		thc.mapData = thc.getMapTemp(id);
		thc.openMap(c, r);
	}

	/** Forgets the maps and the cursor, then reads the save back. */
	static void reload() {
		thc.mapTemp = null;
		thc.mapId = 0;
		thc.CurMap[0] = thc.CurMap[1] = 0;
		// Zeroing roleId shows that readDatas restores it.
		thc.tc.roleId = 0;
		assertTrue(thc.readDatas());
	}

	@Test
	public void savesReadBackThenTheDeletionMarkHidesThem() throws Exception {
		// The store is deleted and gr dropped, so saveDatas starts a new store.
		thc.gr.closeRMS();
		RecordStore.deleteRecordStore(thc.savekey);
		thc.gr = null;
		win(0, 3, 1);
		win(2, 3, 2);
		win(2, 6, 2);
		thc.mapId = 2;
		thc.CurMap[0] = 6;
		thc.CurMap[1] = 2;
		thc.tc.roleId = 1;
		thc.saveDatas();
		reload();
		assertEquals(2, thc.mapId);
		assertArrayEquals(new int[] { 6, 2 }, thc.CurMap);
		assertEquals(1, thc.tc.roleId);
		assertEquals(5, thc.getMapTemp(0)[1][3]);
		assertEquals(1, thc.getMapTemp(0)[1][1]);
		assertEquals(20, thc.getMapTemp(2)[2][3]);
		assertEquals(21, thc.getMapTemp(2)[2][6]);
		assertEquals(1, thc.getMapTemp(2)[2][5]);
		// Map 1 was never opened, so it reads back its starting stage 62.
		assertEquals(62, thc.getMapTemp(1)[2][3]);

		// With the cache cleared, only map 1 is opened, so the second save brings maps 0 and 2
		// back to their starting 55 and 70. The save therefore holds every cached map, not just
		// the changes.
		thc.mapTemp = null;
		win(1, 3, 2);
		thc.mapId = 1;
		thc.saveDatas();
		reload();
		assertEquals(1, thc.mapId);
		assertEquals(12, thc.getMapTemp(1)[2][3]);
		assertEquals(55, thc.getMapTemp(0)[1][3]);
		assertEquals(70, thc.getMapTemp(2)[2][3]);

		// deleteDatas marks record 1 with -1 rather than removing it, and readDatas then reports
		// that there is no save.
		thc.deleteDatas();
		assertFalse(thc.readDatas());
		assertEquals(-1, thc.gr.ReadInt(1));
	}
}
