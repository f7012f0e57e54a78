import javax.microedition.lcdui.Font;

public class Set {
	
	static Font f=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * The layout values below assume a 240 by 320 screen.
	 */
	static int width=240;
	static int height=320;
	static int loadingX=92;
	static int loadingY=100;
	static int stringYOff=0;
	static int stringRate=8;
	
	static int textW=150;    //dialogWidth
	static int textH=158;    //dialogHeight
	static int menuStrY=282;
	static int talkH=40;
	static int softRLY=0;    //soft key images Y offset
	static int titleMenuY=0; //subtitle row Y offset
	static int gameMenuY=0;  //pause menu Y offset
	/**
	 * The logo holds up to 19 * 15 = 285 characters.
	 */
	static int LogoCol=19;   //number of chars in a line for logo
	static int LogoRow =15;  //number of rows of logo together
	static int gZoneY=37;    //logo top Y
	
	static boolean lowerVersion=false;
	//true: show graphical logo only, false: show big logo
	
	static boolean midMusic=true;
	
	static boolean RConfirm=false;
	
	
	//Key codes for action
	static final int KEY_UP = -1;
	/**
	 * Key codes are negative platform values, so they never clash with character keys.
	 */
	static final int KEY_DOWN = -2;
	static final int KEY_LEFT = -3;
	static final int KEY_RIGHT = -4;

	static final int KEY_FIRE = -5;
	static final int SOFT_L = -6;
	static final int SOFT_R = -7;

	static final int SOFT_C = -8;
	static final int SOFT_BACK = -11;

	static int FrameRate=10;
	
}
