/*
 * Runs the game's front end as a state machine keyed on the static status: two splash logos, a
 * loading screen spread over many frames, the main menu with its music, about, help and exit
 * screens, and the mode and story pickers. Logic advances per-frame state from a key-state
 * bitmask. drawBack, drawOther and drawSoftkey paint whatever screen status names, and menuKey
 * reacts to single key presses. startLoad switches to Loading and records a target in preStatus.
 * loadLogic then frees and loads images step by step, prepares game state on MC, and finally hands
 * over to MC or returns to the main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

public class Menu {
	/**
	 * Filled by loadRes and cleared by releaseRes; loading is not in releaseRes, so the loading
	 * bar can still be drawn after the menu images are gone.
	 */
	Image loading;
	Image back;
	Image mainback;
	/**
	 * Two frames side by side; drawOther clips to one half, so each side of an option shows a
	 * different frame.
	 */
	Image sArrow;
	/**
	 * A grid two columns wide and nine rows high: ModeSelect uses rows 0 and 1, StorySelect rows 2
	 * and 3, with column 1 for the highlighted option and column 0 otherwise.
	 */
	Image imageStr;
	Image softR;
	Image softL;
	/**
	 * A vertical strip of six equal rows; row n is shown by drawing the strip n row heights above
	 * a one-row clip.
	 */
	Image menuStr;
	Image arrow;
	/**
	 * Two halves side by side: the left half is drawn for a filled pip, the right half for an
	 * empty one.
	 */
	Image volume;
	Image logo1;
	Image logo2;
	Image exit;
	String aboutStr = "Sceptre of Pandora v1.0\nMobile Games\nCopyright, "
			+ "2014\nPlaceholder Studio\nwww.studio.example\nAll "
			+ "rights reserved.\n";
	String helpStr = "Legend has it that the halls of the House of Pandora are "
			+ "guarded by something powerful. Some deems it a machine. Others "
			+ "say it is a magical force. Nearly all refers to it as the Hand "
			+ "of Antiquity. The Hand drops its enemies by reaching into the "
			+ "mind to spun confusion and deceit. Only the brave, with "
			+ "singularity of purpose, clarity of thought, can stand up to"
			+ " the Hand. Beat the Hand, and the Sceptre is yours to rule the"
			+ " House of Pandora. Are you the one?\n\n"
			+ "Controls:\nEach match is made up of a grid with numbers. Your"
			+ " objective is to occupy a larger area of the grid than the enemy"
			+ ", and you shall win. Select the grid to occupy by selecting the"
			+ " number on the grid using the corresponding key on your keypad."
			+ "\n\nNotes:\n- You can only select unoccupied grids that are "
			+ "touching the immediate one that is occupied.\n- Press the same "
			+ "number key multiple times to alternate between multiple grids "
			+ "bearing the same number.\n- Beware of bombs. Occupying a grid "
			+ "beside a bomb shall cause it to explode, which will revert the "
			+ "8 grids around it to being unoccupied.\n";
	/**
	 * Wrapped lines of the about or help text, rebuilt by menuKey each time one of those screens
	 * is opened.
	 */
	Vector s = new Vector();
	/**
	 * Pixels the about/help text is scrolled up, kept by Logic between 0 and the text height minus
	 * textH.
	 */
	int stringYOff = 0;
	int stringRate = Set.stringRate;
	final int textW = Set.textW;
	final int textH = Set.textH;
	final int width = Set.width;
	final int height = Set.height;
	/**
	 * When true, softL is drawn in the bottom-right corner and softR in the bottom-left; when
	 * false the sides swap.
	 */
	static boolean RConfirm = Set.RConfirm;
	/**
	 * These key codes are the ones in Set.
	 */
	static final int KEY_UP = Set.KEY_UP;
	static final int KEY_DOWN = Set.KEY_DOWN;
	static final int KEY_LEFT = Set.KEY_LEFT;
	static final int KEY_RIGHT = Set.KEY_RIGHT;
	static final int KEY_FIRE = Set.KEY_FIRE;
	static final int SOFT_L = Set.SOFT_L;
	static final int SOFT_R = Set.SOFT_R;
	static final int SOFT_C = Set.SOFT_C;
	static final int SOFT_BACK = Set.SOFT_BACK;
	static Font f = Set.f;
	/**
	 * Current screen, one of the constants below; being static, it is shared by every Menu
	 * instance.
	 */
	static int status;
	/**
	 * Start through Exit also serve as menuId values and as menuStr row numbers plus one, so their
	 * order has to match the strip.
	 */
	final int MainMenu = 0;
	final int Start = 1;
	final int Continue = 2;
	final int Music = 3;
	final int About = 4;
	final int Help = 5;
	final int Exit = 6;
	final int ModeSelect = 11;
	final int StorySelect = 12;
	final int Quickplay = 13;
	final int MapSelect = 14;
	final int RoleSelect = 15;

	final int Loading = 20;
	final int Logo1 = 21;
	final int Logo2 = 22;
	final int LogoCol = Set.LogoCol;
	final int LogoRow = Set.LogoRow;
	/**
	 * Reveal level per logo cell, indexed [row][column]; a cell stays covered while its level is
	 * above top.
	 */
	int[][] LogoArray = new int[LogoRow][LogoCol];
	int menuId = Start;
	/**
	 * Slide offset, set to plus or minus the strip width on each step and eased back to 0 by
	 * menuRate pixels per Logic call.
	 */
	int menuOff = 0;
	int menuRate = 4;
	final int menuStrY = Set.menuStrY;
	int menuH;
	int menuW;
	int Vol = 3;			// 0~6
	/**
	 * Upper bound for Vol and the number of pips drawn.
	 */
	int maxVol = 6;
	THCanvas MC;
	/**
	 * 0 picks the first mode option, which opens StorySelect; 1 picks the second, which starts a
	 * Quickplay load.
	 */
	int modeSelectId = 0;
	/**
	 * 0 starts a RoleSelect load, 1 a Continue load.
	 */
	int StorySelectId = 0;

	
