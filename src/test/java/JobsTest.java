/*
 * Plays each job end to end on the single running canvas: the menus, the text screens, volume,
 * quickplay stages, the story map, saving and the rotation notice. Tests reach a screen by setting
 * menuId or cursor fields directly and pressing keys from there. They then assert on public fields
 * of THCanvas, Menu and TopHack. @After forces the way back to the main menu so that the next test
 * starts from the state @Before expects.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of the game, played through THMid in the headless host with the keys the host
 * sends. Each test starts and ends on the main menu.
 */
public class JobsTest extends Host {
	THCanvas thc;
	Menu menu;

	@Before
	public void mainMenu() {
		thc = start();
		menu = thc.menu;
	}

	@After
	public void backToMainMenu() {
		// A canvas away from its main screen is sent back through startLoad(0). On the main screen
		// only Menu.status is reset, except for 20, the loading screen seen on start, which is
		// left to reach 0 by itself.
		if (thc.status != 0)
			menu.startLoad(0);
		else if (Menu.status != 20)
			Menu.status = 0;
		waitFor("the main menu", Host::atMainMenu);
	}

	@Test
	public void startShowsLogosLoadingThenMainMenu() {
		// Start shows two logo screens (21, 22) and loading (20) before the main menu. The logo
		// images are freed by then, while the menu background stays.
		assertEquals(Arrays.asList(21, 22, 20, 0), startScreens);
		assertNull(menu.logo1);
		assertNull(menu.logo2);
		assertNotNull(menu.mainback);
	}

	@Test
	public void menuSkipsContinueAndWraps() {
		// Item 2 is skipped in both directions, so RIGHT from 1 lands on 3 and LEFT from 3 lands
		// on 1; the items also wrap between 6 and 1. A move first shifts menuOff, which then eases
		// back to 0.
		menu.menuId = 1;
		key(RIGHT);
		assertEquals(3, menu.menuId);
		assertTrue(menu.menuOff < 0);
		waitFor("the menu to ease back", () -> menu.menuOff == 0);
		keys(RIGHT, RIGHT, RIGHT);
		assertEquals(6, menu.menuId);
		key(RIGHT);
		assertEquals(1, menu.menuId);
		key(LEFT);
		assertEquals(6, menu.menuId);
		menu.menuId = 3;
		key(LEFT);
		assertEquals(1, menu.menuId);
	}

	/** Opens the text screen menuId, scrolls it to the end and back, and leaves it. */
	void readText(int menuId) {
		menu.menuId = menuId;
		key(FIRE);
		assertEquals(menuId, Menu.status);
		assertTrue(menu.s.size() > 1);
		for (Object line : menu.s)
			assertTrue((String) line, Set.f.stringWidth((String) line) <= menu.textW);
		// The last scroll offset is the text height minus the view height, or 0 when the text
		// fits. For example, 30 lines of 16 px in a 300 px view end at 180.
		int end = Math.max(0, menu.s.size() * Set.f.getHeight() - menu.textH);
		// press and release go through the host display, so the key stays held and the canvas
		// keeps scrolling. Holding for 300 ms past the end checks that the offset stops exactly
		// there.
		press(DOWN);
		waitFor("the end of the text", () -> menu.stringYOff >= end);
		sleep(300);
		release(DOWN);
		assertEquals(end, menu.stringYOff);
		press(UP);
		waitFor("the top of the text", () -> menu.stringYOff <= 0);
		sleep(300);
		release(UP);
		assertEquals(0, menu.stringYOff);
		key(SOFT_R);
		assertEquals(0, Menu.status);
	}

	@Test
	public void aboutScrollsWithinItsText() {
		readText(4);
	}

	@Test
	public void helpScrollsWithinItsText() {
		readText(5);
		// Help must be taller than its view, so the scroll in readText really moves.
		assertTrue("help scrolls", menu.s.size() * Set.f.getHeight() > menu.textH);
	}

