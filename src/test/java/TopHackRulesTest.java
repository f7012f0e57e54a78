/*
 * Drives TopHack's board rules on small boards built by board(), calling the rule methods directly
 * instead of going through keys. It covers choosing a number with pressNum and select, claims by
 * set, the enemy's move through Logic, bombs, the end-of-side check and the stage layouts. Colours
 * are 0 for neutral, 1 for the player, 2 for the enemy and -1 for a wall. Cell numbers below 0
 * mark a wall (-1) or a bomb (-2).
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The board rules that a stage rests on, on boards the tests lay out. */
public class TopHackRulesTest {
	@BeforeClass
	public static void host() {
		Host.start();
	}

	/**
	 * A TopHack whose board is given by rows: a digit is a neutral number, a-j a number the player
	 * owns, A-J one the enemy owns, # a wall, * a bomb. Cells not given are walls.
	 */
	static TopHack board(String... rows) {
		TopHack t = new TopHack();
		for (int i = 0; i < t.Row; i++)
			for (int j = 0; j < t.Col; j++) {
				char ch = i < rows.length && j < rows[i].length() ? rows[i].charAt(j) : '#';
				// Letters give numbers by position, so both b and B are 1. A bomb keeps colour 0.
				t.hackDatas[i][j] = ch == '#' ? -1 : ch == '*' ? -2 : ch <= '9' ? ch - '0' : Character.toLowerCase(ch) - 'a';
				t.hackColor[i][j] = ch == '#' ? -1 : ch >= 'a' ? 1 : ch >= 'A' ? 2 : 0;
			}
		return t;
	}

	@Test
	public void pressNumClaimsOneCyclesSeveralCancelsNone() {
		// The player is at (0,0), with 1s at (0,1) and (1,0) and a 2 at (1,1). No 7 touches the
		// cursor, so that press cancels. The single 2 is claimed at once, diagonal included. The
		// two 1s become a choice in Road, which a second press of 1 moves on; select then claims
		// the chosen cell and moves the cursor there.
		TopHack t = board("a1", "12");
		t.pressNum(0, 0, 7);
		assertEquals(-1, t.curNum);
		t.pressNum(0, 0, 2);
		assertEquals(1, t.hackColor[1][1]);
		assertEquals(-1, t.curNum);
		t.pressNum(0, 0, 1);
		assertEquals(0, t.hackColor[0][1]);
		assertEquals(0, t.hackColor[1][0]);
		assertArrayEquals(new int[] { 0, 1 }, t.Road[0]);
		t.pressNum(0, 0, 1);
		assertArrayEquals(new int[] { 1, 0 }, t.Road[0]);
		t.select();
		assertEquals(1, t.hackColor[1][0]);
		assertEquals(0, t.hackColor[0][1]);
		assertEquals(1, t.plaR);
		assertEquals(0, t.plaC);
		assertEquals(-1, t.curNum);
	}