//	Loading use
	long loadingstart = 0;
	/**
	 * Target of the current load, read by loadLogic at every step; Continue is rewritten to
	 * RoleSelect when no saved record is found.
	 */
	int preStatus = -1;
	/**
	 * Direction of the logo animation: true raises top, false lowers it.
	 */
	boolean show = true;
	/**
	 * Reveal level for the logo cells, running up to 15 and back down to 0.
	 */
	int top = 1;
	/**
	 * Steps taken in the current load; the bar width is proportional to it.
	 */
	int loadStep = 0;
	int maxLoadingStep = 20;
	
	/**
	 * Raised by startLoad when a game screen is left, and consumed by a load that targets
	 * MainMenu.
	 */
	boolean needsave = false;

	Menu(THCanvas can) {
		MC = can;
		logo1 = Func.crtImg("/logo1.png");
		logo2 = Func.crtImg("/logo2.png");
		// Each cell gets a random reveal level, so the cells uncover in a random order as top
		// rises.
		for (int i = LogoCol - 1; i >= 0; i--) {
			for (int j = LogoRow - 1; j >= 0; j--) {
				LogoArray[j][i] = Func.getRandom(0, 15);
			}
		}

		status = Logo1;
		loadRes();
	}

	void drawBack(Graphics g) {
		// Resets the clip to the full screen, because the other draw methods leave narrow clips
		// behind.
		g.setClip(0, 0, width, height);
		switch (status) {
		case MainMenu:
			g.drawImage(mainback, 0, 0, 0);
			break;
		case Start:
			break;
		case Loading:
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			int w = loading.getWidth();
			int h = loading.getHeight();
			// The bar fills the lower half of the loading image's box and the image is drawn over
			// it. With a 320 px screen and a 40 px image, the box spans y 120 to 160 and the bar y
			// 140 to 160.
			int x = (width - w) / 2;
			int y = height / 2 - h;
			g.setColor(0x3892D2);
			h /= 2;
			y += h;
			// At loadStep 10 of 20, the bar is half the image width.
			g.fillRect(x, y, w * loadStep / maxLoadingStep, h);
			y -= h;
			h *= 2;
			g.drawImage(loading, x, y, 0);
			break;
		case Logo1:
			break;
		case Logo2:
			break;
		default:
			g.drawImage(back, 0, 0, 0);
			break;
		}
	}

	void drawSoftkey(Graphics g) {
		if (status == Logo1 || status == Logo2 || status == Loading
				|| status == Start) {
			return;
		}
		int w = softR.getWidth();
		// Both softkey images are clipped to half the height of softR, so only their upper half
		// shows.
		int h = softR.getHeight() / 2;
		// Places the keys one and a half clip heights above the bottom edge, nudged by
		// Set.softRLY.
		int y = height - h * 3 / 2 + Set.softRLY;
		int x;
		// The softL slot sits a quarter image width in from the right edge when RConfirm is set,
		// and from the left edge otherwise.
		if (RConfirm) {
			x = width - w - w / 4;
		} else {
			x = w / 4;
		}
		g.setClip(x, y, w, h);
		switch (status) {
		case ModeSelect:
		case StorySelect:
		case Continue:
		case Music:
		case Exit:
			// softL is drawn a further quarter width inward, inside the same clip.
			x += w / 4;
			g.drawImage(softL, x, y, 0);
			break;

		default:
			break;
		}
		// The softR slot takes the opposite corner.
		if (RConfirm) {
			x = w / 4;
		} else {
			x = width - w - w / 4;
		}
		g.setClip(x, y, w, h);
		switch (status) {
		case ModeSelect:
		case StorySelect:
		case Start:
		case Continue:
		case About:
		case Help:
		case Exit:
			g.drawImage(softR, x, y, 0);
			break;
		default:
			break;
		}
	}

	void drawOther(Graphics g) {
		switch (status) {
		case MainMenu:
			int w = menuStr.getWidth();
			int h = menuStr.getHeight() / 6;
			int y = menuStrY;
			int x = (width - w) / 2;
			g.setClip(x, y, w, h);
			// Shows row menuId - 1: for Music (3) the strip is drawn two rows above y, so row 2
			// falls inside the clip.
			g.drawImage(menuStr, x, y - (menuId - 1) * h, 0);
			break;
		case Continue:
		case Music:
		case Help:
		case About:
		case Exit:
			// draw the subtitle
			w = menuStr.getWidth();
			h = menuStr.getHeight() / 6;
			x = (width - w) / 2;
			// The subtitle reuses the row of the current status, so Exit (6) shows row 5; it sits
			// five rows down, shifted by Set.titleMenuY.
			y = 5 * h + Set.titleMenuY;
			g.setClip(x, y, w, h);
			g.drawImage(menuStr, x, y - (status - 1) * h, 0);
			int i;
			if (status == Continue) {
				break;
			} else if (status == Music) {
				w = sArrow.getWidth() / 2;
				h = sArrow.getHeight();
				// Centres a row made of two arrows and the pips; the width sum follows the x steps
				// below.
				x = (width - (w * 4 + w * 4 + volume.getWidth() * 11 / 2)) / 2;
				y = (height - h) / 2;
				g.setClip(x, y, w, h);
				// Drawing one half-width to the left shows the image's right half in this clip,
				// while the right arrow shows the left half.
				g.drawImage(sArrow, x - w, y, 0);
				x = x + 6 * w + w + volume.getWidth() * 11 / 2;
				g.setClip(x, y, w, h);
				g.drawImage(sArrow, x, y, 0);
				// Moves back to where the first pip starts, then centres the pips vertically
				// against the arrows.
				x = x - 3 * w - volume.getWidth() * 11 / 2;
				y = y + (h - volume.getHeight()) / 2;
				w = volume.getWidth() / 2;
				h = volume.getHeight();
				// Filled pips for each volume unit, then empty pips up to maxVol, each step two
				// half-widths apart; Vol 3 gives three filled and three empty.
				for (i = 0; i < Vol; i++) {
					g.setClip(x, y, w, h);
					g.drawImage(volume, x, y, 0);
					x = x + 2 * w;
				}
				for (i = Vol; i < maxVol; i++) {
					g.setClip(x, y, w, h);
					g.drawImage(volume, x - w, y, 0);
					x = x + 2 * w;
				}
				break;
			}
			if (status == About || status == Help) {
				x = (width - textW) / 2;
				y = y + 2 * h;
				h = f.getHeight();
				// The clip is a textH-high window, and drawing from y - stringYOff scrolls the
				// lines through it.
				g.setClip(0, y, width, textH);
				y = y - stringYOff;
				for (i = 0; i < s.size(); i++) {
					Func.drawOutLineString((String) s.elementAt(i), x, y, 0,
							g);
					y += h;
				}
			} else if (status == Exit) {
				w = exit.getWidth();
				h = exit.getHeight();
				x = (width - w) / 2;
				y = (height - h) / 2;
				g.setClip(x, y, w, h);
				g.drawImage(exit, x, y, 0);
			}
			break;
		case ModeSelect:
			w = imageStr.getWidth() / 2;
			h = imageStr.getHeight() / 9;
			x = (width - w) / 2;
			y = (height - 4*h) / 2;
			g.setClip(x, y, w, h);
			// The first option shows column 1 when it is selected and column 0 otherwise; the
			// second option uses the reverse offset to the same effect.
			g.drawImage(imageStr, x - (1 - modeSelectId) * w, y, 0);
			if (modeSelectId == 0) {
				// Arrows flank the selected option: the left clip shows the first frame of sArrow,
				// the right clip its second frame.
				g.setClip(x - sArrow.getWidth(), y + (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(),
						y + (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2,
						0);
			}
			y = y + 2*h;
			g.setClip(x, y, w, h);
			// Row 1 of imageStr lands in this clip because the image is drawn one row above y.
			g.drawImage(imageStr, x - modeSelectId * w, y - h, 0);
			if (modeSelectId == 1) {
				g.setClip(x - sArrow.getWidth(), y + (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(),
						y + (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2,
						sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2,
						0);
			}
			break;
		case StorySelect:
			w = imageStr.getWidth() / 2;
			h = imageStr.getHeight() / 9;
			x = (width - w) / 2;
			y = (height - 4 * h) / 2;
			g.setClip(x, y, w, h);
			// Same layout as ModeSelect, but it uses rows 2 and 3 of imageStr by drawing two and
			// three rows above the clips.
			g.drawImage(imageStr, x - (1 - StorySelectId) * w, y - 2 * h, 0);
			if (StorySelectId == 0) {
				g.setClip(x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2, sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(),
						y + (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2, sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2,
						0);
			}
			y = y + 2 *h;
			g.setClip(x, y, w, h);
			g.drawImage(imageStr, x - StorySelectId * w, y - 3 * h, 0);
			if (StorySelectId == 1) {
				g.setClip(x - sArrow.getWidth(), y
						+ (h - sArrow.getHeight()) / 2, sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x - sArrow.getWidth(),
						y + (h - sArrow.getHeight()) / 2, 0);
				g.setClip(x + w + sArrow.getWidth() / 2, y
						+ (h - sArrow.getHeight()) / 2, sArrow.getWidth() / 2, h);
				g.drawImage(sArrow, x + w, y + (h - sArrow.getHeight()) / 2,
						0);
			}
			break;
		case Logo1:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, width, height);
			x = (width - logo1.getWidth()) / 2;
			y = (height - logo1.getHeight()) / 2;
			g.drawImage(logo1, x, y, 0);
			// cover every logo cell whose random value is above the current reveal level
			for (i = LogoCol - 1; i >= 0; i--) {
				for (int j = LogoRow - 1; j >= 0; j--) {
					if (LogoArray[j][i] > top) {
						// Each cover is one pixel larger than a cell, so integer rounding leaves
						// no gaps between covered cells.
						g.fillRect(x + i * logo1.getWidth() / LogoCol,
								y + j * logo1.getHeight() / LogoRow,
								logo1.getWidth() / LogoCol + 1,
								logo1.getHeight() / LogoRow + 1);
					}
				}
			}
			break;
		case Logo2:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, width, height);
			x = (width - logo2.getWidth()) / 2;
			y = (height - logo2.getHeight()) / 2;
			g.drawImage(logo2, x, y, 0);
			for (i = LogoCol - 1; i >= 0; i--) {
				for (int j = LogoRow - 1; j >= 0; j--) {
					if (LogoArray[j][i] > top) {
						g.fillRect(x + i * logo2.getWidth() / LogoCol,
								y + j * logo2.getHeight() / LogoRow,
								logo2.getWidth() / LogoCol + 1,
								logo2.getHeight() / LogoRow + 1);
					}
				}
			}
			break;
		}
	}

	void menuKey(int keyCode) {
		switch (status) {
		case MainMenu:
			switch (keyCode) {
			case KEY_FIRE:
			case Canvas.KEY_NUM5:
				// Opening About or Help rewraps its text to textW and resets scrolling to the top.
				if (menuId == About) {
					s = Func.getSubsection(aboutStr, f,
							textW, " ");
					stringYOff = 0;
				} else if (menuId == Help) {
					s = Func.getSubsection(helpStr, f,
							textW, " ");
					stringYOff = 0;
				}
				// The chosen entry becomes the new screen, except Start, which opens ModeSelect.
				status = menuId;
				if (status == Start)
					status = ModeSelect;
				break;
			case KEY_RIGHT:
				
			case Canvas.KEY_NUM6:
				// Stepping right wraps from Exit to Start and jumps over Continue, so from Start
				// (1) the next entry is Music (3).
				menuId++;
				if (menuId == Exit + 1)
					menuId = Start;
				if (menuId == Continue)
					menuId++;
				// The strip slides in from the side opposite the step, and Logic eases menuOff
				// back to 0.
				menuOff = -menuStr.getWidth();
				break;
			case KEY_LEFT:
				
			case Canvas.KEY_NUM4:
				// Stepping left wraps from Start to Exit and jumps over Continue, so from Music
				// (3) the next entry is Start (1).
				menuId--;
				if (menuId == 0)
					menuId = Exit;
				if (menuId == Continue)
					menuId--;
				menuOff = menuStr.getWidth();
				break;
			case SOFT_L:
				if (status == Exit)
					THMid.thm.notifyDestroyed();
				break;
			case SOFT_R:
				switch (status) {
				case About:
				case Help:
				case Exit:
					status = MainMenu;
					break;
				}
				break;
			}
			break;
		case Continue:
			switch (keyCode) {
			case SOFT_R:
				status = MainMenu;
				break;
			}
			break;
		case Music:
			switch (keyCode) {
			case SOFT_L:
			case KEY_FIRE:
			case Canvas.KEY_NUM5:
				status = MainMenu;
				break;
			case KEY_RIGHT:
				
			case Canvas.KEY_NUM6:
				// Vol is clamped to 0..maxVol, and the new level reaches the player only when a
				// game load finishes.
				Vol++;
				if (Vol > maxVol)
					Vol = maxVol;
				break;
			case KEY_LEFT:
				
			case Canvas.KEY_NUM4:
				Vol--;
				if (Vol < 0)
					Vol = 0;
				break;
			}
			break;
		case Help:
		case About:
			switch (keyCode) {
			case SOFT_R:
				status = MainMenu;
				break;
			}
			break;
		case Exit:
			switch (keyCode) {
			case SOFT_L:
				// Ends the application through notifyDestroyed on THMid.thm.
				THMid.thm.notifyDestroyed();
				break;
			case SOFT_R:
				status = MainMenu;
				break;
			}
			break;
		case ModeSelect:
			modeKey(keyCode);
			break;
		case StorySelect:
			storyKey(keyCode);
			break;
		}
	}
	
	private void modeKey(int keyCode) {
		switch (keyCode) {
		// Back returns to the main menu; up and down choose one of the two options directly,
		// without wrapping.
		case SOFT_R:
			status = MainMenu;
			break;
		case SOFT_L:
		case KEY_FIRE:
		case Canvas.KEY_NUM5:
			if (modeSelectId == 0) {
				status = StorySelect;
			} else if (modeSelectId == 1) {
				startLoad(Quickplay);
			}
			break;
		case KEY_UP:
		case Canvas.KEY_NUM2:
			modeSelectId = 0;
			break;
		case KEY_DOWN:
		case Canvas.KEY_NUM8:
			modeSelectId = 1;
			break;
		}
	}
	
	private void storyKey(int keyCode){
		switch (keyCode) {
		case SOFT_R:
			// Back goes to ModeSelect rather than to the main menu.
			status = ModeSelect;
			break;
		case SOFT_L:
		case KEY_FIRE:
		case Canvas.KEY_NUM5:
			if (StorySelectId == 0) {
				startLoad(RoleSelect);
			} else if (StorySelectId == 1) {
				startLoad(Continue);
			}
			break;
		case KEY_UP:
		case Canvas.KEY_NUM2:
			StorySelectId = 0;
			break;
		case KEY_DOWN:
		case Canvas.KEY_NUM8:
			StorySelectId = 1;
			break;
		}
	}

	void Logic(int key) {
		switch (status) {
		case Help:
		case About:
			// key is a key-state bitmask, so up and down can both apply in one call, and scrolling
			// repeats for as long as a key is held.
			if ((key & GameCanvas.UP_PRESSED) != 0) {
				stringYOff -= stringRate;
				if (stringYOff < 0)
					stringYOff = 0;
			}
			if ((key & GameCanvas.DOWN_PRESSED) != 0) {
				stringYOff += stringRate;
				// The scroll limit is the text height minus the window height. For example, 20
				// lines of 12 px give 240 - 158 = 82. Text shorter than the window stays at 0.
				if (stringYOff > s.size() * f.getHeight()
						- textH) {
					if (s.size() * f.getHeight() > textH) {
						stringYOff = s.size() * f.getHeight()
								- textH;
					} else {
						stringYOff = 0;
					}
				}
			}
			break;
		case MainMenu:
			// Moves menuOff toward 0 by menuRate and stops exactly at 0: an offset of 10 with a
			// rate of 4 goes 10, 6, 2, 0.
			if (menuOff > 0) {
				menuOff -= menuRate;
				if (menuOff < 0)
					menuOff = 0;
			} else if (menuOff < 0) {
				menuOff += menuRate;
				if (menuOff > 0)
					menuOff = 0;
			}
			break;
		case Loading:
			loadLogic();
			break;
		case Logo1:
			showLogo();
			break;
		case Logo2:
			showLogo();
			break;
		}
	}

	void loadLogic() {
		// One step per call, restarted at 0 by startLoad; step 1 does nothing, so the work begins
		// on the second call.
		loadStep++;
		if (loadStep == 2) { //--资源释放
			// Game targets free only the menu images; a MainMenu target stops and closes the music
			// and has the canvas free its own images.
			if (preStatus == RoleSelect
					|| preStatus == Quickplay
					|| preStatus == Continue) {
				releaseRes();
			} else if (preStatus == MainMenu) {
				if (THCanvas.mp != null) {
					try {
						THCanvas.mp.MP.stop();
						THCanvas.mp.MP.close();
					} catch (MediaException e) {
						e.printStackTrace();
					}
					THCanvas.mp = null;
				}
				MC.releaseRes();
			}
		}
		if (loadStep == 3) { //--资源初始化
			if (preStatus == RoleSelect
					|| preStatus == Quickplay
					|| preStatus == Continue) {
				// Game targets load the canvas images, and a return to MainMenu reloads the menu
				// images freed by an earlier game load.
				MC.loadRes();
			} else if (preStatus == MainMenu) {
				loadRes();
			}
		}
		if (loadStep == maxLoadingStep / 2) { //--资源更新
			if (preStatus == Quickplay) {
				// A TopHack is created only if none exists yet and is reused after that; stage 1
				// is then set up.
				if (MC.tc == null) {
					MC.tc = new TopHack();
				}
				THCanvas.mp = new MusicPlayer("/mMusic.mid");
				MC.tc.stage = 1;
				MC.tc.initStage(1);
			} else if (preStatus == RoleSelect) {
				// Wraps both role texts to the story width before the role screen shows them.
				MC.roleBS = Func.getSubsection(MC.roleStr[0], f,
						MC.storyW, " ");
				MC.roleGS = Func.getSubsection(MC.roleStr[1], f,
						MC.storyW, " ");
				
				THCanvas.mp = new MusicPlayer("/mMusic.mid");
				MC.storyOffY = 0;
			} else if(preStatus == Continue){
				// When readDatas returns false, preStatus is rewritten to RoleSelect, so step 20
				// also follows the RoleSelect branch.
				if(!MC.readDatas()){
					System.out.println("no saving record");
					preStatus = RoleSelect;
					
					MC.roleBS = Func
							.getSubsection(MC.roleStr[0], f,
									MC.storyW, " ");
					MC.roleGS = Func
							.getSubsection(MC.roleStr[1], f,
									MC.storyW, " ");

					THCanvas.mp = new MusicPlayer(
							"/mMusic.mid");
					MC.storyOffY = 0;
				}else{
					System.out.println("find saving record");
					THCanvas.mp = new MusicPlayer("/mMusic.mid");
				}
			}else if(preStatus == MainMenu){
				// Saves only when startLoad saw a game screen, then clears the flag so that one
				// load saves at most once.
				if(needsave)
					MC.saveDatas();
				needsave = false;
			}
		}
		if (loadStep == maxLoadingStep) { //--画面跳转，结束载入
			if (preStatus == RoleSelect) {
				MC.status = MC.RoleSelect;
				MC.tc.status = MC.tc.GAME_STATE;
				THCanvas.mp.play();
				// Vol is scaled to 0..100 with integer division, so Vol 5 of 6 gives 83.
				THCanvas.mp.setLevel(Vol * 100 / maxVol);
				MC.jump();
			} else if (preStatus == Quickplay) {
				MC.status = MC.Quickplay;
				MC.tc.status = MC.tc.GAME_STATE;
				THCanvas.mp.play();
				THCanvas.mp.setLevel(Vol * 100 / maxVol);
			} else if(preStatus == Continue){
				MC.status = MC.MapSelect;
				// Map data comes from the saved map id, and challStep starts over at 0.
				MC.mapData = MC.getMapTemp(MC.mapId);
				MC.challStep = 0;
				MC.tc.status = MC.tc.GAME_STATE;
				THCanvas.mp.play();
				THCanvas.mp.setLevel(Vol * 100 / maxVol);
			}else if(preStatus == MainMenu){
				// Only this target sets Menu's status back to a menu screen; game targets leave
				// status as Loading while MC.status names the game screen.
				status = MainMenu;
				MC.mapTemp = null;
				System.out.println("质控");
			}
			loadStep = 0;
		}
	}

	void showLogo() {
		// top climbs by one per call up to 15, pauses through Func.slp(1200), then falls; reaching
		// 0 on the way down ends the current logo.
		if (top == 15) {
			Func.slp(1200);
			show = false;
		} else if (top == 0) {
			show = true;
		}
		if (show)
			top++;
		else
			top--;
		// Once fully covered, Logo1 gives way to Logo2, and Logo2 starts a load into MainMenu.
		if (top == 0) {
			switch (status) {
			case Logo1:
				// The second logo starts with top at 0, so on the next call show turns true and
				// the reveal runs again.
				logo1 = null;
				loadRes();
				status = Logo2;
				break;
			case Logo2:
				// startLoad changes status to Loading, so Logo2 is not shown again.
				startLoad(MainMenu);
				logo2 = null;
				break;
			}
		}
	}

	void loadRes() {
		sArrow = Func.crtImg("/sArrow.png");
		loading = Func.crtImg("/loading.png");
		back = Func.crtImg("/back.png");
		mainback = Func.crtImg("/mainback.png");
		softL = Func.crtImg("/softL.png");
		softR = Func.crtImg("/softR.png");
		menuStr = Func.crtImg("/menuStr.png");
		arrow = Func.crtImg("/arrow.png");
		volume = Func.crtImg("/volume.png");
		exit = Func.crtImg("/exit.png");
		imageStr = Func.crtImg("/imageStr.png");
		// menuStr holds six rows, so one row is a sixth of its height.
		menuH = menuStr.getHeight() / 6;
		menuW = menuStr.getWidth();
	}

	void releaseRes() {
		// Every image cleared here is loaded again by loadRes; loading and the logos are not
		// cleared here.
		sArrow = null;
		back = null;
		mainback = null;
		softL = null;
		softR = null;
		menuStr = null;
		arrow = null;
		volume = null;
		exit = null;
		imageStr = null;
	}

	/**
	 * preStatus is the screen that loadLogic leads to. When MC.status is Newgame or MapSelect,
	 * progress is saved on the way back to the main menu. MC.status is then set to MainMenu.
	 */
	void startLoad(int preStatus) {
		loadingstart = System.currentTimeMillis();
		// A new target restarts the bar at step 0.
		this.preStatus = preStatus;
		loadStep = 0;
		status = Loading;
		if(MC.status == MC.Newgame)
			needsave = true;
		else if(MC.status == MC.MapSelect){
			needsave = true;
		}
		// MC.status changes only after the checks above, so they see the screen being left.
		MC.status = MC.MainMenu;
	}

}