	@Test
	public void musicVolumeStaysWithin0To6() {
		menu.menuId = 3;
		key(FIRE);
		assertEquals(3, Menu.status);
		keys(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(6, menu.Vol);
		keys(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
		assertEquals(0, menu.Vol);
		key(RIGHT);
		key(SOFT_L);
		assertEquals(0, Menu.status);
		assertEquals(1, menu.Vol);
		menu.menuId = 3;
		keys(FIRE, RIGHT, RIGHT, FIRE);
		assertEquals(0, Menu.status);
		assertEquals(3, menu.Vol);
	}

	@Test
	public void modeSelectAndBack() {
		// FIRE on Start opens mode select (11). FIRE on its first item opens screen 12, and each
		// SOFT_R backs out one level.
		menu.menuId = 1;
		key(FIRE);
		assertEquals(11, Menu.status);
		key(DOWN);
		assertEquals(1, menu.modeSelectId);
		key(UP);
		key(FIRE);
		assertEquals(12, Menu.status);
		key(SOFT_R);
		assertEquals(11, Menu.status);
		key(SOFT_R);
		assertEquals(0, Menu.status);
	}

	@Test
	public void quickplayClaimsAndGoesToTheNextStage() {
		TopHack tc = quickplay();
		assertEquals(1, tc.stage);
		// Stage 1 cuts its top-right corner cell.
		assertEquals(-1, tc.hackColor[0][10]);
		int r = tc.plaR, c = tc.plaC;
		// Around the cursor, one 7 and two 8s are written in; the 1 placed beyond the 7 keeps that
		// claim from spreading. So 7 is claimed at once and moves the cursor onto it, while 8,
		// with two choices, only becomes curNum.
		tc.hackDatas[r - 1][c] = 7;
		tc.hackDatas[r - 1][c - 1] = 8;
		tc.hackDatas[r][c - 1] = 8;
		tc.hackDatas[r - 2][c] = 1;
		digit(7);
		assertEquals(1, tc.hackColor[r - 1][c]);
		assertEquals(r - 1, tc.plaR);
		digit(8);
		assertEquals(8, tc.curNum);
		// a banner whose slide stops on the centre exactly
		tc.gameTip = Image.createImage(180, 160);
		// SOFT_R here moves to stage 2. The pending choice is dropped and the board is rebuilt,
		// and stage 2 cuts (0,0) instead of (0,10).
		key(SOFT_R);
		assertEquals(2, tc.stage);
		assertEquals(-1, tc.curNum);
		assertEquals(-1, tc.hackColor[0][0]);
		assertEquals(0, tc.hackColor[r - 1][c]);
		waitFor("stage 2 to take keys", () -> tc.gameTipStart == -1);
		pauseToMainMenu();
	}

	@Test
	public void pauseMenuVolumeHelpRestartBack() {
		TopHack tc = quickplay();
		key(SOFT_R);
		waitFor("stage 2 to take keys", () -> tc.gameTipStart == -1);
		key(SOFT_L);
		// The pause menu hands off to Menu's own volume (3) and help (5) screens, while TopHack's
		// status records which one is open.
		assertEquals(tc.PAUSE_MENU, tc.status);
		key(FIRE);
		assertEquals(tc.VOLUME_MENU, tc.status);
		assertEquals(3, Menu.status);
		keys(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(6, menu.Vol);
		key(SOFT_L);
		assertEquals(tc.PAUSE_MENU, tc.status);
		keys(DOWN, FIRE);
		assertEquals(tc.HELP_MENU, tc.status);
		assertEquals(5, Menu.status);
		assertTrue(menu.s.size() > 1);
		key(SOFT_R);
		assertEquals(tc.PAUSE_MENU, tc.status);
		// Marking (4,0) shows that Restart rebuilds stage 2: the cell returns to -1 like the cut
		// cell (4,10), and the intro restarts at gameTipStart 0.
		tc.hackColor[4][0] = 1;
		keys(DOWN, FIRE);
		assertEquals(tc.GAME_STATE, tc.status);
		assertEquals(2, tc.stage);
		assertEquals(-1, tc.hackColor[4][0]);
		assertEquals(-1, tc.hackColor[4][10]);
		assertEquals(0, tc.gameTipStart);
		waitFor("the restarted stage to take keys", () -> tc.gameTipStart == -1);
		// Volume goes back to 3 so that later tests start from that level.
		menu.Vol = 3;
		pauseToMainMenu();
	}

	@Test
	public void storyMapCursor() {
		newStory();
		// A new story opens map 0 with the cursor at column 0, row 1, on stage 54. RIGHT is
		// refused until openMap(0,1) opens the way; the cursor then slides to column 3, stage 55,
		// and FIRE starts it with canvas status 1.
		assertEquals(0, thc.mapId);
		assertArrayEquals(new int[] { 0, 1 }, thc.CurMap);
		assertEquals(54, thc.mapData[1][0]);
		key(RIGHT);
		assertArrayEquals(new int[] { 0, 1 }, thc.CurMap);
		thc.openMap(0, 1);
		key(RIGHT);
		waitFor("the cursor to slide on to 55", () -> thc.CurMap[0] == 3 && thc.mapOffX == 0);
		key(FIRE);
		assertEquals(1, thc.status);
		assertEquals(55, thc.nowStage);
		assertEquals(-1, thc.tc.hackColor[0][0]);
		waitFor("the stage to take keys", () -> thc.tc.gameTipStart == -1);
		pauseToMainMenu();
	}

	/** Ends the stage with every numbered cell but the other side's cursor given to colour. */
	static void endStage(TopHack tc, int colour) {
		// Colours every numbered cell not already held by the other side (3 - colour, so 2 when
		// colour is 1). The running game then ends the stage and sets win.
		waitFor("the stage to take keys", () -> tc.gameTipStart == -1);
		for (int i = 0; i < tc.Row; i++)
			for (int j = 0; j < tc.Col; j++)
				if (tc.hackDatas[i][j] >= 0 && tc.hackColor[i][j] != 3 - colour)
					tc.hackColor[i][j] = colour;
		waitFor("the stage to end", () -> tc.win == colour);
	}

	@Test
	public void storyStageWinLoseLeave() {
		newStory();
		key(FIRE);
		assertEquals(54, thc.nowStage);
		endStage(thc.tc, 1);
		key(SOFT_R);
		assertEquals(10, thc.status);
		// Winning 54 lowers it to 4 and opens the corridor cells at columns 1 and 2, while (0,3)
		// stays locked at 2. Losing 55 below leaves it at 55.
		assertEquals(4, thc.mapData[1][0]);
		assertEquals(1, thc.mapData[1][1]);
		assertEquals(1, thc.mapData[1][2]);
		assertEquals(2, thc.mapData[0][3]);
		key(RIGHT);
		waitFor("the cursor on 55", () -> thc.CurMap[0] == 3 && thc.mapOffX == 0);
		key(FIRE);
		endStage(thc.tc, 2);
		key(SOFT_R);
		assertEquals(10, thc.status);
		assertEquals(55, thc.mapData[1][3]);
		assertEquals(2, thc.mapData[0][3]);
		key(FIRE);
		waitFor("the stage to take keys", () -> thc.tc.gameTipStart == -1);
		key(SOFT_R);
		// SOFT_R during a stage asks before leaving. Confirming with FIRE returns to the map, and
		// the music keeps playing until the map is left for the main menu.
		assertTrue(thc.tc.exitTip);
		key(FIRE);
		assertEquals(10, thc.status);
		assertNotNull(THCanvas.mp);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
	}

	@Test
	public void nextAndPreviousMap() {
		newStory();
		// FIRE at column 16 of map 0 moves to map 1 at column 0, row 2 (stage 51). FIRE there goes
		// back to map 0 at column 16 (stage 50).
		thc.CurMap[0] = 16;
		key(FIRE);
		assertEquals(1, thc.mapId);
		assertArrayEquals(new int[] { 0, 2 }, thc.CurMap);
		assertEquals(51, thc.mapData[2][0]);
		assertEquals(2, thc.mapData[0][3]);
		assertEquals(2, thc.mapData[1][3]);
		key(FIRE);
		assertEquals(0, thc.mapId);
		assertArrayEquals(new int[] { 16, 1 }, thc.CurMap);
		assertEquals(50, thc.mapData[1][16]);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
	}

	/** From the main menu: Start, Story, Continue; returns on the map. */
	void storyContinue() {
		menu.menuId = 1;
		keys(FIRE, UP, FIRE, DOWN, FIRE);
		waitFor("the map", () -> thc.status == 10);
	}

	@Test
	public void saveOnLeavingTheMapThenContinue() {
		// Leaving the map saves the story. A quickplay in between must not change that save, and
		// Continue restores the map, the cursor at (3,1) and the opened cells.
		newStory();
		key(FIRE);
		endStage(thc.tc, 1);
		key(SOFT_R);
		key(RIGHT);
		waitFor("the cursor on 55", () -> thc.CurMap[0] == 3 && thc.mapOffX == 0);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
		quickplay();
		pauseToMainMenu();
		storyContinue();
		assertEquals(0, thc.mapId);
		assertArrayEquals(new int[] { 3, 1 }, thc.CurMap);
		assertEquals(4, thc.mapData[1][0]);
		assertEquals(1, thc.mapData[1][2]);
		assertEquals(55, thc.mapData[1][3]);
		assertEquals(2, thc.mapData[0][3]);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
	}

	@Test
	public void continueWithoutASaveStartsANewStory() {
		// With the save deleted, Continue behaves like New: the cursor set to column 5 goes back
		// to (0,1), and stage 54 is unopened.
		thc.deleteDatas();
		thc.CurMap[0] = 5;
		storyContinue();
		assertArrayEquals(new int[] { 0, 1 }, thc.CurMap);
		assertEquals(54, thc.mapData[1][0]);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
	}

	@Test
	public void finalWinDeletesTheSave() {
		newStory();
		// Saving first makes sure a record exists. Winning stage 90 at column 19, row 2 of map 3
		// sets finalWin; leaving then marks record 1 with -1 and resets mapId to 0.
		thc.saveDatas();
		thc.mapId = 3;
		thc.mapData = thc.getMapTemp(3);
		thc.CurMap[0] = 19;
		thc.CurMap[1] = 2;
		key(FIRE);
		assertEquals(90, thc.nowStage);
		endStage(thc.tc, 1);
		assertTrue(thc.tc.finalWin);
		key(SOFT_R);
		waitFor("the main menu", Host::atMainMenu);
		assertEquals(-1, thc.gr.ReadInt(1));
		assertEquals(0, thc.mapId);
	}

	@Test
	public void landscapeScreenHoldsTheGame() {
		int width = Set.width;
		try {
			// Setting Set.width to the canvas height makes the screen look rotated. The canvas
			// then shows the notice and stops, so menuOff stays at 40 instead of easing back. The
			// finally block restores the width so the game goes on.
			menu.menuOff = 40;
			Set.width = thc.getHeight();
			waitFor("the notice", () -> thc.ScreenRotate);
			sleep(300);
			assertEquals(40, menu.menuOff);
		} finally {
			Set.width = width;
		}
		waitFor("the game to go on", () -> !thc.ScreenRotate && menu.menuOff == 0);
	}

	@Test
	public void musicPlaysInGameAndStopsOnTheWayBack() {
		// There is no player on the main menu; quickplay creates THCanvas.mp, and going back to
		// the main menu frees it.
		assertNull(THCanvas.mp);
		quickplay();
		assertNotNull(THCanvas.mp);
		pauseToMainMenu();
		assertNull(THCanvas.mp);
	}
}
