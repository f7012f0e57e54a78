/*
 * Runs one board of a two-sided territory game on a 12 by 11 grid. initStage fills hackDatas with
 * number kinds, walls (-1) and one bomb (-2) and places both sides' start cells; Logic then plays
 * an intro banner, times the enemy moves and checks for the end; drawGame renders everything from
 * the same arrays. The player (pressNum, select, the move methods) and the enemy (emeAI,
 * moveToPos) both claim cells through set, whose recursive flood in searchCur and the four searchX
 * methods colours the connected same-number region and records any bomb it touches. hackColor is
 * shared by all of them: 0 unowned, 1 player, 2 enemy, and -1 for shape walls and for temporary
 * counting marks.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TopHack {
	Image num, gameFrm, imageStr, blox1, blox2, gameTip, tipFrm, yon, sArrow,
			allwin;
	/**
	 * Row and Col size every grid array below, and every bounds check in the class tests against
	 * them.
	 */
	int Row = 12, Col = 11;
	int hackDatas[][] = new int[Row][Col];
	int hackColor[][] = new int[Row][Col];
	int hackAvail[][] = new int[Row][Col];
	/**
	 * Per-cell animation countdown: positive values draw a flip overlay and count down once per
	 * frame after the intro; -2 marks the centre of a blast.
	 */
	int flipBlox[][] = new int[Row][Col];
	/**
	 * Value given to each newly claimed cell, and the base added to the initial reveal delays.
	 */
	int maxFlip = 6;
	int maxKind = 4;

	public TopHack() {
		super();
		// Images load first so clipW, clipH and gZoneX come from num.png before anything is drawn.
		loadRes();
		stage = 1;
		initStage(stage);
	}

	// 处理关卡
	public void initStage(int stage) {
		// Board shape cycles with the stage: stage 1 gives Type 2, 2 gives 3, 3 gives 4 and 4
		// gives 1.
		int Type = stage % 4 + 1;
		// 敌方思考间隔初始为 2400毫秒
		emeRT = 2400;
		// gameTipOff at the right edge and gameTipStart 0 restart the intro banner; Logic ignores
		// the board until it has run.
		gameTipOff = Set.width;
		gameTipStart = 0;
		for (int i = 0; i < Row; ++i) {
			// Reveal delays rise toward the anti-diagonal: (0,0) gets 6, i+j=11 gets 17, i+j=12
			// gets 15 and (11,10) gets 6, so corners finish flipping first and the middle diagonal
			// last.
			for (int j = 0; j < Col; ++j) {
				// 翻转延迟从左上角向中间递增
				if ((i + j) <= (Row + Col) / 2)
					flipBlox[i][j] = i + j + maxFlip;
				// 再向右下角递减
				else
					flipBlox[i][j] = Row + Col - (i + j + 2) + maxFlip;
				// 正方形关
				if (Type == 1) {
					// 随机出现墙
					if (Func.getRandom(0, 30 - stage / 2) == 0) {
						// Shape walls also get colour -1, so a counting flood (colour -1) treats
						// them as already visited.
						hackDatas[i][j] = -1;
						hackColor[i][j] = -1;
						continue;
					}
				}
				// 缺右上角和左下角的关卡
				else if (Type == 2) {
					if ((i < 3 && j > (Col - 4)) || (i > (Row - 4) && j < 3)) {

						hackDatas[i][j] = -1;
						hackColor[i][j] = -1;
						continue;
					}
				}
				// 上方两侧缺角的关卡
				else if (Type == 3) {
					if ((j < 2 || j > (Col - 3)) && i < 5) {

						hackDatas[i][j] = -1;
						hackColor[i][j] = -1;
						continue;
					}
				}
				// 十字形关卡
				else if (Type == 4) {
					if ((j < 3 || j > (Col - 4)) && (i < 3 || i > (Row - 4))) {

						hackDatas[i][j] = -1;
						hackColor[i][j] = -1;
						continue;
					}
				}

				// The kind selects the column of num.png used to draw the cell; every playable
				// cell starts unowned.
				hackDatas[i][j] = Func.getRandom(0, maxKind);
				hackColor[i][j] = 0;
			}
		}
		// 出现爆炸物
		hackDatas[Func.getRandom(3, Row - 3)][Func.getRandom(3, Col - 3)] = -2;
		// Adds stage/6+1 extra walls, each shortening the enemy's think interval by 200 ms: stage
		// 12 gives 3 walls and 1800 ms.
		for (int i = stage / 6; i >= 0; --i) {
			hackDatas[Func.getRandom(3, Row - 3)][Func.getRandom(3, Col - 3)] = -1;
			emeRT -= 200;
		}
		// Clears round state so a replayed or next stage starts undecided with no candidate list.
		win = -1;
		curNum = -1;
		plaSelect = false;
		plaEnd = false;
		emeSelect = false;
		emeEnd = false;
		// 正方形和缺右上、左下角关卡的起点
		if (Type == 1 || Type == 2) {

			emeC = 0;
			emeR = 0;
			plaR = Row - 1;
			plaC = Col - 1;
		} else if (Type == 3) {
			emeR = 5;
			emeC = 0;
			plaR = 5;
			plaC = Col - 1;
		} else if (Type == 4) {
			emeR = 3;
			emeC = 0;
			plaR = Row - 4;
			plaC = Col - 1;
		}
		// Start cells are coloured directly, without a flood, so their same-number neighbours stay
		// unclaimed.
		hackColor[emeR][emeC] = 2;
		hackColor[plaR][plaC] = 1;
		// 敌方计时开始
		emeST = System.currentTimeMillis();
	}

	/**
	 * Cursor of each side; searchCur moves it to the origin of every region that side claims.
	 */
	int plaR = 0;
	int plaC = 0;
	/**
	 * When set, a direction key claims the adjacent cell through go instead of moving the cursor;
	 * it also picks the frame colour.
	 */
	boolean plaSelect = false;
	boolean plaEnd = false;
	int emeR = 0;
	int emeC = 0;
	boolean emeSelect = false;
	boolean emeEnd = false;

	// 色彩值定义
	int color1 = 0xff8800;
	int color11 = 0xff8888;
	int color2 = 0x8800ff;
	int color22 = 0x8888ff;
	int color3 = 0xff0000;
	int color4 = 0x55ff55;
	int color5 = 0xff8800;
	/**
	 * Defaults only; loadRes replaces clipW and clipH with one cell of num.png.
	 */
	int clipW = 20;
	int clipH = 20;
	// 显示空间的x
	int gZoneX = (Set.width - clipW * Col) / 2;
	// 显示空间的y
	int gZoneY = 20;
	// 当前关
	int stage = 1;
	int roleId = 0;

	// 显示空间
	public void paint(Graphics g) {
		// 如果是游戏状态
		if (status == GAME_STATE)
			drawGame(g);
		else
			drawMenu(g);
	}

	int menuId = 0;
	int status = 0;
	/**
	 * Values of status; anything other than GAME_STATE is drawn by drawMenu.
	 */
	final int GAME_STATE = 0, PAUSE_MENU = 1, VOLUME_MENU = 2, HELP_MENU = 3;
	boolean finalWin = false;
	int allwinOffX = 0;
	/**
	 * Divisor giving the number of vertical slices in the final-win reveal.
	 */
	int finalLine = 10;
	boolean exitTip = false;
	int exitTipId = 0;
	/**
	 * Result: -1 undecided, 1 player won, 2 enemy won, 0 draw; set by drawGame.
	 */
	int win = -1;

	// 绘制菜单
	void drawMenu(Graphics g) {
		int x = 0, y = 0, w = Set.width, h = Set.height;
		g.setClip(x, y, w, h);
		g.drawImage(THCanvas.thc.menu.back, x, y, 0);
		switch (status) {
		case PAUSE_MENU:
			// imageStr is a sheet of 2 columns and 9 rows; the right column holds the highlighted
			// form of each item.
			w = imageStr.getWidth() / 2;
			h = imageStr.getHeight() / 9;
			x = (Set.width - w) / 2;
			y = 5 * h + Set.gameMenuY;
			// Draws four pause items from rows 4 to 7, three item heights apart; menuId 0 to 3
			// marks the highlighted one.
			for (int i = 4; i < 8; ++i) {
				g.setClip(x, y, w, h);
				// In Quickplay, the last item is taken from image row 8 instead of row 7.
				if ((i == 7) && (THCanvas.thc.status == THCanvas.thc.Quickplay)) {
					if (menuId == 3) {
						g.drawImage(imageStr, x - w, y - 8 * h, 0);
						// The arrow sheet is split in halves: the left half is shown left of the
						// item and the right half right of it.
						g.setClip(x - sArrow.getWidth(), y
								+ (h - sArrow.getHeight()) / 2,
								sArrow.getWidth() / 2, h);
						g.drawImage(sArrow, x - sArrow.getWidth(), y
								+ (h - sArrow.getHeight()) / 2, 0);
						g.setClip(x + w + sArrow.getWidth() / 2, y
								+ (h - sArrow.getHeight()) / 2,
								sArrow.getWidth() / 2, h);
						g.drawImage(sArrow, x + w, y
								+ (h - sArrow.getHeight()) / 2, 0);
					} else
						g.drawImage(imageStr, x, y - 8 * h, 0);
				} else if (menuId == i - 4) {
					// Shifting the image left by w shows the highlighted column for the selected
					// item.
					g.drawImage(imageStr, x - w, y - i * h, 0);
					g.setClip(x - sArrow.getWidth(), y
							+ (h - sArrow.getHeight()) / 2,
							sArrow.getWidth() / 2, h);
					g.drawImage(sArrow, x - sArrow.getWidth(), y
							+ (h - sArrow.getHeight()) / 2, 0);
					g.setClip(x + w + sArrow.getWidth() / 2, y
							+ (h - sArrow.getHeight()) / 2,
							sArrow.getWidth() / 2, h);
					g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2, 0);
				} else
					g.drawImage(imageStr, x, y - i * h, 0);
				y += 3 * h;
			}
			break;
		case VOLUME_MENU:
			THCanvas.thc.menu.drawOther(g);
			break;
		case HELP_MENU:
			THCanvas.thc.menu.drawOther(g);
			break;
		}
	}

	// 绘制游戏
	void drawGame(Graphics g) {
		g.setClip(0, 0, Set.width, Set.height);
		g.drawImage(gameFrm, 0, 0, 0);
		// x and y walk the grid row by row; x is reset to gZoneX at the end of each row.
		int x = gZoneX, y = gZoneY, w = clipW, h = clipH;
		// 玩家格子数
		int plaField = 0;
		// 敌方格子数
		int emeField = 0;

		for (int i = 0; i < Row; ++i) {
			for (int j = 0; j < Col; ++j) {
			
				// Walls clear any pending flip so they never animate, including a wall cleared by
				// a blast.
				if (hackDatas[i][j] == -1) {
					g.setClip(x, y, w, h);
					g.drawImage(blox1, x, y, 0);
					x += w;
					if (flipBlox[i][j] > 0 || flipBlox[i][j] == -2)
						flipBlox[i][j] = 0;
				} else {
					if (hackDatas[i][j] == -2) {
						g.setClip(x, y, w, h);
						// Frame 3 of blox2 is the bomb.
						g.drawImage(blox2, x - 3 * w, y, 0);
					} else if (hackColor[i][j] == 1 || hackColor[i][j] == 3) {
						++plaField;
						g.setClip(x, y, w, h);
						g.drawImage(num, x - hackDatas[i][j] * w, y - 1 * h, 0);
					} else if (hackColor[i][j] == 2 || hackColor[i][j] == 4) {
						++emeField;
						g.setClip(x, y, w, h);
						g.drawImage(num, x - hackDatas[i][j] * w, y - 2 * h, 0);
					} else {
						g.setClip(x, y, w, h);
						g.drawImage(num, x - hackDatas[i][j] * w, y, 0);
					}
					if (flipBlox[i][j] > 0 || flipBlox[i][j] == -2) {
						g.setClip(x, y, w, h);
						// Maps the countdown to frames 0-2: flip 1 gives 0, flip 6 gives
						// (5*3)/6=2, flip 7 gives 3, capped to 2.
						int id = (flipBlox[i][j] - 1) * 3 / maxFlip;
						if (id >= 3)
							id = 2;
						// A blast centre shows frame 4 once, then restarts as a normal flip from
						// maxFlip+1.
						if (flipBlox[i][j] < 0) {
							id = 4;
							flipBlox[i][j] = maxFlip + 1;
						}
						g.drawImage(blox2, x - id * w, y, 0);
						// Countdown only runs once the intro banner is gone (gameTipOff -1).
						if (gameTipOff < 0)
							--flipBlox[i][j];
					}
					x += w;
				}
			}
			y += h;
			x = gZoneX;
		}

		// While choosing a number, each candidate cell is drawn from row 3 of num.png and the
		// first one is framed as the current choice.
		if (curNum != -1) {
			for (int m = 0; m < Road.length; ++m) {
				if (Road[m][0] == -1)
					break;
				g.setClip(gZoneX + Road[m][1] * w, gZoneY + Road[m][0] * h, w,
						h);
				g.drawImage(num, gZoneX + (Road[m][1] - curNum) * w, gZoneY
						+ (Road[m][0] - 3) * h, 0);
				if (m == 0) {
					g.setClip(0, 0, Set.width, Set.height);
					if (plaSelect)
						g.setColor(color3);
					else
						g.setColor(color2);
					g.drawRect(gZoneX + Road[0][1] * w, gZoneY + Road[0][0] * h,
							w, h);
					g.drawRect(gZoneX + Road[0][1] * w + 1, gZoneY + Road[0][0]
							* h + 1, w - 2, h - 2);
				}
			}
		}
		x = gZoneX;
		y = gZoneY;

		// 绘制选择框
		if (curNum == -1) {
			// Without a candidate list, both cursors are framed with a double rectangle.
			g.setClip(0, 0, Set.width, Set.height);
			if (plaSelect)
				g.setColor(color3);
			else
				g.setColor(color2);
			g.drawRect(x + plaC * w, y + plaR * h, w, h);

			g.drawRect(x + plaC * w + 1, y + plaR * h + 1, w - 2, h - 2);
			g.drawRect(x + emeC * w, y + emeR * h, w, h);
			g.drawRect(x + emeC * w + 1, y + emeR * h + 1, w - 2, h - 2);
		}
		// Intro banner: two strips from gameTip slide in from opposite sides by gameTipOff; extra
		// pieces appear while the banner rests.
		if (gameTipOff > 0) {
			w = gameTip.getWidth();
			h = gameTip.getHeight() / 8;
			x = Set.width - gameTipOff - w;
			y = gZoneY + (blox1.getHeight() * Row) / 2;
			g.setClip(x, y, w, h);
			g.drawImage(gameTip, x, y, 0);
			if (gameTipStart > 0) {
				g.setClip(x + Set.width / 2 + w / 2, y, w, h);
				g.drawImage(gameTip, x + Set.width / 2 + w / 2, y - 2 * h, 0);
			}
			x = gameTipOff;
			g.setClip(x, y + h, w, h);
			g.drawImage(gameTip, x, y, 0);
			if (gameTipStart > 0) {
				g.setClip(x - Set.width / 2 - w / 2, y + h, w, h);
				g
						.drawImage(gameTip, x - Set.width / 2 - w / 2,
								y - 2 * h, 0);
			}

		}
		if (finalWin) {
			w = allwin.getWidth();
			h = allwin.getHeight();
			x = (Set.width - w) / 2;
			y = (Set.height - h) / 2;
			// Final-win image is shown as vertical slices whose width grows by one pixel each
			// frame as allwinOffX counts down to 0.
			for (int i = 0; i < Set.width / finalLine; ++i) {
				g.setClip(x + i * 10, y, Set.width / finalLine - allwinOffX, h);
				g.drawImage(allwin, x, y, 0);
			}
			if (allwinOffX > 0)
				--allwinOffX;

		} else if (plaEnd && emeEnd) {
			// Both sides are out of moves: a black band is drawn and the result comes from the
			// cell counts tallied in this frame.
			g.setClip(0, 0, Set.width, Set.height);
			g.setColor(0);
			w = Set.width;
			h = gameTip.getHeight() / 4;
			x = 0;
			y = (Set.height - 3 * h) / 2 - h / 2;
			g.fillRect(x, y, w, 3 * h);
			g.setColor(0xff0000);
			if (plaField > emeField) {
				win = 1;
				// A win on stage 90 of a new game switches to the final-win reveal instead of the
				// normal result.
				if (THCanvas.thc.status == THCanvas.thc.Newgame
						&& THCanvas.thc.nowStage == 90) {
					finalWin = true;
					allwinOffX = Set.width / finalLine;
					return;
				}
				w = gameTip.getWidth();
				h = gameTip.getHeight() / 4;
				y = Set.height / 2 - h;
				x = (Set.width - w) / 2;
				g.setClip(x, y, w, h);
				g.drawImage(gameTip, x, y - 2 * h, 0);

			} else if (plaField < emeField) {
				w = gameTip.getWidth();
				h = gameTip.getHeight() / 4;
				y = Set.height / 2 - h;
				x = (Set.width - w) / 2;
				g.setClip(x, y, w, h);
				g.drawImage(gameTip, x, y - 3 * h, 0);
				win = 2;
			} else {
				// A draw has no image and is written as text.
				g.drawString("Draw!", 0, 0, 0);
				win = 0;
			}
		}
		// Exit dialog: tipFrm with two options from the yon sheet; exitTipId 0 highlights the
		// upper option, 1 the lower.
		if (exitTip) {
			w = tipFrm.getWidth();
			h = tipFrm.getHeight();
			x = (Set.width - w) / 2;
			y = (Set.height - h) / 2;
			g.setClip(x, y, w, h);
			g.drawImage(tipFrm, x, y, 0);
			w = yon.getWidth() / 2;
			h = yon.getHeight() / 2;
			x = (Set.width - w) / 2;
			y = y + 4 * h;
			g.setClip(x, y, w, h);
			// yon is 2 by 2: the column chooses plain or highlighted, the row chooses which
			// option.
			g.drawImage(yon, x - (1 - exitTipId) * w, y, 0);
			if (exitTipId == 0) {
				g.setClip(x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2, 0);
			}
			y = y + 2 * h;
			g.setClip(x, y, w, h);
			g.drawImage(yon, x - exitTipId * w, y - h, 0);
			if (exitTipId == 1) {
				g.setClip(x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2, 0);
			}
		}
	}

	/**
	 * Time of the enemy's last move; 0 makes Logic skip the whole game update.
	 */
	long emeST = 0;
	// 敌方思考间隔
	long emeRT = 2000;
	// 提示停留开始时间
	long gameTipStart = 0;
	long gameTipSpeed = 15;
	/**
	 * Horizontal offset of the intro banner, -1 once it has finished.
	 */
	int gameTipOff = -1;
	/**
	 * Up to 7 candidate cells as {row, col}; a row of -1 ends the list.
	 */
	int Road[][] = new int[7][2];
	/**
	 * Number being chosen, or -1 when no candidate list is open.
	 */
	int curNum = -1;

	// 按数字
	public void pressNum(int bRow, int bCol, int num) {
		// Pressing the same number again rotates the list: A,B,C,-1 becomes B,C,A,-1, making the
		// next candidate current.
		if (num == curNum) {
			int[] temp = Road[0];
			for (int i = 0; i < Road.length; ++i) {
				if (i == Road.length - 1 || Road[i + 1][0] == -1) {
					Road[i] = temp;
					break;
				}
				Road[i] = Road[i + 1];
			}
			return;
		}
		curNum = num;
		// Marks every slot free before collecting new candidates.
		for (int i = 0; i < Road.length; ++i) {
			Road[i][0] = -1;
		}
		// Candidates are the up to eight neighbours of (bRow, bCol) that hold num and are unowned.
		for (int i = bRow - 1; i <= bRow + 1; ++i) {
			// 检测行有效
			if (i >= 0 && i <= Row - 1) {
				for (int j = bCol - 1; j <= bCol + 1; ++j) {
					// 检测列有效
					if (j >= 0 && j <= Col - 1) {
						// 检测不是它自己
						if ((i != bRow || j != bCol)) {
							// 检测数字合法
							if (hackDatas[i][j] == num && hackColor[i][j] == 0) {
								// Appends to the first free slot; when all 7 slots are taken the
								// cell is not recorded.
								int x = -1;
								do {
									++x;
									if (Road[x][0] == -1) {
										Road[x][0] = i;
										Road[x][1] = j;
										break;
									}
								} while (x < Road.length - 1);
							}
						}
					}
				}
			}
		}
		// A single candidate is claimed at once; several wait for rotation and select; none closes
		// the list.
		if (Road[0][0] != -1 && Road[1][0] == -1)
			select();
		// 路线非法, 退出
		else if (Road[0][0] == -1)
			curNum = -1;
	}

	public void select() {
		if (curNum != -1) {
			set(Road[0][0], Road[0][1], 1);
			curNum = -1;
		}
	}

	public void moveU(boolean player) {

		// In select mode the player claims the cell above; otherwise the cursor may only step onto
		// a cell of colour 3.
		if (plaR > 0 && player) {
			if (plaSelect)
				go(plaR - 1, plaC, hackDatas[plaR][plaC], player);
			else if (hackColor[plaR - 1][plaC] == 3)
				--plaR;
		} else if (emeR > 0 && !player) {
			if (emeSelect)
				go(emeR - 1, emeC, hackDatas[emeR][emeC], player);
			else if (hackColor[emeR - 1][emeC] == 4)
				--emeR;
		}
	}

	public void moveD(boolean player) {
		if (plaR < Row - 1 && player) {
			if (plaSelect)
				go(plaR + 1, plaC, hackDatas[plaR][plaC], player);
			else if (hackColor[plaR + 1][plaC] == 3)
				++plaR;
		} else if (emeR < Row - 1 && !player) {
			if (emeSelect)
				go(emeR + 1, emeC, hackDatas[emeR][emeC], player);
			else if (hackColor[emeR + 1][emeC] == 4)
				++emeR;
		}
	}

	public void moveL(boolean player) {
		if (plaC > 0 && player) {
			if (plaSelect)
				go(plaR, plaC - 1, hackDatas[plaR][plaC], player);
			else if (hackColor[plaR][plaC - 1] == 3)
				--plaC;
		} else if (emeC > 0 && !player) {
			if (emeSelect)
				go(emeR, emeC - 1, hackDatas[emeR][emeC], player);
			else if (hackColor[emeR][emeC - 1] == 4)
				--emeC;

		}
	}

	public void moveR(boolean player) {
		if (plaC < Col - 1 && player) {
			if (plaSelect)
				go(plaR, plaC + 1, hackDatas[plaR][plaC], player);
			else if (hackColor[plaR][plaC + 1] == 3)
				++plaC;
		} else if (emeC < Col - 1 && !player) {
			if (emeSelect)
				go(emeR, emeC + 1, hackDatas[emeR][emeC], player);
			else if (hackColor[emeR][emeC + 1] == 4)
				++emeC;
		}
	}

	// 设置由某数字占领
	private boolean go(int tarR, int tarC, int preData, boolean player) {
		// 检测目的地点是否有效
		if (tarR >= 0 && tarR <= Row - 1 && tarC >= 0 && tarC <= Col - 1) {
			// 目的地点非法
			if (hackColor[tarR][tarC] != 0) {
				// Only unowned, unmarked cells can be claimed; owned cells and -1 marks are
				// refused.
				return false;
			}
			// A successful claim leaves select mode for that side.
			if (player) {
				set(tarR, tarC, 1);
				plaSelect = false;
			} else {
				set(tarR, tarC, 2);
				emeSelect = false;
			}
			return true;
		}
		return false;
	}

	// 设置
	void set(int tarR, int tarC, int color) {
		// Floods from the target using its own kind, so exactly the connected same-number region
		// is taken.
		if (tarR >= 0 && tarR < Row && tarC >= 0 && tarC < Col) {
			searchCur(tarR, tarC, hackDatas[tarR][tarC], color);
		}
	}

	// 从某格开始给相连的同数字格染色, 返回格子数
	private int searchCur(int curR, int curC, int Data, int color) {
		// Stops on a cell that is owned or already holds this colour, which also ends recursion on
		// visited cells.
		if (hackColor[curR][curC] > 0 || color == hackColor[curR][curC])
			return 0;
		// A wall cannot start a claim, though it can start a count.
		if (Data == -1 && color > 0)
			return 0;
		// Marks before recursing so the four searches don't come back through this cell.
		hackColor[curR][curC] = color;
		int temp = 1;
		temp += searchU(curR, curC, Data, color);
		temp += searchL(curR, curC, Data, color);
		temp += searchD(curR, curC, Data, color);
		temp += searchR(curR, curC, Data, color);


		// A count (colour -1) undoes its own marks by flooding the marked region back to colour 0,
		// so counting leaves the board as it was.
		if (color < 0)
			searchCur(curR, curC, Data, 0);
		// A real claim moves that side's cursor to the origin and starts its flip.
		if (Data > -1 && color > 0) {
			if (color == 1) {
				plaR = curR;
				plaC = curC;
			} else if (color == 2) {
				emeR = curR;
				emeC = curC;
			}
			flipBlox[curR][curC] = maxFlip;
		}
		return temp;
	}

	/**
	 * Bomb cell touched by the last claim, or -1 when none is pending.
	 */
	int bomb[] = { -1, -1 };

	// 处理炸弹
	void handleBomb() {
		// Blast: the bomb's eight neighbours become unowned and flip, then the bomb cell turns
		// into a random unowned number.
		if (bomb[0] != -1) {
			flipBlox[bomb[0]][bomb[1]] = -2;
			boolean t;
			for (int i = bomb[0] - 1; i <= bomb[0] + 1; ++i) {
				// 检测行有效
				if (i >= 0 && i <= Row - 1) {
					for (int j = bomb[1] - 1; j <= bomb[1] + 1; ++j) {
						// 检测列有效
						if (j >= 0 && j <= Col - 1) {
							// 检测不是它自己
							if ((bomb[0] != i || bomb[1] != j)) {
								hackColor[i][j] = 0;
								flipBlox[i][j] = maxFlip;
								// If a cursor was in the blast, it moves to the first cell of its
								// own colour in the surrounding ring of the 5 by 5 area, scanning
								// rows top down and columns left to right; if none is found it
								// stays.
								if (i == plaR && j == plaC) {
									t = false;
									for (int tR = bomb[0] - 2; tR < Row; ++tR) {
										if (tR > bomb[0] + 2)
											break;
										if (tR < 0)
											continue;
										for (int tC = bomb[1] - 2; tC < Col; ++tC) {
											if (tC > bomb[1] + 2)
												break;
											if (tC < 0)
												continue;
											if (tC >= bomb[1] - 1
													&& tC <= bomb[1] + 1) {
												if (tR >= bomb[0] - 1
														&& tR <= bomb[0] + 1)
													continue;
											}
											if (hackColor[tR][tC] == 1) {
												plaR = tR;
												plaC = tC;
												t = true;
											}
											if (t)
												break;
										}
										if (t)
											break;
									}
								} else if (i == emeR && j == emeC) {
									t = false;
									for (int tR = bomb[0] - 2; tR < Row; ++tR) {
										if (tR > bomb[0] + 2)
											break;
										if (tR < 0)
											continue;
										for (int tC = bomb[1] - 2; tC < Col; ++tC) {
											if (tC > bomb[1] + 2)
												break;
											if (tC < 0)
												continue;
											if (tC >= bomb[1] - 1
													&& tC <= bomb[1] + 1) {
												if (tR >= bomb[0] - 1
														&& tR <= bomb[0] + 1)
													continue;
											}
											if (hackColor[tR][tC] == 2) {
												emeR = tR;
												emeC = tC;
												t = true;
											}
											if (t)
												break;
										}
										if (t)
											break;
									}
								}
							}
						}
					}
				}
			}
			hackDatas[bomb[0]][bomb[1]] = Func.getRandom(0, maxKind);
			hackColor[bomb[0]][bomb[1]] = 0;
		}
		// Always clears the pending bomb, even when none was set.
		bomb[0] = bomb[1] = -1;
	}

	private int searchU(int curR, int curC, int Data, int color) {
		if (curR == 0)
			return 0;

		// 触碰到炸弹
		if (hackDatas[curR - 1][curC] == -2 && color > 0 && Data >= 0) {
			// A claim touching the bomb records it and stops that branch; a count (colour -1) or a
			// flood with a negative kind passes over it.
			bomb[0] = curR - 1;
			bomb[1] = curC;
			return 0;
		}

		// Same visited and ownership stop as searchCur.
		if (hackColor[curR - 1][curC] > 0 || color == hackColor[curR - 1][curC])
			return 0;
		// With a kind of 0 or more only equal numbers spread; with Data -1 any cell passing the
		// colour checks is included.
		if (Data >= 0 && hackDatas[curR - 1][curC] != Data)
			return 0;
		int temp = 1;
		hackColor[curR - 1][curC] = color;
		if (Data > -1 && color > 0)
			flipBlox[curR - 1][curC] = maxFlip;
		// Recurses into the three directions other than the one it came from.
		temp += searchL(curR - 1, curC, Data, color);
		temp += searchU(curR - 1, curC, Data, color);
		temp += searchR(curR - 1, curC, Data, color);
		return temp;
	}

	private int searchD(int curR, int curC, int Data, int color) {
		if (curR == Row - 1)
			return 0;
		// 触碰到炸弹
		if (hackDatas[curR + 1][curC] == -2 && color > 0 && Data >= 0) {
			bomb[0] = curR + 1;
			bomb[1] = curC;
			return 0;
		}

		if (hackColor[curR + 1][curC] > 0 || color == hackColor[curR + 1][curC])
			return 0;
		if (Data >= 0 && hackDatas[curR + 1][curC] != Data)
			return 0;
		int temp = 1;
		hackColor[curR + 1][curC] = color;
		if (Data > -1 && color > 0)
			flipBlox[curR + 1][curC] = maxFlip;
		temp += searchR(curR + 1, curC, Data, color);
		temp += searchD(curR + 1, curC, Data, color);
		temp += searchL(curR + 1, curC, Data, color);
		return temp;
	}

	private int searchL(int curR, int curC, int Data, int color) {
		if (curC == 0)
			return 0;

		// 触碰到炸弹
		if (hackDatas[curR][curC - 1] == -2 && color > 0 && Data >= 0) {
			bomb[0] = curR;
			bomb[1] = curC - 1;
			return 0;
		}

		if (hackColor[curR][curC - 1] > 0 || color == hackColor[curR][curC - 1])
			return 0;
		if (Data >= 0 && hackDatas[curR][curC - 1] != Data)
			return 0;
		int temp = 1;
		hackColor[curR][curC - 1] = color;
		if (Data > -1 && color > 0)
			flipBlox[curR][curC - 1] = maxFlip;
		temp += searchD(curR, curC - 1, Data, color);
		temp += searchL(curR, curC - 1, Data, color);
		temp += searchU(curR, curC - 1, Data, color);
		return temp;
	}

	private int searchR(int curR, int curC, int Data, int color) {
		if (curC == Col - 1)
			return 0;
		// 触碰到炸弹
		if (hackDatas[curR][curC + 1] == -2 && color > 0 && Data >= 0) {
			bomb[0] = curR;
			bomb[1] = curC + 1;
			return 0;
		}

		if (hackColor[curR][curC + 1] > 0 || color == hackColor[curR][curC + 1])
			return 0;
		if (Data >= 0 && hackDatas[curR][curC + 1] != Data)
			return 0;
		int temp = 1;
		hackColor[curR][curC + 1] = color;
		if (Data > -1 && color > 0)
			flipBlox[curR][curC + 1] = maxFlip;
		temp += searchU(curR, curC + 1, Data, color);
		temp += searchR(curR, curC + 1, Data, color);
		temp += searchD(curR, curC + 1, Data, color);
		return temp;
	}

	// 计算逻辑
	public void Logic() {

		if (status == HELP_MENU)
			THCanvas.thc.menu.Logic(THCanvas.thc.getKeyStates());
		if (status != GAME_STATE)
			return;

		if (emeST == 0)
			return;
		// 开头
		if (gameTipStart == 0 && gameTipOff > (Set.width - gameTip.getWidth())
				/ 2) {
			// Intro phase 1: banner slides toward the centre by 15 pixels per tick, then records
			// when it stopped.
			gameTipOff -= gameTipSpeed;
			if (gameTipOff <= (Set.width - gameTip.getWidth()) / 2) {
				gameTipOff = (Set.width - gameTip.getWidth()) / 2;
				gameTipStart = System.currentTimeMillis();
			}
			return;
		} else if (gameTipStart > 0
				&& System.currentTimeMillis() - gameTipStart > 700) {
			// After a 700 ms rest the banner slides out; at the right edge it rests 700 ms again,
			// then ends and restarts the enemy timer.
			if (gameTipOff == Set.width) {
				gameTipOff = -1;
				gameTipStart = -1;
				// 敌方自动计时开始
				emeST = System.currentTimeMillis();
			} else {
				gameTipOff += gameTipSpeed;
				if (gameTipOff >= Set.width) {
					gameTipOff = Set.width;
					gameTipStart = System.currentTimeMillis();
				}
			}
			return;
		}
		if (exitTip)
			return;

		// End checks run on the same timer as the enemy, after one think interval since its last
		// move.
		if (System.currentTimeMillis() - emeST > emeRT) {
			checkWinLose();
		}
		if (gameTipOff < 0) {
			emeAI();
		}
		// A pending bomb waits until no cell is still flipping, so the claim animation finishes
		// before the blast.
		if (bomb[0] != -1) {
			boolean t = false;
			for (int i = 0; i <= Row - 1; ++i) {
				for (int j = 0; j <= Col - 1; ++j) {
					if (flipBlox[i][j] > 0) {
						t = true;
					}
					if (t)
						break;
				}
				if (t)
					break;
			}
			if (!t)
				handleBomb();
			return;
		}

	}

	private void emeAI() {
		// Moves at most once per emeRT milliseconds and restarts the timer.
		if (emeST == 0 || System.currentTimeMillis() - emeST > emeRT) {
			emeST = System.currentTimeMillis();
			// 如果中心已被占领
			if (hackColor[Row / 2][Col / 2] != 0) {
				// temp合法的最大值
				int temp = 0;
				int tR = -1;
				int tC = -1;
				// With the centre taken, picks the neighbour whose connected region of unowned
				// cells is largest; on ties the first one scanned, rows from emeR+1 upward, wins.
				for (int i = emeR + 1; i >= emeR - 1; --i) {
					// 检测行有效
					if (i >= 0 && i <= Row - 1) {
						for (int j = emeC - 1; j <= emeC + 1; ++j) {
							// 检测列有效
							if (j >= 0 && j <= Col - 1) {
								// 检测不是它自己
								if ((i != emeR || j != emeC)
										&& hackDatas[i][j] != -1
										&& hackColor[i][j] <= 0
										&& hackDatas[i][j] != -2) {
									int xtemp = getConnectBloxNum(i, j);
									if (xtemp > temp) {
										temp = xtemp;
										tR = i;
										tC = j;
									}
								}
							}
						}
					}
				}
				if (tR != -1)
					set(tR, tC, 2);
			} else
				try {
					// Until the centre is taken, the enemy steps toward it.
					moveToPos(Row / 2, Col / 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 移动敌方到目的地
	private int moveToPos(int pRow, int pCol) {
		// Row+Col (23) exceeds any reachable distance (at most 21), so a smaller temp means a
		// candidate was found.
		int temp = Row + Col;
		int tR = -1;
		int tC = -1;
		for (int i = emeR - 1; i <= emeR + 1; ++i) {
			// 检测行有效
			if (i >= 0 && i <= Row - 1) {
				for (int j = emeC - 1; j <= emeC + 1; ++j) {
					// 检测列有效
					if (j >= 0 && j <= Col - 1) {
						// 检测不是它自己
						if ((i != emeR || j != emeC)) {
							if (hackColor[i][j] <= 0 && hackDatas[i][j] >= 0) {
								// Picks the neighbour nearest the target in Manhattan distance:
								// from (0,0) toward (6,5), (1,1) at 9 beats (0,1) and (1,0) at 10.
								if (temp > Math.abs(pRow - i)
										+ Math.abs(pCol - j)) {
									temp = Math.abs(pRow - i)
											+ Math.abs(pCol - j);
									tR = i;
									tC = j;
								} else if (temp == Math.abs(pRow - i)
										+ Math.abs(pCol - j)) {

									// Ties go to the cell whose same-number region, counted
									// without changing the board, is larger.
									if (searchCur(tR, tC, hackDatas[tR][tC], -1) < searchCur(
											i, j, hackDatas[i][j], -1)) {
										tR = i;
										tC = j;

									}

								}
							}
						}
					}
				}
			}
		}
		if (temp < Row + Col)
			set(tR, tC, 2);
		return temp;
	}

	// 获取某一坐标的相连格子个数
	private int getConnectBloxNum(int bRow, int bCol) {
		if (bRow >= 0 && bRow <= Row - 1 && bCol >= 0 && bCol <= Col - 1) {
			if (hackColor[bRow][bCol] > 0)
				return 0;
			// Counts with kind -1 and colour -1, so numbers are ignored and the whole connected
			// unowned area is measured.
			return searchCur(bRow, bCol, -1, -1);
		}
		return 0;
	}

	// 检测输赢
	void checkWinLose() {
		boolean temp = false;
		// A side is finished when none of the eight cells around its cursor is an unowned number
		// cell.
		for (int i = plaR + 1; i >= plaR - 1; --i) {
			// 检测行有效
			if (i >= 0 && i <= Row - 1) {
				for (int j = plaC - 1; j <= plaC + 1; ++j) {
					// 检测列有效
					if (j >= 0 && j <= Col - 1) {
						// 检测不是它自己
						if ((i != plaR || j != plaC)) {
							if (hackDatas[i][j] != -1 && hackDatas[i][j] != -2
									&& hackColor[i][j] == 0) {
								temp = true;
								break;
							}
						}
					}
				}
				if (temp)
					break;
			}
		}
		if (!temp)
			plaEnd = true;
		temp = false;
		for (int i = emeR + 1; i >= emeR - 1; --i) {
			// 检测行有效
			if (i >= 0 && i <= Row - 1) {
				for (int j = emeC - 1; j <= emeC + 1; ++j) {
					// 检测列有效
					if (j >= 0 && j <= Col - 1) {
						// 检测不是它自己
						if ((i != emeR || j != emeC)) {
							if (hackDatas[i][j] != -1 && hackDatas[i][j] != -2
									&& hackColor[i][j] == 0) {
								temp = true;
								break;
							}
						}
					}
				}
				if (temp)
					break;
			}
		}
		if (!temp)
			emeEnd = true;
	}

	// 加载资源
	void loadRes() {
		num = Func.crtImg("/num.png");
		gameFrm = Func.crtImg("/gameFrm.png");
		blox1 = Func.crtImg("/blox1.png");
		blox2 = Func.crtImg("/blox2.png");
		gameTip = Func.crtImg("/gameTip.png");
		tipFrm = Func.crtImg("/tipFrm.png");
		yon = Func.crtImg("/yon.png");
		sArrow = Func.crtImg("/sArrow.png");
		imageStr = Func.crtImg("/imageStr.png");
		allwin = Func.crtImg("/allwin.png");
		// num.png is 10 columns by 4 rows, so one frame fixes the cell size and the board is
		// centred from it.
		clipW = num.getWidth() / 10;
		clipH = num.getHeight() / 4;
		gZoneX = (Set.width - clipW * Col) / 2;
		gZoneY = Set.gZoneY;

	}

	// 释放资源
	void releaseRes() {
		// Drops the image references; loadRes must run again before drawing.
		num = null;
		gameFrm = null;
		blox1 = null;
		blox2 = null;
		gameTip = null;
		tipFrm = null;
		yon = null;
		sArrow = null;
		imageStr = null;
		allwin = null;
	}

}