	@Test
	public void aClaimFloodsConnectedCellsOfItsNumberOnly() {
		TopHack t = board("a3343", "13#33");
		// Claiming the 3 at (0,1) also takes the 3s joined side by side, at (0,2) and (1,1). It
		// does not take (1,3), which only touches diagonally. set leaves an owned cell and a wall
		// as they were.
		t.set(0, 1, 1);
		int[][] owned = { { 1, 1, 1, 0, 0 }, { 0, 1, -1, 0, 0 } };
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 5; j++)
				assertEquals(i + "," + j, owned[i][j], t.hackColor[i][j]);
		assertEquals(0, t.plaR);
		assertEquals(1, t.plaC);
		t.set(0, 0, 2);
		assertEquals(1, t.hackColor[0][0]);
		t.set(1, 2, 1);
		assertEquals(-1, t.hackColor[1][2]);
	}

	/** Lets the enemy take its turn now, the intro over. */
	static void enemyTurn(TopHack t) {
		// Clearing both intro fields and setting emeST to 1 makes a single Logic call run the
		// enemy's move.
		t.gameTipOff = -1;
		t.gameTipStart = -1;
		t.emeST = 1;
		t.Logic();
	}

	@Test
	public void enemyHeadsForTheCentre() {
		// On a checkerboard of 0s and 1s with the enemy at (0,0), the enemy steps diagonally to
		// (1,1), towards the centre, and leaves (0,1) and (1,0) neutral.
		String[] rows = new String[12];
		for (int i = 0; i < 12; i++)
			rows[i] = i % 2 == 0 ? "01010101010" : "10101010101";
		rows[0] = "A" + rows[0].substring(1);
		TopHack t = board(rows);
		t.emeR = t.emeC = 0;
		enemyTurn(t);
		assertEquals(2, t.hackColor[1][1]);
		assertEquals(1, t.emeR);
		assertEquals(1, t.emeC);
		assertEquals(0, t.hackColor[0][1]);
		assertEquals(0, t.hackColor[1][0]);
	}

	@Test
	public void withTheCentreTakenTheEnemyTakesTheLargestUnownedRegion() {
		TopHack t = board("A12aa", "3aaa", "4a", "5a", "6a", "aa", "#####a");
		// With (1,1) owned by the player, the enemy chooses between the 1 at (0,1), joined to two
		// unowned cells, and the 3 at (1,0), joined to four down column 0. It claims the 3, and
		// only the 3, because the cells below it hold other numbers.
		t.emeR = t.emeC = 0;
		enemyTurn(t);
		assertEquals(2, t.hackColor[1][0]);
		assertEquals(1, t.emeR);
		assertEquals(0, t.emeC);
		int[][] neutral = { { 2, 0 }, { 3, 0 }, { 4, 0 }, { 0, 1 }, { 0, 2 } };
		for (int[] c : neutral)
			assertEquals(0, t.hackColor[c[0]][c[1]]);
	}

	@Test
	public void aBombBesideAClaimClearsItsEightCellsAndMovesTheCursor() {
		TopHack t = board("", "", "", "###a333", "###3a23", "###3c*3", "###3333");
		t.plaR = 4;
		t.plaC = 4;
		// Claiming the 2 at (4,5) puts the bomb at (5,5) beside the claim. handleBomb clears all
		// nine cells around it, gives the bomb cell a number and moves the cursor out of that
		// square to (3,3), the player cell left standing.
		t.set(4, 5, 1);
		assertArrayEquals(new int[] { 5, 5 }, t.bomb);
		t.handleBomb();
		for (int i = 4; i <= 6; i++)
			for (int j = 4; j <= 6; j++)
				assertEquals(i + "," + j, 0, t.hackColor[i][j]);
		assertTrue(t.hackDatas[5][5] >= 0);
		assertEquals(3, t.plaR);
		assertEquals(3, t.plaC);
		assertEquals(-1, t.bomb[0]);
	}

	@Test
	public void aSideEndsOnlyWhenNoNeutralNumberTouchesItsCursor() {
		TopHack t = board("ab#7", "#*", "", "###A5");
		// The player's cursor at (0,0) touches only its own cell, a wall forced to colour 0 and a
		// bomb, none of them a neutral number, so plaEnd is set; the 7 at (0,3) is not beside it.
		// The neutral 5 at (3,4) keeps the enemy going until that cell is coloured.
		t.hackColor[1][0] = 0;
		t.plaR = t.plaC = 0;
		t.emeR = t.emeC = 3;
		t.checkWinLose();
		assertTrue(t.plaEnd);
		assertFalse(t.emeEnd);
		t.hackColor[3][4] = 1;
		t.checkWinLose();
		assertTrue(t.emeEnd);
	}

	@Test
	public void stageLayoutsCutTheirCornersAndPlaceTheStarts() {
		TopHack t = new TopHack();
		// stage: cut cells, then enemy and player start cells, as {row, column}
		int[][][] layouts = {
				{ { 0, 10 }, { 11, 0 } }, { { 0, 0 }, { 11, 10 } },
				{ { 0, 0 }, { 4, 10 } }, { { 5, 0 }, { 5, 10 } },
				{ { 0, 0 }, { 11, 10 } }, { { 3, 0 }, { 8, 10 } } };
		// Stage n reads its cut cells from layouts[2n-2] and its starts from layouts[2n-1]. For
		// example, stage 2 cuts (0,0) and (4,10) and starts the enemy at (5,0) and the player at
		// (5,10).
		for (int stage = 1; stage <= 3; stage++) {
			t.initStage(stage);
			int[][] cut = layouts[stage * 2 - 2], start = layouts[stage * 2 - 1];
			for (int[] c : cut)
				assertEquals("stage " + stage, -1, t.hackColor[c[0]][c[1]]);
			assertEquals(2, t.hackColor[start[0][0]][start[0][1]]);
			assertEquals(1, t.hackColor[start[1][0]][start[1][1]]);
			assertEquals(-1, t.win);
		}
		boolean wall = false;
		// Stage 4's walls are random, so up to 20 boards are drawn until one has a wall outside
		// the middle block of rows 3 to 9 and columns 3 to 8. Each draw also checks the fixed
		// start cells.
		for (int n = 0; n < 20 && !wall; n++) {
			t.initStage(4);
			assertEquals(2, t.hackColor[0][0]);
			assertEquals(1, t.hackColor[11][10]);
			for (int i = 0; i < t.Row; i++)
				for (int j = 0; j < t.Col; j++)
					if ((i < 3 || i > 9 || j < 3 || j > 8) && t.hackDatas[i][j] == -1)
						wall |= t.hackColor[i][j] == -1;
		}
		assertTrue("square stages get random walls", wall);
	}
}
