/*
 * Runs the game's own screen loop: a thread started by the constructor repeats every 50 ms, picks
 * the active screen from `status`, runs its logic, draws background, content and soft-key labels,
 * then flushes. Key presses go through `keyPressed` to a handler for the current screen. The map
 * screen moves a cursor `CurMap` over grids of cell codes, slides it with `mapOffX`/`mapOffY`, and
 * opens corridors with `openMap`. Map progress is cached per map in `mapTemp` and stored or
 * restored through `gr` by `saveDatas` and `readDatas`.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

public class THCanvas extends GameCanvas implements Runnable {
	static Font f = Set.f;
	static int width = Set.width;//实际屏幕宽度
	static int  height=  Set.height;//实际屏幕高度
	static MusicPlayer mp;
	Image gameFrm,arrow,cur,mapFrm,mapPath,num,softL,softR,bottomFrm,sArrow;
	static boolean RConfirm = Set.RConfirm;
	static final int KEY_UP = Set.KEY_UP;
	static final int KEY_DOWN = Set.KEY_DOWN;
	static final int KEY_LEFT = Set.KEY_LEFT;
	static final int KEY_RIGHT = Set.KEY_RIGHT;
	static final int KEY_FIRE = Set.KEY_FIRE;
	static final int SOFT_L = Set.SOFT_L;
	static final int SOFT_R = Set.SOFT_R;
	static final int SOFT_C = Set.SOFT_C;
	static final int SOFT_BACK = Set.SOFT_BACK;
	String [] storyStr = {"2034 AD. It is a different world. With the Mind Tap Helmet, mankind has achieved instant mind control over digital data. The world's computer systems are interlinked not only to each other, but to any human that would don the Mind Tap Helmet.",
			"Unknown to the human race, the alien Kliktin Federation has been lying in wait, watching, waiting for precisely such a time in human evolution when they could tap and steal the interlinked mental and spiritual powers of the human race to fuel their Kliktin conquest of the universe.",
			"With their Mind Tap Helmets, Hackers Masaku and Hatami have noticed the anomaly in the computer networks. They have decided to join hands to eradicate this threat.",
			"As they move step by step towards encovering the Kliktin's sinister plot, it is becoming increasingly apparent that the fate of the entire human race may well come to rest in their hands.",
			"And so the Kliktins set their plans into motion, infiltrating the world's computer systems. The moment this reaches a critical mass, it would enslave the minds of those linked in with their Mind Tap Helmet (99% of the world population), channeling the spiritual powers of nearly the entire human race to use as the Kliktins deem fit."};
	String [] talkStr = {"Com: So, we finally meet, but its futile. I am everywhere in this digital landscape; I am in the form that is indestructable.",
			"Hero: I won't count on that, buddy. Now lets see what you are made of!",
			"Com: So, you have come through, my ugly one. The Klitin Sumla (light) shines on me to ensure your defeat and destruction!",
			"Hero: Another one that's full of talk. Let me send you back to your maker!",
			"Com: Resist no more, my young one. Take heart that your subjugation contributes to our worthy cause of conquest of the universe.",
			"Hero: Now, here's one too full of itself. Lets send it packing.",
			"Com\uff1aYou humans are weak in your minds. Turn over yourself to us, and we shall give you purpose and eternal strength as a race.",
			"Hero\uff1aLike they said, give me liberty or give me death! We'll rather be master of our own destiny, thank you very much!",
			"Hero\uff1aIts getting easier in every encounter. Are you aliens getting weak?",
			"Com: My, you have seen nothing yet of our strength. Come over and fight!",
			"Hero\uff1aYou forgot something. Humans built this grid, so nobody knows the landscape like we do!",
			"Com: All of you shall soon be ours to own. We will defeat you!"};
	String [] roleStr = {"Masaku. Charismatic but also warm, and very composed when dealing with any crisis. Graduated from univerity at 12, with a IQ score of 200.",
			"Hatami. Attractive and alluring, but this belies a character that's more adapt at dealing with software codes and gadgets (she's really good at these) then human beings who usually cannot resist but be attracted to her."};
	/**
	 * Holds one of the screen constants below and selects the branch taken in keyPressed, Logic
	 * and each draw method; a value with no case there, such as Loading, gets only the black
	 * default background.
	 */
	int status;
	final int MainMenu = 0;
	final int Newgame = 1;
	final int Quickplay = 2;
	final int MapSelect = 10;
	final int RoleSelect = 13;
	final int StoryScreen = 14;
	final int Loading = 20;
	/**
	 * Set when the last step landed on an open corridor cell (value 1), so that Logic keeps
	 * walking along the corridor once the slide finishes.
	 */
	boolean moveOn = false;
	
	Menu menu = new Menu(this);
	
	TopHack tc;
	static THCanvas thc;
	int RoleSelectId = 0;
	Vector roleBS;
	Vector roleGS;
	int mapId = 0;
	int maxMapId = 3;
	/**
	 * While above zero, map movement keys are ignored and the talk lines in mapVS are drawn and
	 * can be scrolled.
	 */
	int challStep = 0;
	int talkId = 0;
	Vector mapVS;
	int nowStage;
	int ssStep = 0;
	int ss2 = 0;
	
	boolean ScreenRotate = false;
	
	
	/**
	 * Pixels the map slide offsets move toward zero each frame; a cell offset of 48 takes 8
	 * frames.
	 */
	int mapMoveSpeed = 6;
	boolean lPressed = false;
	boolean rPressed = false;
	
	/**
	 * Width in pixels of the map frame border on each side; drawMapPath hides or trims path cells
	 * lying under it.
	 */
	int mapFrmW = 29;
	/**
	 * Text window for story and talk lines; storyW leaves a storyX margin on both sides, so a
	 * 240-pixel screen gives 190.
	 */
	int storyX = 25,
	storyY = 250,
	storyW = width-storyX*2,storyH = 50;
	/**
	 * Total pixel height of the last text drawn, set by drawStoryStr and used by Logic to stop
	 * scrolling past the end.
	 */
	int strH = 0;
	Vector storyVS;
	int storyOffY = 0;
	
	int mapOffX = 0;
	int mapOffY = 0;
	
	/**
	 * Cursor cell as {column, row}; the map arrays are indexed [row][column], so lookups read
	 * mapData[CurMap[1]][CurMap[0]].
	 */
	int [] CurMap = {0,1};
	
	/**当前地图数据*/
	int [][] mapData = new int [0][];
	/**四张地图数据*/
	int [][] mapData1 = new int [][]{
					{0,0,0,2,2,56,2,2,57,2,2,0,0,0,0,0,0},
					{54,2,2,55,0,0,0,0,0,0,60,2,2,61,2,2,50},
					{0,0,0,2,2,58,2,2,59,2,2,0,0,0,0,0,0}};
	int [][] mapData2 = new int [][]{
					{0,0,0,2,64,2,2,65,2,2,62,2,2,69,0,0,0,0,0,0},
					{0,0,0,2,0,0,0,0,0,0,2,0,0,0,0,0,0,0,0,0},
					{51,1,1,62,2,2,63,0,0,0,2,0,0,68,2,2,69,2,2,50},
					{0,0,0,0,0,0,2,2,66,2,67,2,2,2,0,0,0,0,0,0}};
	int [][] mapData3 = new int [][]{
					{0,0,0,0,0,0,2,2,73,2,2,74,2,2,77,0,0,0,0,0},
					{0,0,0,0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0},
					{51,1,1,70,2,2,71,0,0,0,0,0,0,77,2,2,78,2,2,50},
					{0,0,0,0,0,0,2,2,75,2,2,76,2,2,0,0,0,0,0,0}};
	int [][] mapData4 = new int [][]{
					{0,0,0,0,0,0,2,2,83,2,2,84,2,2,86,0,0,0,0,0},
					{0,0,0,2,2,80,2,0,2,0,0,2,0,0,2,2,88,2,0,0},
					{51,1,1,79,0,0,0,0,2,0,0,2,0,0,0,0,0,2,2,90},
					{0,0,0,2,2,81,2,2,82,0,0,85,2,2,87,0,0,0,0,0}};
	/**
	 * When set, the first copy of each map lowers values above 53 by 51 and opens every locked
	 * corridor.
	 */
	boolean fullVersion = false;
	
	/**
	 * Lazily built cache of four working map copies; opened cells live here, so a map keeps its
	 * progress when the player leaves and returns.
	 */
	int [][][] mapTemp;
	String savekey = "sceptreOfpPandoraTemp";
	GameRMS gr = new GameRMS(savekey);
	
	/**
	 * The loop thread starts here, so every field initialiser has already run before the first
	 * frame, but the images from loadRes do not exist yet.
	 */
	public THCanvas(boolean suppressKeyEvents) {
		super(suppressKeyEvents);
		
		setFullScreenMode(true);
		thc = this;
		status =  MainMenu;
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * Clears the arrow highlight flags that mapKey sets, so drawOther shows the arrows pressed
	 * only while the key is held.
	 */
	protected void keyReleased(int keyCode) {
		 switch(keyCode) {
         case Canvas.KEY_NUM4:
         case KEY_LEFT:
             lPressed = false;

             break;

         case Canvas.KEY_NUM6:
         case KEY_RIGHT:
            rPressed = false;
             break;
     }
	} 
	protected void keyPressed(int keyCode) {
		switch(status){
			case MainMenu:
				menu.menuKey(keyCode);
				break;
			case Newgame:
			case Quickplay:
				// Game keys are ignored until tc.gameTipStart equals -1.
				if(tc.gameTipStart == -1)
					gameKey(keyCode);
				break;
			case MapSelect:
				mapKey(keyCode);
				break;
			case RoleSelect:roleKey(keyCode);break;
			case StoryScreen:storyscreenKey(keyCode); break;
		}
	}
	
	/**
	 * Picks the key meaning from tc's current mode: pause menu, help, volume, exit prompt, final
	 * win, and finally normal play.
	 */
	private void gameKey(int keyCode){
		//菜单中
		if(tc.status == tc.PAUSE_MENU){
			switch (keyCode) {
				case SOFT_R:
					tc.status = tc.GAME_STATE;
					break;
				case SOFT_L:
				case KEY_FIRE:
				case Canvas.KEY_NUM5:
					// Menu items by index: 0 opens volume, loading its images on first use; 1
					// opens help; 2 restarts the stage; 3 returns to the main menu.
					if(tc.menuId == 0){
						Menu.status = menu.Music;
						if(menu.sArrow == null){
							menu.sArrow = Func.crtImg("/sArrow.png");
							menu.volume = Func.crtImg("/volume.png");
							menu.menuStr = Func.crtImg("/menuStr.png");
						}
						
						tc.status = tc.VOLUME_MENU;
					}else if(tc.menuId == 1){
						if(menu.menuStr == null){
							menu.menuStr = Func.crtImg("/menuStr.png");
						}
						menu.s = Func.getSubsection(menu.helpStr, f,menu.textW," ");
						menu.stringYOff = 0;
						tc.status = tc.HELP_MENU;
						Menu.status = menu.Help;
					}else if(tc.menuId == 2){
						if(status == Quickplay){
							tc.initStage(tc.stage);
						}else if(status == Newgame){
							// nowStage is the raw cell value, so a locked cell 56 starts stage 3,
							// while a value below 53 passes unchanged.
							tc.initStage(nowStage % 53);
						}
						tc.status = tc.GAME_STATE;
					}else if(tc.menuId == 3){
						menu.startLoad(menu.MainMenu);
					}
					break;
				case KEY_DOWN:
					// Keeps menuId inside the four items 0..3 without wrapping.
					if(tc.menuId <3)
						tc.menuId++;
					break;
				case KEY_UP:
					if(tc.menuId > 0)
						tc.menuId--;
					break;
			}
		}else if(tc.status == tc.HELP_MENU){
			if(keyCode == SOFT_R){
				tc.status = tc.PAUSE_MENU;
			}
		}else if(tc.status == tc.VOLUME_MENU){
			switch(keyCode){
				case SOFT_L:
				case KEY_FIRE:
				case Canvas.KEY_NUM5:
					tc.status = tc.PAUSE_MENU;
					break;
				case KEY_LEFT:
				case Canvas.KEY_NUM4:
					menu.Vol -- ;
					if(menu.Vol < 0){
						menu.Vol = 0;
					}
					break;
				case KEY_RIGHT:
				case Canvas.KEY_NUM6:
					menu.Vol ++ ;
					if(menu.Vol > menu.maxVol){
						menu.Vol = menu.maxVol;
					}
					break;
			}
			// Volume is clamped to 0..maxVol and scaled to a 0–100 level. For example, Vol 3 of
			// maxVol 6 gives 50.
			mp.setLevel(menu.Vol * 100 / menu.maxVol);
		}else if(tc.exitTip){
			switch(keyCode){
				case SOFT_L:
				case KEY_FIRE:
				case Canvas.KEY_NUM5:
					// Item 0 confirms leaving; item 1 only closes the prompt in the lines below.
					if(tc.exitTipId == 0){
						if(status == Quickplay){
							menu.startLoad(menu.MainMenu);
							try {
								mp.MP.stop();
								mp.MP.close();
							} catch (MediaException e) {e.printStackTrace();}
							mp = null;
						}else if(status == Newgame){
							status = MapSelect;
							try {
								mp.MP.stop();
								mp.MP.close();
							} catch (MediaException e) {e.printStackTrace();}
							mp = null;
							
							// Leaving a map stage stops the stage music and starts the menu track
							// at the volume already chosen.
							mp = new MusicPlayer("/mMusic.mid");
							mp.play();
							mp.setLevel(menu.Vol * 100 / menu.maxVol);
						}
					}
					tc.exitTip = false;
					tc.exitTipId = 0;
					break;
				case SOFT_R:
					tc.exitTip = false;
					tc.exitTipId = 0;
					break;
				case KEY_DOWN:
				case Canvas.KEY_NUM8:
					tc.exitTipId = 1;
					break;
				case KEY_UP:
				case Canvas.KEY_NUM2:
					tc.exitTipId = 0;
					break;
			}		
		}else if(tc.finalWin){
			switch(keyCode){
				case SOFT_R:
					// Puts the cursor back on column 0, row 1 of the first map and marks the
					// stored save as deleted before returning to the main menu.
					CurMap[0] = 0;
					CurMap[1] = 1;
					mapId = 0;
					deleteDatas();
					menu.startLoad(menu.MainMenu);
					menu.needsave = false;
					try {
						mp.MP.stop();
						mp.MP.close();
					} catch (MediaException e) {e.printStackTrace();}
					mp = null;
					break;
			}
		}else {
			int temR = -1;
			int temC = -1;
			switch(keyCode){
				case KEY_UP:
					tc.moveU(true);
					break;
				case KEY_DOWN:
					tc.moveD(true);
					break;
				case KEY_LEFT:
					tc.moveL(true);
					break;
				case KEY_RIGHT:
					tc.moveR(true);
					break;
				case KEY_FIRE:
					tc.select();
					break;
				case Canvas.KEY_NUM0:
				case Canvas.KEY_NUM1:
				case Canvas.KEY_NUM2:
				case Canvas.KEY_NUM3:
				case Canvas.KEY_NUM4:
				case Canvas.KEY_NUM5:
				case Canvas.KEY_NUM6:
				case Canvas.KEY_NUM7:
				case Canvas.KEY_NUM8:
				case Canvas.KEY_NUM9:
					// MIDP numbers KEY_NUM0..KEY_NUM9 as consecutive codes, so the subtraction
					// gives the digit itself, for example KEY_NUM7 gives 7.
					tc.pressNum(tc.plaR ,tc.plaC,keyCode - Canvas.KEY_NUM0);
					break;
				case SOFT_R:{
					if(status == Newgame){
						challStep = 0;
						
						// A negative win asks to leave; 1 returns to the map and opens the current
						// cell and its corridors; any other value returns without opening
						// anything.
						if(tc.win < 0){
							tc.exitTip = true;
						}else if(tc.win == 1){
							status = MapSelect;
							openMap(CurMap[0],CurMap[1]);
						}else {
							status = MapSelect;
						}
					}else if(status == Quickplay){
						tc.stage ++;
						tc.initStage(tc.stage);
					}
				}
				break;

				case SOFT_L:{
					// Pausing is allowed only while win is -1; menuId is reset so the menu starts
					// on its first item.
					if(tc.win == -1){
						menu.back = Func.crtImg("/back.png");
						tc.menuId = 0;
						
						tc.status = tc.PAUSE_MENU;
					}
				}
				break;
			}	
			if(temR != -1){
				if(tc.hackDatas[temR][temC] != tc.hackDatas[tc.plaR][tc.plaC]){
					if(tc.hackDatas[temR][temC] >= 0){
						if(tc.hackColor[temR][temC] == 0){
							tc.set(temR,temC,1);
							
							boolean temp = false;
							for(int i = tc.plaR +1 ;i >= tc.plaR -1 ; i--){
								if(i >= 0 && i <= tc.Row -1)
								for(int j = tc.plaC -1 ; j <= tc.plaC +1 ;j++){
									if(j >= 0 && j <= tc.Col-1 && (i != tc.plaR || j != tc.plaC)){
									if(tc.hackDatas[i][j] != tc.hackDatas[tc.plaR][tc.plaC] && tc.hackDatas[i][j] != -1){
										if(tc.hackColor[i][j] == 0){
											temp = true;
											break;
										}
									}
									}
								}
								if(temp){
									break;
								}
							}
							if(!temp){
								tc.plaEnd = true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Left and right pick role 0 or 1; confirming starts a fresh first map with the chosen role.
	 */
	private void roleKey(int keyCode){
		switch(keyCode){
		case SOFT_R:
			menu.startLoad(menu.MainMenu);
			break;
		case Canvas.KEY_NUM4:
		case KEY_LEFT:
			// The scroll is reset only when the selection actually changes.
			if(RoleSelectId ==1){
				storyOffY = 0;
			}
			RoleSelectId = 0;
			break;
		case Canvas.KEY_NUM6:
		case KEY_RIGHT:
			if(RoleSelectId ==0){
				storyOffY = 0;
			}
			RoleSelectId = 1;
			break;
		case Canvas.KEY_NUM5:
		case KEY_FIRE:
		case SOFT_L:
			// getMap builds a fresh copy and replaces the cache entry, so progress on map 0 is
			// discarded here.
			mapData = getMap(0);
			CurMap[0] = 0;
			CurMap[1] = 1;
			challStep = 0;
			tc.roleId = RoleSelectId ;
			status = MapSelect;
			break;
		}
	}
	/**
	 * Like confirming a role, but clears the whole cache first so all four maps start again from
	 * their tables.
	 */
	public void jump(){
		mapTemp = null;
		System.out.println("jump质控");
		mapData = getMap(0);
		CurMap[0] = 0;
		CurMap[1] = 1;
		challStep = 0;
		tc.roleId = RoleSelectId ;
		status = MapSelect;
	}
	/**
	 * Movement is refused while talk text is up or a slide is still running; confirm acts only on
	 * cells above 3.
	 */
	private void mapKey(int keyCode){
		switch(keyCode){
		case SOFT_R:
			menu.startLoad(menu.MainMenu);
			break;
		case Canvas.KEY_NUM5:
		case KEY_FIRE:
		case SOFT_L:
			storyOffY = 0;
			if(mapData[CurMap[1]][CurMap[0]] > 3){
				if(mapData[CurMap[1]][CurMap[0]] == 50){
					nextMap();
				}else if(mapData[CurMap[1]][CurMap[0]] == 51){
					preMap();
				}else{
					nowStage = mapData[CurMap[1]][CurMap[0]];
					// A stage cell with value 6 starts stage 6 and switches to the game screen.
					tc.initStage(nowStage % 53);
					status = Newgame;
				}
			}
			break;
		case Canvas.KEY_NUM6:
		case KEY_RIGHT:
			// Direction keys return early instead of breaking, with the same effect since nothing
			// follows the switch.
			if(challStep > 0){
				return;
			}else if(mapOffX != 0 || mapOffY != 0){
				return;
			}else{
				goR(CurMap[0],CurMap[1]);
				rPressed = true;
			}
			break;
		case Canvas.KEY_NUM4:
		case KEY_LEFT:
			if(challStep > 0){
				return;
			}else if(mapOffX != 0 || mapOffY != 0){
				return;
			}else{
				goL(CurMap[0],CurMap[1]);
				lPressed = true;
			}
			break;
		case Canvas.KEY_NUM8:
		case KEY_DOWN:
			if(challStep > 0){
				return;
			}else if(mapOffX != 0 || mapOffY != 0){
				return;
			}else{
				goD(CurMap[0],CurMap[1]);
			}
			break;
		case Canvas.KEY_NUM2:
		case KEY_UP:
			if(challStep > 0){
				return;
			}else if(mapOffX != 0 || mapOffY != 0){
				return;
			}else{
				goU(CurMap[0],CurMap[1]);
			}
			break;
		}
	}
	/**
	 * Each confirm shows story strings in the order 1, 4, 2, 3 by way of ss2; confirming on step 3
	 * leaves for the map screen.
	 */
	private void storyscreenKey(int keyCode){
		switch(keyCode){
		case SOFT_R:
			status = RoleSelect;
			break;
		case Canvas.KEY_NUM5:
		case KEY_FIRE:
		case SOFT_L:
			storyOffY = 0;
			if(ssStep < 3){
				if(ssStep == 1){
					if(ss2 == 0){
						storyVS = Func.getSubsection(storyStr[4], f, storyW, " ");
						ss2 = 1;
						break;
					}else{
						ss2 = 0;
					}
				}
				ssStep ++;
				storyVS = Func.getSubsection(storyStr[ssStep], f, storyW, " ");
			}else{
				mapData = getMap(0);
				CurMap[0] = 0;
				CurMap[1] = 1;
				challStep = 0;
				tc.roleId = RoleSelectId ;
				status = MapSelect;
			}
			break;
		}
	}
	
	/**
	 * A single Graphics is reused each frame; the main menu has its own logic and draw calls, all
	 * other screens use the methods of this class.
	 */
	public void run() {
		Graphics g ;
		while(true){
			g = this.getGraphics();
			g.setFont(f);
			// A canvas whose height equals the configured width is treated as landscape, so the
			// game pauses on a notice until it is turned back.
			if(getHeight() == Set.width){//检测横竖屏
				g = getGraphics();
				
				g.setClip(0, 0, getWidth(), getHeight());
				drawVerticalQuestion(g);
				ScreenRotate = true;
				try{Thread.sleep(50);} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// After a rotation the Graphics object is fetched again.
			if(ScreenRotate){
				g = this.getGraphics();
				ScreenRotate = false;
			}
			try{
			if(status == MainMenu){
				menu.Logic(this.getKeyStates());
				menu.drawBack(g);
				menu.drawOther(g);
				menu.drawSoftkey(g);
			}else{
				Logic();
				drawBack(g);
				drawOther(g);
				drawSoft(g);
			}
			}catch ( Exception e) {
				e.printStackTrace();
			}
			this.flushGraphics();
			Func.slp(50);
		}
	}
	/**
	 * The notice is centred on the landscape screen.
	 */
	private void drawVerticalQuestion(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setFont(Set.f);
		g.setColor(0xffffff);
		String s1 = "This game doesn\u2019t support ";
		String s2 = "horizontal screen mode,please ";
		String s3 = "change to vertical screen mode.";
		int x = (width - Set.f.stringWidth(s1))/2;
		// The three lines are placed two font heights apart within a six-height block: a 240-pixel
		// height and 16-pixel font start at 72, then 104 and 136.
		int y = (height - Set.f.getHeight() *6)/2;
		g.drawString(s1, x, y, 0);
		x = (width - Set.f.stringWidth(s2))/2;
		y += Set.f.getHeight()*2;
		g.drawString(s2, x, y, 0);
		x = (width - Set.f.stringWidth(s3))/2;
		y += Set.f.getHeight()*2;
		g.drawString(s3, x, y, 0);
		this.flushGraphics();
	}
	/**
	 * Runs game logic on the play screens, animates map slides, and scrolls text on screens that
	 * show it.
	 */
	private void Logic() {
		if(status == Newgame || status == Quickplay){
				if(tc != null)
					tc.Logic();
		}else if(status == MapSelect){
			
		   	// When a slide ends on a corridor, the next step is chained in a fixed order that
		   	// never reverses: moving down tries left, down, right, and each go method returns 0
		   	// when it cannot move.
		   	if(mapOffY > 0 ){
		   		mapOffY -= mapMoveSpeed;
		   		if(mapOffY <=0){
		   			mapOffY = 0;
		   			if(moveOn){
		   				if(goL(CurMap[0],CurMap[1]) == 0){
		   					if(goD(CurMap[0],CurMap[1]) == 0){
		   						goR(CurMap[0],CurMap[1]);
		   					}
		   				}
		   			}
		   		}
		   	}else if(mapOffY < 0){
		   		mapOffY += mapMoveSpeed;
		   		if(mapOffY >=0){
		   			mapOffY = 0;
		   			if(moveOn){
		   				if(goL(CurMap[0],CurMap[1]) == 0){
		   					if(goU(CurMap[0],CurMap[1]) == 0){
		   						goR(CurMap[0],CurMap[1]);
		   					}
		   				}
		   			}
		   		}
		   	}else if(mapOffX > 0 ){
		   		// Moving right tries up, right, then down; the next branch mirrors this for moving
		   		// left.
		   		mapOffX -= mapMoveSpeed;
		   		if(mapOffX <=0){
		   			mapOffX = 0;
		   			if(moveOn){
		   				if(goU(CurMap[0],CurMap[1]) == 0){
		   					if(goR(CurMap[0],CurMap[1]) == 0){
		   						goD(CurMap[0],CurMap[1]);
		   					}
		   				}
		   			}
		   		}
		   	}else if(mapOffX < 0){
		   		mapOffX += mapMoveSpeed;
		   		if(mapOffX >=0){
		   			mapOffX = 0;
		   			if(moveOn){
		   				if(goU(CurMap[0],CurMap[1]) == 0){
		   					if(goL(CurMap[0],CurMap[1]) == 0){
		   						goD(CurMap[0],CurMap[1]);
		   					}
		   				}
		   			}
		   		}
		   	}
		   	
		}
		// Holding up or down scrolls by Set.stringRate per frame while the key state is set.
		if(status == StoryScreen
				|| (status == MapSelect && challStep >0)
				|| status == RoleSelect){
			int key = this.getKeyStates();
			if((key & UP_PRESSED) != 0){
				if(storyOffY >0 ){
					storyOffY -= Set.stringRate;
				}
			}
			if((key & DOWN_PRESSED) != 0){
				// Stops once the window bottom reaches the text end: 5 lines of 16 pixels give
				// strH 80, so with storyH 50 the offset stops growing at 30 or above.
				if(storyOffY+storyH < strH){
					storyOffY += Set.stringRate;
				}
			}
		}
	}
	
	void drawBack(Graphics g){
		switch(status){
			case Newgame:
			case Quickplay:
					g.setClip(0, 0, width, height);
					g.drawImage(gameFrm, 0, 0, 0);
				break;
			case MapSelect:
				g.setClip(0, 0, width, height);
				g.drawImage(mapFrm, 0, 0, 0);
				break;
			default:
				g.setClip(0, 0, width, height);
				g.setColor(0);
				g.fillRect(0, 0, width, height);
				break;
		}
	}
	
	void drawOther(Graphics g){
		switch(status){
			case Newgame:
			case Quickplay:
				tc.paint(g);
				break;
			case MapSelect:
				// The arrow image holds 2 x 2 frames: column 0 is left, column 1 is right, and
				// drawing at y - h shows the lower row while a key is held.
				int w = arrow.getWidth()/2;
        		int h = arrow.getHeight()/2;
				int x = w;
				int y = h;
				g.setClip(x, y, w, h);
				if(lPressed){
					g.drawImage(arrow, x, y - h, 0);
				}else{
					g.drawImage(arrow, x, y, 0);
				}
				x = width - 2*w;
				g.setClip(x, y, w, h);
				if(rPressed){
					g.drawImage(arrow, x - w, y - h, 0);
				}else{
					g.drawImage(arrow, x - w, y, 0);
				}
				w = mapPath.getWidth()/2;
        		h = mapPath.getHeight()/2;
        		
	    		// Shifts the grid so the cursor cell stays in one place: with width 240, w 40 and
	    		// column 2, x starts at 100 - 80 = 20, and mapOffX keeps the old spot during a
	    		// slide.
	    		x = (width - w) /2 - CurMap[0] * w + mapOffX;
	    		y = (width - w) /2 - CurMap[1] * h + mapOffY;
	    		
	    		for(int i = 0;i < mapData.length;i ++){
	    			for(int j = 0;j < mapData[0].length;j ++){
		    			if(mapData[i][j] > 0){
		    				g.setClip(x, y, w, h);
		    				drawMapPath(g,x,y,mapData[i][j]);
		    				if(mapData[i][j] == 50 || mapData[i][j] == 51){
		    					drawRoleS(g, x,y,1);
		    				}else if( mapData[i][j] == 90){
		    					drawRoleS(g, x,y,15);
		    				}else if(mapData[i][j] > 3 && mapData[i][j] < 50
		    							|| challStep >0 && mapData[i][j] >= 53 && CurMap[0] == j && CurMap[1] == i){
		    					drawRoleS(g, x,y,mapData[i][j] % 50 % 13 + 2);
		    				}
		    			}
		    			x += w;
	    			}
	    			x = (width - w) /2 - CurMap[0] * w + mapOffX;
	    			y += h;
	    		}
	    		// The cursor image is drawn at a fixed place and the map moves beneath it.
	    		g.setClip((width-cur.getWidth())/2, (width-cur.getWidth())/2, cur.getWidth(), cur.getHeight());
	    		g.drawImage(cur, (width-cur.getWidth())/2, (width-cur.getWidth())/2, 0);
	    		x = 0;
	    		g.setClip(x, y, w, h);
	    		
	    		if(challStep > 0){
	    			if((mapData[CurMap[1]][CurMap[0]] >= 3 && mapData[CurMap[1]][CurMap[0]] < 50)
	    					|| mapData[CurMap[1]][CurMap[0]] >= 53){
	    				storyY = height - bottomFrm.getHeight() + f.getHeight();
	    			}
	    		}
	    		storyH = Set.talkH;
	    		if(challStep > 0)
	    			drawStoryStr(g,mapVS);
				break;
		}
	}
	
	/**
	 * Each soft-key image has two rows; drawing at y - h shows its lower row.
	 */
	void drawSoft(Graphics g){
		int w = softL.getWidth();
		int h = softL.getHeight()/2;
		int x = w/4;
		int y = height - h * 3 / 2 + Set.softRLY;
		g.setClip(x, y, w, h);
		switch(status){
			case Newgame:
			case Quickplay:
				if(tc.win == -1){
					if(tc.status == tc.GAME_STATE){
						g.drawImage(softL, x, y - h, 0);
					}else{
						x += w/4;
						g.drawImage(softL, x, y, 0);
					}
				}
				break;
			case MapSelect:
			case RoleSelect:
				x += w/4;
				g.drawImage(softL, x, y, 0);
				break;
			default:
				break;
		}
		
		w = softR.getWidth();
		x = width - w - w/4;
		g.setClip(x, y, w, h);
		switch(status){
			case Newgame:
			case Quickplay:
				// Once win is 0 or more, the right slot shows the softL image shifted 10 pixels.
				if(tc.win >=0){
					x += 10;
					g.drawImage(softL, x, y, 0);
				}else{
					if(tc.status == tc.VOLUME_MENU){
						
					}else if(status == Newgame){
						g.drawImage(softR, x, y, 0);
					}else{
						if(tc.status == tc.PAUSE_MENU || tc.status == tc.HELP_MENU)
								g.drawImage(softR, x, y, 0);
							else
								g.drawImage(softR, x, y - h, 0);
					}
				}
				
				break;
			case MapSelect:
			case RoleSelect:
				g.drawImage(softR, x, y, 0);
				break;
		}
	}
	
	/**
	 * Draws lines from storyY upward by storyOffY, clipped to the storyH window, and records the
	 * full text height in strH.
	 */
	void drawStoryStr(Graphics g,Vector s){
		int x = storyX;
		int y = storyY - storyOffY;
		int w = storyW;
		int h = f.getHeight();
		strH = h*s.size();
		g.setClip(x, storyY, w, storyH);
		for(int i = 0 ;i < s.size();i ++){
			Func.drawOutLineString((String)s.elementAt(i), x, y, 0, g);
			y += h;
		}
	}
	
	void drawRoleS(Graphics g,int x ,int y,int id){
	}
	
	/**
	 * Each go method returns 0 at the grid edge, on a locked corridor or on an empty cell;
	 * otherwise it moves the cursor, starts a slide and returns the new cell's value.
	 */
	int goU(int mapX,int mapY){
		if(mapY == 0)return 0;
		if(mapData[mapY - 1][mapX] == 2){
			return 0;
		}else if(mapData[mapY - 1][mapX] > 0){
			CurMap[0] = mapX;
			CurMap[1] = mapY - 1;
			if(mapData[mapY - 1][mapX] == 1){
				moveOn = true;
			}else{
				moveOn = false;
			}
			// The offset is one cell opposite to the move, so the grid is drawn at its old place
			// first and Logic slides it to zero.
			mapOffY = -mapPath.getHeight()/2;
			return mapData[mapY - 1][mapX];
		}
		return 0;
	}
	int goD(int mapX,int mapY){
		if(mapY == mapData.length - 1)return 0;
		
		if(mapData[mapY + 1][mapX] == 2){
			return 0;
		}else if(mapData[mapY + 1][mapX] > 0){
			CurMap[0] = mapX;
			CurMap[1] = mapY + 1;
			if(mapData[mapY + 1][mapX] == 1){
				moveOn = true;
			}else{
				moveOn = false;
			}
			mapOffY = mapPath.getHeight()/2;
			return mapData[mapY + 1][mapX];
		}
		return 0;
	}
	int goL(int mapX,int mapY){
		if(mapX == 0)return 0;
		
		if(mapData[mapY][mapX - 1] == 2){
			return 0;
		}else if(mapData[mapY][mapX - 1] > 0){
			CurMap[0] = mapX - 1;
			CurMap[1] = mapY;
			if(mapData[mapY][mapX - 1] == 1){
				moveOn = true;
			}else{
				moveOn = false;
			}
			mapOffX = -mapPath.getWidth()/2;
			return mapData[mapY][mapX - 1];
		}
		return 0;
	}
	int goR(int mapX,int mapY){
		if(mapX == mapData[0].length - 1)return 0;
		
		if(mapData[mapY][mapX + 1] == 2){
			return 0;
		}else if(mapData[mapY][mapX + 1] > 0){
			CurMap[0] = mapX + 1;
			CurMap[1] = mapY;
			if(mapData[mapY][mapX + 1] == 1){
				moveOn = true;
			}else{
				moveOn = false;
			}
			mapOffX = mapPath.getWidth()/2;
			return mapData[mapY][mapX + 1];
		}
		return 0;
	}
	/**
	 * Moves to the following map (at most maxMapId) and puts the cursor on its 51 exit; preMap
	 * below does the same with the 50 exit.
	 */
	void nextMap(){
		if(mapId < maxMapId)
			mapId ++;
		mapData = getMapTemp(mapId);
		for(int i = 0;i < mapData.length;i ++){
			for(int j = 0;j < mapData[0].length;j ++){
				if(mapData[i][j] == 51){
					CurMap[0] = j;
					CurMap[1] = i;
					// Setting i past the end ends the outer loop too; if no exit is found, CurMap
					// keeps its old value.
					i = mapData.length;
					break;
				}
			}
		}
		openMap(CurMap[0],CurMap[1]);
	}
	void preMap(){
		if(mapId > 0)
			mapId --;
		mapData = getMapTemp(mapId);
		for(int i = 0;i < mapData.length;i ++){
			for(int j = 0;j < mapData[0].length;j ++){
				if(mapData[i][j] == 50){
					CurMap[0] = j;
					CurMap[1] = i;
					i = mapData.length;
					break;
				}
			}
		}
		openMap(CurMap[0],CurMap[1]);
	}
	/**
	 * Returns the cached working copy of a map, building a row-by-row copy on first use so the
	 * constant tables are never changed.
	 */
	int [][] getMapTemp(int mapId){
		System.out.println("getMapTemp "+mapId + " " + mapTemp);
		if(mapTemp == null){
			mapTemp = new int[4][][];
		}
		
		int [][] temp;
		if(mapId == 0){
			temp = mapData1;
		}else if(mapId == 1){
			temp = mapData2;
		}else if(mapId == 2){
			temp = mapData3;
		}else{
			temp = mapData4;
		}
		
		// Only the first build applies the fullVersion change, so later calls keep cells opened in
		// play.
		if(mapTemp[mapId] == null){
			int [][] map = new int[temp.length][];
			for(int i = 0;i < map.length;i ++){
				map[i] = new int[temp[i].length];
				for(int j = 0;j < map[i].length;j ++){
					map[i][j] = temp[i][j];
				}
			}
			mapTemp[mapId] = map;
			
			// For example 56 becomes 5 and every 2 becomes 1.
			if(fullVersion){
				for(int i = 0;i < map.length;i ++){
					for(int j = 0;j < map[i].length;j ++){
						if(map[i][j] > 53){
							map[i][j] -= 51;
						}else if(map[i][j] == 2){
							map[i][j] = 1;
						}
					}
				}
			}
		}
		return mapTemp[mapId];
	}
	
	/**
	 * Unlike getMapTemp, always builds a new copy and overwrites the cache entry, so earlier
	 * progress on that map is lost.
	 */
	int [][] getMap(int mapId){
		System.out.println("getMap "+mapId + " " + mapTemp);
		if(mapTemp == null){
			mapTemp = new int[4][][];
		}
		
		int [][] temp;
		if(mapId == 0){
			temp = mapData1;
		}else if(mapId == 1){
			temp = mapData2;
		}else if(mapId == 2){
			temp = mapData3;
		}else{
			temp = mapData4;
		}
		
		int [][] map = new int[temp.length][];
		for(int i = 0;i < map.length;i ++){
			map[i] = new int[temp[i].length];
			for(int j = 0;j < map[i].length;j ++){
				map[i][j] = temp[i][j];
			}
		}
		mapTemp[mapId] = map;
		
		if(fullVersion){
			for(int i = 0;i < map.length;i ++){
				for(int j = 0;j < map[i].length;j ++){
					if(map[i][j] > 53){
						map[i][j] -= 51;
					}else if(map[i][j] == 2){
						map[i][j] = 1;
					}
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Takes column i and row j, while mapData is indexed [row][column]. Values above 51 drop by
	 * 50: 56 becomes 6, while the exits 50 and 51 are left unchanged. Every locked corridor
	 * connected to this cell through other locked corridors is then opened.
	 */
	void openMap(int i, int j) {
		System.out.println("openMAP " +  mapData[j][i]);
		if(mapData[j][i] > 51){
			mapData[j][i] -= 50;
		}
		
		// Only this cell is lowered; neighbouring stage and exit cells keep their values and end
		// the spread.
		openU(i,j);
		openL(i,j);
		openD(i,j);
		openR(i,j);
	}

	/**
	 * openU, openD, openL and openR form a flood fill over cells with value 2: each cell is set to
	 * 1 before recursing, so none is visited twice and the fill stops at any other value. In
	 * mapData1, opening 54 at column 0, row 1 opens the two corridor cells to its right and stops
	 * at 55.
	 */
	void openU(int i, int j) {
		if(j > 0 && mapData[j - 1][i] == 2){
			mapData[j - 1][i] = 1;
			openL(i, j - 1);
			openU(i, j - 1);
			openR(i, j - 1);
		}
	}

	void openD(int i, int j) {
		if(j < mapData.length - 1 && mapData[j + 1][i] == 2){
			mapData[j + 1][i] = 1;
			openL(i, j + 1);
			openD(i, j + 1);
			openR(i, j + 1);
		}
	}

	void openL(int i, int j) {
		if(i > 0 && mapData[j][i - 1] == 2){
			mapData[j][i - 1] = 1;
			openU(i - 1, j);
			openL(i - 1, j);
			openD(i - 1, j);
		}
	}

	void openR(int i, int j) {
		if(i < mapData[0].length - 1 && mapData[j][i + 1] == 2){
			mapData[j][i + 1] = 1;
			openU(i + 1, j);
			openR(i + 1, j);
			openD(i + 1, j);
		}
	}

	/**
	 * Draws one cell from the 2 x 2 mapPath sheet, skipping cells entirely under a border and
	 * clipping ones partly under it.
	 */
	void drawMapPath(Graphics g,int hx,int hy,int type){
		int x = hx;
		int y = hy;
		int w = mapPath.getWidth()/2;
		// A cell starting at x 20 with a 29-pixel border gets lw 9, so only its part from x 29 on
		// is shown.
		if(x+w < mapFrmW || hx > width - mapFrmW)
			return;
		int lw = 0;
		int rw = 0;
		if(x < mapFrmW)
				lw = mapFrmW - x;
		if(x+w > width - mapFrmW)
			rw = x+w - width +mapFrmW;
    	int h = mapPath.getHeight()/2;
		// Frame choice: 1 uses column 0 row 1, 2 uses column 1 row 1, values above 50 column 1 row
		// 0, and all others, 50 among them, column 0 row 0.
		int i = 0,j = 0;
		if(type == 1)
			j = 1;
		else if(type == 2){
			i = 1;
			j = 1;
		}else if(type > 2 && type < 50 || type < 1){
			
		}else if(type > 50){
			i = 1;
		}
		g.setClip(x + lw, y, w - lw - rw, h);
		g.drawImage(mapPath, x - i*w, y - j*h, 0);
	}
	
	/**
	 * Loads every image the map and play screens draw and creates tc, so it must run before those
	 * screens are shown.
	 */
	void loadRes(){
		gameFrm = Func.crtImg("/gameFrm.png");
		arrow = Func.crtImg("/arrow.png");
		cur = Func.crtImg("/cur.png");
		mapFrm = Func.crtImg("/mapFrm.png");
		mapPath = Func.crtImg("/mapPath.png");
		num = Func.crtImg("/num.png");
		softL = Func.crtImg("/softL.png");
		softR = Func.crtImg("/softR.png");
		bottomFrm = Func.crtImg("/bottomFrm.png");
		sArrow = Func.crtImg("/sArrow.png");
		tc = new TopHack();
	}
	/**
	 * Drops the image references and asks tc to release its own; tc itself is kept.
	 */
	void releaseRes(){
		gameFrm = null;
		arrow = null;
		cur = null;
		mapFrm = null;
		mapPath = null;
		num = null;
		softL = null;
		softR = null;
		bottomFrm = null;
		sArrow = null;
		if(tc != null)
			tc.releaseRes();
	}
	
	/**
	 * Writes -1 into slot 1, which readDatas treats as having no save.
	 */
	void deleteDatas(){
		System.out.println("deleting start");
		if(gr == null)
			gr = new GameRMS(savekey);
		
		if(gr.isHaveRMS()){
			gr.setInt(-1, 1);
		}
		System.out.println("deleted");
	}
	
	/**
	 * Layout: 1 map id, 2 cursor column, 3 cursor row, 4 role, count per map at (5, i), and for
	 * map i the row and column of each opened stage at (i+6, 2k) and (i+6, 2k+1).
	 */
	void saveDatas(){
		System.out.println("save start");
		if(gr == null)
			gr = new GameRMS(savekey);
		if(gr.isHaveRMS()){
			gr.setInt(mapId, 1);
			gr.setInt(CurMap[0], 2);
			gr.setInt(CurMap[1], 3);
			gr.setInt(tc.roleId, 4);
			gr.setInt(0,5);
			for(int i = 0; i < 4;i ++){
				int [][] tempMap = getMapTemp(i);
				int nums = 0;
				
				gr.setInt(0,i+6,0);
				for(int m = 0; m < tempMap.length;m ++){
					for(int n = 0; n < tempMap[m].length;n ++){
						int t = tempMap[m][n];
						// Only opened stage cells 4..49 are stored; corridors are rebuilt from
						// them on load.
						if(t > 3 && t < 50){
							gr.addInt(m,i+6,nums * 2);
							gr.addInt(n,i+6,nums * 2 + 1);
							System.out.println("save map mxn = "+ m+"x"+n);
							nums ++;
						}
					}
				}
				System.out.println("save map i "+ i+" num "+nums);
				gr.setInt(nums,5,i);
			}
			
		}else{
			// When no store exists yet, the header values are appended in slot order before the
			// per-map data.
			gr.addInt(mapId);
			gr.addInt(CurMap[0]);
			gr.addInt(CurMap[1]);
			gr.addInt(tc.roleId);
			gr.addInt(0);
			
			for(int i = 0; i < 4;i ++){
				int [][] tempMap = getMapTemp(i);
				int nums = 0;
				gr.addInt(0);
				for(int m = 0; m < tempMap.length;m ++){
					for(int n = 0; n < tempMap[m].length;n ++){
						int t = tempMap[m][n];
						if(t > 3 && t < 50){
							gr.addInt(m,i+6,nums * 2);
							gr.addInt(n,i+6,nums * 2 + 1);
							nums ++;
						}
					}
				}
				gr.setInt(nums,5,i);
			}
		}
		System.out.println("save ok");
	}
	
	/**
	 * Restores position and role, then rebuilds every map from its table and replays openMap on
	 * each stored cell; returns false when no save exists or it was deleted.
	 */
	boolean readDatas(){
		System.out.println("read start");
		if(gr == null){
			gr = new GameRMS(savekey);
		}
		if(gr.isHaveRMS() ){
			int id = gr.ReadInt(1);
			
			// -1 is the mark written by deleteDatas.
			if(id == -1){
				return false;
			}
			mapId = id;
			System.out.println("mapId = "+ mapId);
			CurMap[0] = gr.ReadInt(2);
			CurMap[1] = gr.ReadInt(3);
			tc.roleId = gr.ReadInt(4);
			
			for(int i = 0;i < 4;i ++){
				mapData = getMapTemp(i);
				
				int nums = gr.ReadInt(5,i);
				System.out.println("map nums = "+ nums);
				
				for(int m = 0; m < nums;m ++){
					// The column is read from the odd slot and the row from the even one, matching
					// the order saveDatas writes them.
					int column = gr.ReadInt(i+6,m*2+1),row = gr.ReadInt(i+6,m*2);
					System.out.println("read i "+i+" <"+column+","+row+">");
					// A stored cell at row 1, column 0 of the first map holds 54 in the fresh
					// copy, so openMap lowers it to 4 and reopens its corridors.
					openMap(column,row);
				}
			}
			System.out.println("read ok");
			return true;
		}
		return false;
		
	}
}
