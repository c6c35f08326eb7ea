/*
 * Loads the game's packed resources from the asset folder and keeps images and animation frames
 * reference-counted, so a purge pass frees what nothing references any more and loads what is
 * newly referenced. It decodes the bit-packed frame and draw tables to put sprites on screen. Its
 * run method is the game loop: about every 33 ms it calls updateKeyStates, which reads the latched
 * key and pointer and may set PressKey, then updateWorld, which acts on PressKey, then update,
 * which asks for a repaint that ends in paint. The static nStatus picks the screen for all three,
 * so a status change made in one tick shows in the next paint. Key and touch callbacks store state
 * that getKey and getPointer consume once per tick; in the paused status they resume the game
 * directly. Settings, saves and purchase rewards go through short-lived RMSMg objects.
 */
package com.yc;
import android.graphics.Bitmap;
import com.obvator.W1.GameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Player;
import android.util.Log;
import java.io.DataOutputStream;
import com.obvator.W1.GameThread;
import android.graphics.Point;
import android.widget.Toast;
import android.content.Intent;
import android.net.Uri;
import sevn.android.api.media.Manager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.gametowin.gtwgamesdk.GTWGame;

/**
 * Display and state holder for the game. It runs as a Runnable, and its constructor reads the
 * packed resource header that the later loading code depends on.
 * Owns the screen state (nStatus) and the UI frame data, and draws whichever screen is active.
 * Several animation counters advance inside paint, so the drawing rate sets the animation speed.
 */
public class MainDisp implements Runnable {
	/**
	 * Element type codes for loadData and writeData; the switch in both compares against the same
	 * literal values 0 to 3.
	 */
	static final byte	DT_STRING		= 0;
	static final byte	DT_INT			= 1;
	static final byte	DT_SHORT		= 2;
	static final byte	DT_BYTE			= 3;
	static final byte	IDS_MENUS		= 0;
	static final byte	IDS_MENUR		= 1;
	static final byte	IDS_STUDIO		= 2;
	static final byte	IDS_HELP		= 3;
	static final byte	IDS_INFO		= 4;
	static final byte	IDS_CMD			= 5;
	static final byte	IDS_LOAD		= 6;
	static final byte	IDS_MAP			= 7;
	static final byte	IDS_STRING		= 8;
	static final byte	IDS_TIPS		= 9;
	static final byte	IDS_SAVEMAP		= 10;
	static final byte	IDS_MENUS2		= 11;
	static final byte	IDS_ABOUT		= 12;
	static final byte	IDS_JJC			= 13;
	static final byte	IDS_PLAYERINFO	= 14;
	static final byte	IDS_LEVEL		= 16;
	static final byte	IDS_POINTINFO	= 17;
	static final byte	IDS_TASK		= 18;
	static final byte	IDS_SMS			= 11;

	public static final int	FULL_ALPHA		= 255;

	public static final int	screen_320		= 320;
	public static final int	screen_480		= 480;
	public static final int	screen_800		= 800;
	public static final int	screen_854		= 854;
	public static final int	screen_middle	= 600;
	public static int		lastSaveID		= -1;

	/**
	 * updateWorld compares this with 600; below it, the joystick and attack radii and the touch
	 * margins get smaller fixed values.
	 */
	public static int		screen_device	= screen_854;
	/**
	 * Filled from the resource header only when its device flag is set. decWidth and decHeight are
	 * the design resolution that every draw and hit test uses, and run divides the real screen
	 * size by them to get the px and py scale factors.
	 */
	static byte				decID			= 0;
	public static short		decWidth, decHeight;
	public static int		screenWidth;
	public static int		screenHeight;

	protected static Font	font			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * While true, the game loop only sleeps 33 ms per tick and skips updateWorld and the repaint;
	 * hideNotify sets it, and showNotify and Fin_turnStatus clear it.
	 */
	public static boolean	bSleepThread	= false;
	/**
	 * UI node whose parts drawString uses as digit glyphs and whose frame 0 places the joystick
	 * and the attack button.
	 */
	public static Vector	uiSTRole		= new Vector();
	public static boolean	bFirstReadInfo	= false;

	// 菜单对话框ID
	final static byte		MOK				= 0x01;
	final static byte		MCANCEL			= 0x02;
	final static byte		MCLOSE			= 0x04;
	final static byte		MUPDATE			= 0x08;

	/**
	 * Negative codes are the soft and arrow keys; digits, star and pound use their character
	 * codes, so '0' is 48. KEY_PAUSE is a made-up code that keyPressed and pointerPressed use to
	 * leave the paused status 102.
	 */
	final static int		KEY_CLEAR		= -8;
	final static int		KEY_MENU		= -9;
	public static final int	KEY_UP_ARROW	= -1;
	public static final int	KEY_DOWN_ARROW	= -2;
	public static final int	KEY_LEFT_ARROW	= -3;
	public static final int	KEY_RIGHT_ARROW	= -4;
	public static final int	KEY_SOFTKEY3	= -5;
	public static final int	KEY_SOFTKEY1	= -6;
	public static final int	KEY_SOFTKEY2	= -7;
	public static final int	KEY_TOPRIGHT	= -10;
	public static final int	KEY_TOPLEFT		= -11;
	public static final int	KEY_BOTTOMLEFT	= -12;
	public static final int	KEY_BOTTOMRIGHT	= -13;
	public static final int	KEY_NUM0		= 48;
	public static final int	KEY_NUM1		= 49;
	public static final int	KEY_NUM2		= 50;
	public static final int	KEY_NUM3		= 51;
	public static final int	KEY_NUM4		= 52;
	public static final int	KEY_NUM5		= 53;
	public static final int	KEY_NUM6		= 54;
	public static final int	KEY_NUM7		= 55;
	public static final int	KEY_NUM8		= 56;
	public static final int	KEY_NUM9		= 57;
	public static final int	KEY_STAR		= 42;
	public static final int	KEY_POUND		= 35;
	public static final int	KEY_PAUSE		= 100;

	public static final int	imputTopLeft		= 0;
	public static final int	imputBottomRight	= 1;
	public static final int	confirmTopLeft		= 2;
	public static final int	confirmBottomRight	= 3;

	static boolean			sound_show		= false;
	/**
	 * While set, paint shows exitImg or lastImg according to num instead of the status screen.
	 */
	static boolean			link_show		= false;
	/**
	 * updateKeyStates clears isDragged when the packed pointer value is the same as on the
	 * previous tick; pointerReleased clears it too.
	 */
	public static boolean	isDragged		= false;
	public static boolean	isDraggedOld	= false;
	public static boolean	isDragged_Up_Stop	= false;
	/**
	 * Zeroed in updateKeyStates on any tick with no pointer report.
	 */
	public int	DirectButtonX;
	public int	DirectButtonY;
	Image	EffectBuffer;
	public String	PlayerInfo[];

	public int	RectH;
	public int	RectW;
	public int	RectX;
	public int	RectY;
	public int	RectY2;
	protected RMSMg	Rms;

	public int		SelectStage;
	public byte SelectStageDifficulty;
	public byte StageDifficulty[];
	public byte StageOpen[];
	public byte StagePingjia[];
	private int additiveFrameCount;
	protected int[]		aera;		// 程序中使用的相关区域大小
	protected int		alpha;

	private int	arms;
	Bitmap bitmap;
	public Bitmap cover1;

	private int	fps;

	public Games		game;
	Graphics	gg;
	private int	imgDrawsPerSecond;
	private int	imgDrawCount;
	private long	lastSystemTime;
	Player		mplayer;

	public short	nEndPointX;

	protected byte	nInfoSelect;
	protected byte	nInfoType;
	public byte		nLoadPecent;
	int				nMap;

	private byte	nMenuLine;
	private int	nMenuX;									// 菜单绘制位置
	private int	nMenuY;
	public int	nOffsetX1;
	public int	nOffsetX2;
	public int	nOffsetX3;
	public int	nOffsetX4;
	public int	nOffsetX5;
	public int	nOffsetX6;
	public int	nOffsetY;
	public byte	nOldStatus;
	public short	nPointX;
	public short	nPointY;
	public byte	nPreDialogStatus;
	public byte	nSaveMainStatus;

	public byte	nSaveStatus;
	public short	nStartPointX;
	public short	nStartPointY;

	private long now; // 时间
	private String strAbout[];

	private String		strHelp[];
	protected String[]	strOpt;
	public String		strSendFail[];
	public String		strSendOk[];
	public String		strSending[];
	private Thread		thread;
	private String		strResource		= "res.png";
	private String		strUIResource	= "resUI.bin";
	private String		strDataSets		= "resDataSets.bin";

	private String		strFiles		= "resFiles.bin";
	private String		strImg			= "resimg.png";
	private String		resFrame		= "resFrame.bin";
	private boolean		bLoadShow		= true;	// 加载进度显示
	public boolean		bDrawLoad		= true;
	/**
	 * Four extra UI nodes that Fin_freeData releases along with the shared ones.
	 */
	private Vector[]	vctUI			= new Vector[4];
	public boolean		isAuto_Screen	= true;
	/**
	 * Pairs of bytes read from the header: even slots hold a device key code and odd slots the
	 * code that mapKey turns it into.
	 */
	public byte[]		keyTable		= null;
	/**
	 * Held-key latch. keyPressed stores the mapped code here and getKey returns it on each tick
	 * until a release is seen; nPressed, nReleased and nStop decide how long it stays.
	 */
	private int			nKey			= 0;

	/**
	 * getKey swallows the key and counts this down while it is positive; keyPressed only ever sets
	 * it to -1 or 0, and both let the key through.
	 */
	private byte		nPressed		= 0;

	/**
	 * Counts ticks after a release. While it is positive, a new press sets nPressed to 0 instead
	 * of -1, and getKey decrements it once per call.
	 */
	private byte		nReleased		= 0;

	/**
	 * Set to -1 by keyReleased. The next getKey still returns the held key once, then clears the
	 * latch and sets nReleased to 16.
	 */
	public int			nStop			= 0;	// 是否锁定界面

	/**
	 * Counts down from 150 during the logo phase of run, then up by one per loop tick. paint
	 * divides it for animation frames, so nTimer / 3 shows each frame for three ticks.
	 */
	public int			nTimer			= 0;
	/**
	 * Height of one text line plus 2 pixels. Scroll limits divide the usable height by it, and
	 * runLoop turns a drag longer than it into one scroll step.
	 */
	protected byte		nLineH	= (byte) (font.getHeight() + 2);

	/**
	 * UI node for panel tiles, arrows and borders; element 1 is its frame sequence, as in every
	 * node resLoadUI builds.
	 */
	public Vector uiMenu	= new Vector();

	protected Vector		uiImg		= new Vector();

	/**
	 * Read by the loop in run on every pass, so it is volatile to make a stop request from another
	 * thread visible.
	 */
	public volatile boolean	bStopThread	= false;	// 线程是否停止

	/**
	 * Status codes. The code compares nStatus against literal numbers that match these: 100 title
	 * menu, 101 in game, 102 paused, 103 save and load screen, 106 link screen, 107 sound prompt,
	 * 108 opening animation.
	 */
	private final byte STLogo = 0, STStart = 99;
	public final byte STRun = 101, STPause = 102, STRms = 103, STLoading = 104,
			STDialogue = 105, STLink = 106, STMusic = 107, STAnimation = 108, STHiScore = 109,
			STUpLoadScore = 110,STTengxunLink = 111;
	/**
	 * Title menu item indices; doSelect switches on the same values, and MSelectPlayer equals the
	 * slot selection status 120.
	 */
	public final byte	MNewGame = 0, MLoadGame = 6, MOption = 1, MHelp = 2, MAbout = 5, MMoreGame = 4, MQuit = 3,MSelectPlayer=120;
	
	public boolean ShopOpen=true;
	public boolean ReturnHomeOpen=false;
	public boolean PKOpen=false;
	public final static byte STMenu = 100;
	// 设置选项
	protected boolean		bSound			= true;
	protected boolean		bSoundEffect	= true;
	/**
	 * soundLevel is 0 when muted and otherwise the music level; savedSoundLevel keeps the last
	 * chosen level so leaving the link screen can restore the music.
	 */
	protected byte			soundLevel		= 1;
	protected boolean		RmsSave			= false;
	protected int			savedSoundLevel	= 0;

	protected byte			soundEffectsLevel	= 1;
	protected byte			imageQualityLevel	= 0;	// 画质
	protected byte			randomPointLevel	= 0;	// 随机点
	private byte			startCover		= 0;
	private String[]		strMenu			= null;	// 菜单
	protected Vector		uiSTStatus		= new Vector();		// 状态效果集
	protected Vector		uiNumValue		= new Vector();
	protected Vector		uiNumValue2		= new Vector();
	protected Vector		uiBigNumValue	= new Vector();
	protected Vector		uiStartMenu		= new Vector();
	protected Vector		uiStartMenuA	= new Vector();
	protected Vector		uiLoading		= new Vector();
	protected Vector		uiTitle			= new Vector();
	protected Vector		uiAnimation1	= new Vector();
	protected Vector		uiAnimation2	= new Vector();
	protected Vector		uiAnimation3	= new Vector();
	protected Vector		uiAnimation4	= new Vector();
	protected Vector		uiAnimation5	= new Vector();
	protected Vector		uiSelectPlayer1	= new Vector();
	protected Vector		uiSelectPlayer2	= new Vector();
	protected Vector		uiSelectPlayer3	= new Vector();
	
	// unit data
	protected Vector		nSkillData		= new Vector();
	protected Vector		nCharacterData	= new Vector();
	protected Vector		nAttackData		= new Vector();
	protected Vector		nFurnishmentData= new Vector();
	protected Vector		nCompountData	= new Vector();
	protected Vector		nItemData		= new Vector();
	protected Vector		nPotionsData	= new Vector();
	protected Vector		nTaskData		= new Vector();
	protected Vector		nPetData		= new Vector();
	protected Vector		nTalentData		= new Vector();
	protected Vector		nStageData		= new Vector();
	/**
	 * Opening-animation counters. paint adds one to the time of the clip shown on each paint and
	 * shows frame time / 3. updateKeyStates moves to the next clip when the time reaches three
	 * times the clip's frame count minus one, so each frame shows for three paints.
	 */
	public int	nLoadingTime					= 0;
	public int	nAnimationIndex					= 0;
	public int	nAnimationTime1					= 0;
	public int	nAnimationTime2					= 0;
	public int	nAnimationTime3					= 0;
	public int	nAnimationTime4					= 0;
	public int	nAnimationTime5					= 0;
	public int	nAnimationLength1				= 0;
	public int	nAnimationLength2				= 0;
	public int	nAnimationLength3				= 0;
	public int	nAnimationLength4				= 0;
	public int	nAnimationLength5				= 0;
	
	
	/**
	 * Slot 0 holds the background music. Fin_LoadMusic puts ids above 20 in slot nID - 20, so the
	 * 14 slots take effect ids up to 33.
	 */
	Player			nplayer[]	= new Player[14];

	/**
	 * Index and loop count of the music last started, kept so Fin_turnStatus can restart the same
	 * track after a pause.
	 */
	byte	nSoundIndex	= -1;
	byte	nSoundCount	= -1;

	// sms相关
	protected byte			revive	= 0; // 复活方式

	protected byte[]		nSMSData		= new byte[2];			// 短信计数
	/**
	 * The pay methods set single entries of nSMSEver to 1 before saving the settings.
	 */
	protected byte[]		nSMSEver		= new byte[8];			// 短信收费点
	protected byte[]		nSMSSendNum		= new byte[12];			// 用户发送号码

	protected byte			TipsNum	= 0;
	boolean Bversion = true;
	boolean	BIsLoading					= false;

	int		nLogoTime				= 0;

	boolean	PressKey				= false;
	boolean	initGame				= false;
	boolean initLoading = false;
	boolean isInfoTalk				= false;

	int		iReturn					= 0;
	private short		nBasicOperateTime = 10;
	
	/**
	 * Item type codes counting up from 1, so TypeHp is 9, TypeJewel 11, TypePet 16 and TypeHun 18.
	 */
	public final byte 	TypeWeapon 		= 1,
						TypeHead 		= TypeWeapon + 1,
						TypeArmor 		= TypeHead + 1,
						TypeBoots 		= TypeArmor + 1,
						TypeShield 		= TypeBoots + 1,
						TypeRing 		= TypeShield + 1,
						TypeNecklace 	= TypeRing + 1,
						TypeWinds 		= TypeNecklace + 1,
						TypeHp 			= TypeWinds + 1,
						TypeMp 			= TypeHp + 1,
						TypeJewel 		= TypeMp + 1,
						TypeFm 			= TypeJewel + 1,
						TypeJinglian 	= TypeFm + 1,
						TypeFudai 		= TypeJinglian + 1,
						TypeHuiCheng 	= TypeFudai + 1,
						TypePet 		= TypeHuiCheng + 1,
						TypeSucai 		= TypePet + 1,
						TypeHun 		= TypeSucai + 1;
	public final byte IconMoney = 64,
						IconHun = 65,
						IconDiamonds=66,
						IconMoneyS=15,
						IconDiamondsS=16;
	public boolean bShowTouchArea = false;
	public String SelectPlayerInfo[]={""};
	public int		SelectPlayerType=0;
	public boolean AttackButtonDown=false;
	public boolean QTEButton1 = false;
	public boolean QTEButton2 = false;
	public boolean QTEButton3 = false;
	
	public Image cover;
	int imageBit=24;
	public int deltaY = 230;
	/**
	 * Background track for each stage, indexed by game.TollGate; runOption starts
	 * sound[game.TollGate] when music is switched on during play.
	 */
	public byte[] sound = {
		0, 0, 0, 0, 3, 0, 0, 0, 0, 4,
		2, 2, 2, 2, 4, 0, 0, 0, 0, 4,
		0, 2, 2, 4, 3, 3, 3, 4, 0, 0,
		0, 0, 0, 4, 0, 0, 0, 0, 0, 4,
		0, 0, 0, 0, 0, 0, 4, 2, 2, 2,
		2, 2, 4, 0, 0, 0, 0, 0, 0, 4,
		3, 0, 0, 0, 0, 4, 2, 2, 2, 2,
		4, 3, 3, 0, 0, 0, 4, 0, 0, 0,
		0, 4, 0, 0, 0, 0, 0, 0, 0, 4,
		0, 0, 0, 0, 0, 0, 0, 4, 0, 0,
		0, 0, 0, 0, 0, 4, 0, 0, 0, 0,
		0, 0, 4, 0, 0, 0, 0, 0, 0, 0
	};
	int num = 0;
	Image exitImg = null;
	Image lastImg = null;
	public boolean isPVPMode = false;
	public final boolean SaveMode = true;
	public boolean sms_canvas = false;
	/**
	 * Pixel values that Fin_LightArray and Fin_BatLightArray treat as see-through: a pixel equal
	 * to either is written as ntestAlp and gets no new alpha.
	 */
	public int ntestRGB = -65281;
	public int ntestAlp = 1677215;
	boolean GrayScreen = false;
	public short nPoint = 0;
	public int currentPoint = 0;
	public int firstPoint = 0;
	public int lastPoint = 0;
	public int oldPoint = 0;
	public short nEndPointY = 0;
	public boolean resetPoint = false;
	/**
	 * Up to 19 touch rectangles, each holding x1, y1, x2, y2 and a key code. A key of 0 marks the
	 * slot unused, and PointerArea returns the key of the first slot that holds the point.
	 */
	public int[][] pointerRect = new int[19][5];
	String cursor = "";
	boolean isCursor = false;
	public short[] rect_TISHI = null;
	int offsetCN = 0;
	private Runtime runtime = Runtime.getRuntime();
	public boolean isMovingFlag = false;

	/**
	 * Offset tables from the resource header. Table 1 gives data sets, 2 raw files, 3 only its
	 * length as the image count, 4 UI nodes, 5 its length as the map count, and 6 frame offsets in
	 * resFrame.bin.
	 */
	private int[][]		nResPos;
	/**
	 * Loaded images indexed by image id, each read from "/<id>.png"; an entry is null while its
	 * count in nImgCount is zero or less.
	 */
	protected Image[]	drawImg;
	/**
	 * Reference counts per image id and per frame id. resetDib frees an entry when its count is
	 * zero or less, and loads it when the count is positive and the entry is missing.
	 */
	private byte[]		nImgCount;
	private static byte[]	nFramCount;
	protected String[]	strGameData;
	protected int[]		nGameData;
	protected int[]		nArea;
	protected short[]	nUIRplcmt;
	/**
	 * Two ints per draw entry. The first holds the image id in bits 22-31, the source x plus 1024
	 * in bits 11-21 and the source y plus 1024 in bits 0-10. The second holds the transform code
	 * in bits 24-31, the width in bits 12-23 and the height in bits 0-11.
	 */
	protected int[]		nDrawPos;
	/**
	 * Per frame, one packed int per part. Bits 24-31 equal to 0xFF mean the part draws nothing,
	 * bits 20-31 give the draw entry, bits 10-19 the x offset plus 512 and bits 0-9 the y offset
	 * plus 512. A part whose x field is 530 is drawn 18 pixels right of the frame origin.
	 */
	protected int[][]	nFramePos;
	/**
	 * Per object. Bits 4-9 of nObjSpeed equal to 1 mark the objects that releaseNoUseClass treats
	 * as characters, and nObjPos holds, per entry, the list of frame ids the object uses.
	 */
	protected int[]		nObjSpeed;
	protected short[][][]	nObjPos;
	
	/**
	 * 初始化
	 */
	public MainDisp() {
		// The header in res.png holds, in this order: a packed count word, the offset tables, a
		// skipped string, the string, int, area and UI tables, the draw entries, the object table,
		// an optional device block and the image swap table. Each read depends on the one before,
		// so the order must match the file.
		try {
			InputStream inData = GameActivity.getInstance().getAssets().open(strResource);
			DataInputStream in = new DataInputStream(inData);
			// The top 8 bits hold the number of offset tables, and bit 23 says whether a device
			// block follows; a word of 0x07800000 gives seven tables and a device block.
			int nSize = in.readInt();
			boolean bDevice = ((nSize >> 23) & 0x01) != 0;
			nResPos = new int[nSize >> 24][];
			for (int i = 0; i < nResPos.length; i++)
				this.nResPos[i] = (int[]) loadData(in, 0, DT_INT);
			// Image slots are sized from table 3. Every count starts at zero, so nothing is loaded
			// until a node or map references it.
			this.drawImg = new Image[this.nResPos[3].length];
			this.nImgCount = new byte[this.drawImg.length];
			for (int i = 0; i < this.nImgCount.length; i++)
				nImgCount[i] = 0;
			// Reads a string that nothing keeps, only to move past it.
			in.readUTF();
			strGameData = (String[]) loadData(in, 0, DT_STRING);
			nGameData = (int[]) loadData(in, 0, DT_INT);
			nArea = (int[]) loadData(in, 0, DT_INT);
			nUIRplcmt = (short[]) loadData(in, 0, DT_SHORT);
			for (int i = 0; i < this.vctUI.length; i++)
				this.vctUI[i] = new Vector();
			// The stored short counts draw entries and each entry takes two ints, so 300 entries
			// mean 600 ints. loadData with a positive count reads exactly that many ints with no
			// length prefix, and its result replaces the array just sized.
			nDrawPos = new int[in.readShort() << 1];
			nDrawPos = (int[]) loadData(in, nDrawPos.length, DT_INT);
			// Frames are not read here; only their slots and counts are made, and resetDib reads a
			// frame from resFrame.bin when it is first counted.
			nSize = this.nResPos[6].length;
			this.nFramePos = new int[nSize][];
			nFramCount = new byte[nSize];
			// A stored value of zero or less gets 256 added, so 0 means 256 objects and -56 means
			// 200.
			nSize = in.readShort();
			if (nSize <= 0)
				nSize += 256;
			this.nObjSpeed = new int[nSize];
			this.nObjPos = new short[nSize][][];
			for (int i = 0; i < nSize; i++) {
				this.nObjSpeed[i] = in.readInt();
				// Each object stores its speed word, then a byte count of entries, each a
				// length-prefixed list of frame ids.
				short posCount = in.readByte();
				this.nObjPos[i] = new short[posCount][];
				for (int j = 0; j < posCount; j++)
					this.nObjPos[i][j] = (short[]) loadData(in, 0, DT_SHORT);
			}
			
			
			// Device block: id, design width and height, then a count of key pairs. loadData reads
			// nc * 2 bytes with no prefix, so three pairs take six bytes.
			if (bDevice) {
				decID = in.readByte();
				decWidth = in.readShort();
				decHeight = in.readShort();
				byte nc = in.readByte();
				if (nc > 0)
					keyTable = (byte[]) loadData(in, nc << 1, DT_BYTE);
			}
			// Swap table: each row lists interchangeable image ids. The PVP copy starts equal to
			// the player's so the two can switch columns apart, and both index arrays start at 0,
			// the first column.
			short lenght = in.readShort();
			if(lenght > 0){
				huanImageId = new short [lenght][];
				huanImageIndex = new short [lenght];
				
				PVP_huanImageId = new short [lenght][];
				PVP_huanImageIndex = new short [lenght];
				for (int i = 0; i < lenght; i++){
					short idCount = in.readShort();
					huanImageId[i] = new short[idCount];
					PVP_huanImageId[i] = new short[idCount];
					for(int j = 0; j < idCount; j++){
						huanImageId[i][j] = in.readShort();
						PVP_huanImageId[i][j] = huanImageId[i][j];
					}
				}
			}
			in.close();
			// Places the description box on the character page; a design height of 480 gives 364.
			deltaY = decHeight/2 + 124;
			
			// Image failures here are only printed, so cover or a logo may stay null.
			try {
				cover	= Image.createImage("/cover.png", true);
				logo1	= Image.createImage("/logo4.png", true);
				logo2	= Image.createImage("/logo2.png", false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Vector data = new Vector();
			resLoadData(0, data);
			UI_SMS.initSmsInfo();
		} catch (Exception e) {
		}
	}
	/**
	 * Rows of interchangeable image ids. Columns 0, 6 and 12 are the base images for characters 0,
	 * 1 and 2, and huanImageIndex holds the column now used per row; drawImg swaps only rows whose
	 * index is above 0.
	 */
	public short huanImageId[][];
	public short huanImageIndex[];
	public short PVP_huanImageId[][];
	public short PVP_huanImageIndex[];

	/**
	 * 释放地图缓存
	 */
	void freeMap(Games map) {
		map.drawObjs.removeAllElements();
		map.buildings.removeAllElements();
		map.npcs.removeAllElements();
		// Counts are dropped before dibInfo and frameInfo are nulled, because resetDib reads them.
		// Flag 0 only decrements, so the freed images stay in memory until a later purge pass.
		resetDib(map.dibInfo, map.frameInfo, 0, false);
		map.dibInfo = null;
		map.frameInfo = null;
		map.strName = null;
		map.mapInfo = null;

		map.nMask = null;
		map.mapItem = null;
		map.strItemInfo = null;
		map.nItemInfo = null;
		map.nMapData = null;
	}

		// 每一个图片资源对应操作人数
    void freeImg()
    {
    	// Puts swap row 0 back on the base column of the selected character (0, 6 or 12), moving
    	// one image reference through replaceUI.
    	if(game.SelectPlayer == 0)
    	{
    		replaceUI(0,0);
    	}
    	else if(game.SelectPlayer == 1)
    	{
    		replaceUI(0,6);
    	}
    	else if(game.SelectPlayer == 2)
    	{
    		replaceUI(0,12);
    	}


    }

    /**
     * Loads map idx into map. freeMap runs first, so an out-of-range index still leaves the map
     * empty before false is returned. Read errors are caught, and the method still refreshes the
     * shared data and resources and returns true.
     */
    boolean resLoadMap(int idx,Games map,boolean bSet)
    {
    	nMap=idx;
    	freeMap(map);
		nLoadPecent = -1;
    	if (nResPos[5]==null || idx<0 || idx>=nResPos[5].length) return false;
    	String strMap="resmap"+idx+".bin";



		// Statuses 99 and above are the title screen and later, where a load shows progress; a
		// random tip line is chosen and the bar starts at 10 percent.
		if(nStatus >= 99)
		{
			TipsNum = (byte)game.getRand(9);
			nLoadPecent = 10;

		}
        DataInputStream in = null;
		InputStream inData = null;
		try {
			inData = GameActivity.getInstance().getAssets().open(strMap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        in = new DataInputStream(inData);
        try
		{
			// Map file layout: name, image list, frame list, the base item strings and ints, 12
			// info bytes, a 5-int mask, optional item pairs, two object lists, extra item sets and
			// then the tile rows.
			map.strName= in.readUTF();
    		map.dibInfo= (short[])loadData(in,0,DT_SHORT);
    		map.frameInfo= (short[])loadData(in,0,DT_SHORT);
    		String[] Items=(String[])loadData(in,0,DT_STRING);
    		int[] nItem=(int[])loadData(in,0,DT_INT);
    		map.mapInfo= new byte[12];
    		in.read(map.mapInfo);
    		map.nMask=(int[])loadData(in,5,DT_INT);
    		short nc=in.readShort();
    		// nc pairs, so nc * 2 shorts with no length prefix.
    		if (nc>0) map.mapItem=(short[])loadData(in,nc*2,DT_SHORT);
    		for(int m=0;m<2;m++)
    		{
				nc = in.readShort();
				map.nObjItem[m]=new short[nc];
				for (int i=0;i<nc;i++) map.nObjItem[m][i]=in.readShort();
			}
    		nc=in.readShort();
            // Slot 0 holds the item set read earlier, so there is one more slot than the stored
            // count.
            map.strItemInfo=new String[nc+1][];
        	map.nItemInfo=new int[nc+1][];
            map.strItemInfo[0]=Items;
            map.nItemInfo[0]=nItem;
            for(int i=0;i<nc;i++)
            {
            	map.strItemInfo[i+1]=(String[])loadData(in,0,DT_STRING);
            	map.nItemInfo[i+1]=(int[])loadData(in,0,DT_INT);
            }

            // Width and height are stored as unsigned bytes; a stored -56 becomes 200.
            short mw=(short)in.readByte();
            short mh=(short)in.readByte();
            if (mw<0) mw+=256;
            if (mh<0) mh+=256;
            map.nMapData= new int[mh][];
            for (int i=0;i<mh;i++)  {
				map.nMapData[i]= (int[])loadData(in,mw,DT_INT);
			}
            // Derived from info bytes 6 to 9 and the map size. With info bytes 6 and 9 equal to 16
            // and 8 on a 20 by 10 map, entry 8 is 16 * 20 + 8 * 10 = 400.
            map.nWorkData[8]=(short)(map.mapInfo[6]*mw + map.mapInfo[9]*mh);
            map.nWorkData[9]=(short)(map.mapInfo[8]*mh + map.mapInfo[7]*mw);
            map.nWorkData[10]=mw;
            map.nWorkData[11]=mh;
		} catch (Exception e) {
		}
        try{
            in.close();
            // Fin_LoadData first makes sure the shared UI nodes and data sets exist. resetDib is
            // then told to load objects, which makes it trim game.dibInfo through
            // releaseNoUseClass and count game.dibInfo, not map.dibInfo.
            Fin_LoadData();
            resetDib(map.dibInfo,map.frameInfo,bSet?3:1,true);
			if(nLoadPecent != -1){

				nLoadPecent = 100;
				nLoadPecent = -1;
			}
        }catch (Exception e) {
        }

		return true;
	}
    /**
     * Element 1 of a UI node is its frame sequence; a node with fewer than two elements, or a part
     * of -1, gives -1.
     */
    public int getUIImageId(Vector vData,int nFrame,int nPic)
    {
    	if (vData.size()<2 || nPic==-1) return -1;
    	short[] info=(short[])vData.elementAt(1);
    	return getUIImageId(info,nFrame,nPic);
    }

    /**
     * Follows entry nFrame of the frame list to part nPic of that frame, then to the part's draw
     * entry, and returns that entry's image id; a part marked as drawing nothing gives -1.
     */
    public int getUIImageId(short []info,int nFrame,int nPic)
    {
        int id;
        int nImg[]={info[nFrame]};
        if (notImage(nFramePos[nImg[0]][nPic])) return -1;
        id=(nFramePos[nImg[0]][nPic]>>20) & 0xFFF;
        return (nDrawPos[id<<1]>>22) & 0x3FF;
    }
    /**
     * With imageBit 24 this tests whether bits 24-31 are all ones, since (1 << 8) - 1 is 255.
     */
    private boolean notImage(int aFrames)	// 是否表示没有图片显示
    {
		return ((aFrames >> imageBit)&((1<<(32-imageBit))-1))==((1<<(32-imageBit))-1);
	}
    /**
     * With nc at zero or less, a short count prefix is read first; with nc positive, exactly nc
     * elements are read with no prefix. A count that ends at zero or less, or an unknown type,
     * gives null.
     */
    protected Object loadData(DataInputStream in,int nc,int nClass) throws Exception
	{
		Object  o=null;
		if (nc<=0) nc=in.readShort();
		if (nc>0)
		switch(nClass)
		{
		case 0:{	//String
			String[] str=new String[nc];
			for (int i=0;i<nc;i++) str[i]=in.readUTF();
			o=str;
				};break;
		case 1:{	//int
			int[] is=new int[nc];o=is;
			for (int i=0;i<nc;i++) is[i]=in.readInt();
				};break;
		case 2:{	//short
			short[] ss=new short[nc];o=ss;
			for(int i=0;i<nc;i++) ss[i]=in.readShort();
				};break;
		case 3:{	//byte
			byte[] bs=new byte[nc];o=bs;
			in.read(bs);
			};break;

		default:break;
		}
		return o;
	}
    /**
     * Always writes a short count first, and null writes a count of 0, so loadData with nc 0 reads
     * back the same array, or null for a null or empty one.
     */
    protected void writeData(DataOutputStream out,Object obj,int nClass) throws Exception
   	{
   		if (obj==null)
        {
            out.writeShort(0);return;
        }
   		switch(nClass)
   		{
   		case 0:{	//String
   			String[] str=(String[])obj;
   			out.writeShort(str.length);
   			for (int i=0;i<str.length;i++) out.writeUTF(str[i]);
   				};break;
   		case 1:{	//int
   			int[] data=(int[])obj;
   			out.writeShort(data.length);
   			for (int i=0;i<data.length;i++) out.writeInt(data[i]);
   				};break;
   		case 2:{	//short
   			short[] data=(short[])obj;
            out.writeShort(data.length);
            for(int i=0;i<data.length;i++) out.writeShort(data[i]);
   				};break;
   		case 3:{	//byte
   			byte[] data=(byte[])obj;
   			out.writeShort(data.length);
   			out.write(data);
   			};break;

        default:break;
   		}
   		return;
   	}
   //根据提供的Vector数据读写String和int组合的Data数据集数据
   		//vec:为resLoadData读入的数据集数据
   		//iRow:指定要读写的数据集行数
   		//iCol:指定要读写的数据集列数
   		//nValue:为要设定的整形数值
   		//strValue:为字符串数组，要设定的字符串数据存放于strValue[0]中，读取的字符串数据也存放于strValue[0]中
   		//bSet:是否设定数据集数据
   		//返回值：如果是读取数据则返回数据集的数值。

   	int vecGetSetData(Vector vec,int iRow,int iCol,int nValue,String strValue[],boolean bSet)
   	{
   		// Data sets from resLoadData hold labels at 0, column formats at 1, then for row r a
   		// String[] at 2 + 2r and an int[] at 3 + 2r. A format word's low byte is 0 for string
   		// columns; bits 8-15 give the index in the row array, bits 16-23 a bit offset and bits
   		// 24-31 a bit width.
   		int i,iPos,iOff,iBit,id;
   		int nMask;
   		int dt[];
   		// Row 3 sits at elements 8 and 9. A row past the end, or a column past the format list,
   		// gives 0.
   		i=iRow*2+2;
   		if (i+1>=vec.size()) return 0;
   		int nFmt[]=(int[])vec.elementAt(1);
   		if (iCol>=nFmt.length) return 0;
   		id=nFmt[iCol];
   		iPos=(id>>8)&0xFF;
   		iOff=(id>>16)&0xFF;
   		iBit=(id>>24)&0xFF;
   		if ((id&0xFF)==0)		// Data is String
   		{
       		if (strValue==null) return 0;
       		if (bSet) ((String[])vec.elementAt(i))[iPos]=strValue[0];
       		else strValue[0]=((String[])vec.elementAt(i))[iPos];
   			return 0;
   		}
   		dt=(int[])vec.elementAt(i+1);
   		if (!bSet)
   		{
			// A field of width 8 at offset 4 in the value 0x1234 reads (0x1234 >> 4) & 0xFF =
			// 0x23.
			i=dt[iPos]>>iOff;
			if (iBit<32) i&=(1<<iBit)-1;
           return i;
   		}
		if (iBit>=32) dt[iPos]=nValue;
		else
		{
	        // The set clears the field, then ors in the low bits of nValue, so writing 0x1FF into
	        // an 8-bit field at offset 4 stores 0xFF and leaves the other bits alone. A width of
	        // 32 or more replaces the whole int.
	        nMask=(1<<iBit)-1;
			dt[iPos]&=~(nMask<<iOff);
			dt[iPos]|=(nValue&nMask)<<iOff;
		}
   		return 0;
   	}
   		//ni：为Dib数据
   		//frame:为Frame数据
   		//iFlag:为0表示减少一次Dib及Frame引用计数，为1表示增加一次Dib及Frame引用计数。
   		//iFlag第2位为1时释放不用的资源并加载需要的资源。
   	void resetDib(short ni[],short frame[],int iFlag,boolean isLoadObj)
   	{
   		// Flag bit 0 picks increment or decrement; bit 1 then frees entries whose count is zero or
   		// less and loads the missing ones. With isLoadObj false the image counts come from ni;
   		// with it true, ni is ignored and game.dibInfo is counted after releaseNoUseClass trims
   		// it.
   		short id;
   		int nc;
   		int nCount;
   		int i;
        if (!isLoadObj)
        {
            if (ni!=null)
            for (i=0;i<ni.length;i++)
            {
                if ((id=ni[i])>=0 && id<drawImg.length)
                {
                    if ((iFlag&1)!=0) nImgCount[id]++;
                    else nImgCount[id]--;
                }
            }
        }
   		if (frame!= null)
		for (i=0;i<frame.length;i++)
		{
			if ((id=frame[i])>=0 && id<nFramePos.length)
			{
				if ((iFlag&1)!=0) nFramCount[id]++;
				else nFramCount[id]--;
			}
		}
		// A call with flag 2 and no lists, as replaceUI makes, changes no counts and only frees
		// and loads.
		if ((iFlag&2)!=0)
		{
    		nc=0;
    		for (i=0;i<nFramCount.length;i++)
    		{
    			if(nFramCount[i]<=0)nFramePos[i]=null;
    			else if(nFramePos[i]==null)nc++;
    		}
    		if(nc>0)
			try
			{
				// Frames are read in one forward pass: skip to the first frame's offset, then for
				// each frame either read it, which moves the stream past it, or skip the gap to
				// the next offset. Frames must therefore be read in index order.
				nc=0;
				InputStream inData = GameActivity.getInstance().getAssets().open(resFrame);
				DataInputStream in = new DataInputStream(inData);
	    		in.skipBytes(nResPos[6][0]);
    			for (i=0;i<nFramCount.length;i++)
    			if (nFramCount[i]>0 && nFramePos[i]==null)
    			{
    				nFramePos[i]=(int[])loadData(in,0,DT_INT);nc++;
    			}
    			else if(i+1<nFramCount.length)
    				in.skipBytes(nResPos[6][i+1]-nResPos[6][i]);
         				in.close();
			}catch (Exception e) {
			}
    		nCount=0;
    		if (isLoadObj)
    		{
    			   releaseNoUseClass();		// 删除不用的对象
    		   	   for (i=0;i<game.dibInfo.length;i++)		// 生成加入或减少图片引用计数
    			   if ((id=game.dibInfo[i])>=0 && id<drawImg.length)
    			   {
    				   if ((iFlag&1)!=0) nImgCount[id]++;
    				   else nImgCount[id]--;
    			   }
    		   	   for(i=0;i<nImgCount.length;i++)		// 释放图片或统计要加载个数。
    		   	   {
    				   if (nImgCount[i]<=0) drawImg[i]=null;
    		   		   else if (drawImg[i]==null) nCount++;
    		   	   }
    		}
    		else
    		{
		   	   for(i=0;i<nImgCount.length;i++)		// 释放图片或统计要加载个数。
		   	   {
				   if (nImgCount[i]<=0) drawImg[i]=null;
		   		   else if (drawImg[i]==null) nCount++;
		   	   }
    		}
	    	// Progress starts at 10 if no bar is shown, and the remaining share is spread over the
	    	// images to load. From 10 percent, loading 3 of 6 images shows 10 + 90 * 3 / 6 = 55.
	    	// update() repaints after each image so the bar moves during the load.
	    	if (nCount>0) try								// 加载加入的图片
	        {
	    		if(nStatus >= 99 && nLoadPecent <= 0 && bDrawLoad){
		            nLoadPecent = 10;
		        }
	            nc=0;
	    		int nSavePecent = 100-nLoadPecent;
		    	for (i=0;i<nImgCount.length;i++)
		    	if (nImgCount[i]>0 && drawImg[i]==null)
		    	{
		    		Log("i",i,false);

		    		String FileName="/"+i+".png";
		    		drawImg[i]=Image.createImage(FileName,true);
					nc++;
					if(nStatus >= 99)
		    		{
						if(bDrawLoad)
						{
							nLoadPecent = (byte)(100-nSavePecent+nSavePecent*nc/nCount);
							update();
						}
		    		}
					// Asks for garbage collection after each image whose progress value is even.
					if(nLoadPecent % 2 == 0)
		        		System.gc();
				}
		        if (nLoadPecent >=0 && bDrawLoad && !BIsLoading)
	             {
					nLoadPecent = -1;
	             }
		        // The bar is always hidden when the load ends.
		        nLoadPecent = -1;
			}catch(Exception e){}
    	}
   	}
   	/**
   	 * A UI node holds image ids at 0, the frame sequence at 1 and the frame ids to count at 2.
   	 * Flag 0 only decrements; flag 2 decrements and frees at once.
   	 */
   	void freeUI(Vector vData,int flags)
   	{
		if(vData.size()>0) resetDib((short[])vData.elementAt(0),(short[])vData.elementAt(2),flags,false);
   			   vData.removeAllElements();
   	}
   	   //vData为UI的节点数据
   	boolean resLoadUI(int idx,Vector vData,boolean bSet)
   	{
   		// Reads node idx from resUI.bin into vData, first releasing what vData held. With bSet
   		// false the new counts are only raised and the images wait for the next purge pass; run
   		// loads several nodes this way and passes true on the last, so one pass loads them all.
   		freeUI(vData,0);
   		short ni[]=null;
   		short frame[]=null;
	DataInputStream in = null;
	InputStream inData = null;
	try {
		inData = GameActivity.getInstance().getAssets().open(strUIResource);
	} catch (IOException e1) {
		e1.printStackTrace();
	}
        in = new DataInputStream(inData);
        try{
		in.skip(nResPos[4][idx]);
		ni=(short[])loadData(in,0,DT_SHORT);// 读取dib
		frame=(short[])loadData(in,0,DT_SHORT);// 读取帧
		short[] data=(short[])loadData(in,0,DT_SHORT);
		vData.addElement(ni);
		vData.addElement(data);
		vData.addElement(frame);
        }catch(Exception e){
        }
		try{
	        // Adds 5 percent per node while a bar shows and the value stays under 100.
	        if(nStatus >= 99 && nLoadPecent + 5 < 100 && bDrawLoad){
	            nLoadPecent+=5;
	        }
			 in.close();
			   resetDib(ni,frame,bSet?3:1,false);
 		}catch(Exception e){
        }
		return true;
   	}
    /**
     * Returns the blob with a short length prefix stored at entry iMapId of table 2 in
     * resFiles.bin, or null if the read fails before the array is made.
     */
    byte[] resLoadRes(int iMapId){
		DataInputStream in = null;
		InputStream inData = null;
		byte []byData=null;
		try {
			inData = GameActivity.getInstance().getAssets().open(strFiles);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	        in = new DataInputStream(inData);
	        try{
			in.skip(nResPos[2][iMapId]);
			int iSize=in.readShort();
			byData=new byte[iSize];
			in.read(byData);
	        }catch(Exception e){
	 	        }
	        try{
	 			 in.close();
	 		}catch(Exception e){
	         }
			return byData;
    }
   		//vData为数据集节点数据
   	boolean resLoadData(int idx,Vector vData)
   	{
   		// Reads data set idx from resDataSets.bin: column and row counts, one label and one format
   		// per column, then the per-row counts of strings and ints, then the rows. The vector it
   		// builds has the layout vecGetSetData expects.
   		String[] strLabel;
   		vData.removeAllElements();
	DataInputStream in = null;
	InputStream inData = null;
	try {
		inData = GameActivity.getInstance().getAssets().open(strDataSets);
	} catch (IOException e1) {
		e1.printStackTrace();
	}
        in = new DataInputStream(inData);
        try{
		in.skip(nResPos[1][idx]);
		short nCols=in.readShort();
		short nRows=in.readShort();
		strLabel=(String[])loadData(in,nCols,DT_STRING);
		int[] nFormat=(int[])loadData(in,nCols,DT_INT);
		vData.addElement(strLabel);
		vData.addElement(nFormat);
		short nRowStr=in.readShort();
		short nRowInt=in.readShort();
		for (int i=0;i<nRows;i++)
		{
			String str[]= new String[nRowStr];
			for (int j=0;j<nRowStr;j++) str[j]=in.readUTF();
			vData.addElement(str);
			int nData[]= new int[nRowInt];
			for (int j=0;j<nRowInt;j++) nData[j]=in.readInt();
			vData.addElement(nData);
		}
        }catch(Exception e){
        }
        try{
			 in.close();
		}catch(Exception e){
        }
		return true;
   	}
    /**
     * Draws entry frameIndex of frames at px, py. The index wraps modulo the list, so a growing
     * counter loops the animation, and nPic limits drawing to one part, or -1 draws all. With
     * nRightTurn 0 each part's x offset is negated and faceToLeft mirrors its transform; transform
     * code 4 also sets the fixed mirror flag for drawImg.
     */
    void drawFrame(Graphics g,short[] frames,int px, int py,int frameIndex,int nPic, short[] nClip,boolean isPlayer,int nRightTurn,int scale)
	{
		int[] info={frames[frameIndex%frames.length]};
		info=nFramePos[info[0]];
		int id,right,bottom,ox,oy;
		for (int i=0;i<info.length;i++) {
			if (nPic>=0 && i!=nPic) continue;
			if (((info[i] >> 24) & 0xFF) == 0xFF)// 以0xFF编码表示没有图片显示
				continue;
			id = (info[i] >> 20) & 0xFFF;
			ox = ((info[i] >> 10) & 0x03FF) - 512;		// 显示坐标
			oy = (info[i] & 0x03FF) - 512;
				boolean TRANS_MIRROR_X_FIXED=false;
				boolean faceToLeft=false;
		      if(isPlayer)
			   {
			       int nr= (nDrawPos[(id<<1)+1] >> 24) & 0xFF;
			        if (nRightTurn==0) {
			        	ox=-ox;
			        	faceToLeft=true;
			        }
					if(nr==  4)TRANS_MIRROR_X_FIXED=true;
			   }
				else
				{

					int nr= (nDrawPos[(id<<1)+1] >> 24) & 0xFF;
					if (nRightTurn==0){
			        	ox=-ox;
			        	faceToLeft=true;
					}
					if(nr==4)TRANS_MIRROR_X_FIXED=true;

				}
				if(nClip!=null){
					right=nClip[2];
					bottom=nClip[3];
				}else{
					// Without a clip, the right and bottom limits are the design size.
					right=decWidth;
					bottom=decHeight;
				}
			drawImg(g,id,px+ox,py+oy,nClip,0,right,bottom,isPlayer,scale,TRANS_MIRROR_X_FIXED,faceToLeft);
		}
	}
/**
 * Draws through element 1 of the node with the player flag off, no turn and scale 10.
 */
void drawUI(Graphics g,Vector vData,int x,int y,int nFrame,int nPic, short[] nClip){
		if (vData.size()>=2){
				short[] frames=(short[])vData.elementAt(1);
				drawFrame(g,frames,x,y,nFrame,nPic,nClip,false,-1,10);
		}
	}


	/**
	 * Draws draw entry id centred on px, py. For the player it first applies image swaps, then
	 * decodes the source region and transform, intersects the target box with clip, and stops
	 * early when nothing would be visible.
	 */
	void drawImg(Graphics g,int id,int px,int py,short[] clip,int nOffx,int width,int height,boolean isPlayer,int scale,boolean if_Trans_mirror_fixed,boolean faceToLeft){
		imgDrawCount++;

		// Draw entries take two ints each, so entry 5 starts at int 10.
		id<<=1;
		int imageId = (nDrawPos[id]>>22)&0x3FF;
		//检查是否要跳过绘制图片
		if(imageId<0)return;//不绘制的帧图片
		if(imageId==275){
			return;//此图片不绘制
		}
		//判断是否是自己，如果已有装备，是自己，别人穿越衣服后，是否要改变图片
		if(isPlayer&&game.player!=null && game.player.nFurnishment!=null){
			if(game.player.nFurnishment[0][0]==0&&huanImageId[0][0]==imageId){//有装备，不显示衣服，并且图片id为穿越衣服图片id
				return;
			}else{
				if(huanImageId!=null){
					byte tempChangeID = 0;
					for (int h = 0; h < huanImageId.length; h++) {
						switch (game.SelectPlayer) {
						case 0:
							tempChangeID = 0;
							break;
						case 1:
							tempChangeID = 6;
							break;
						case 2:
							tempChangeID = 12;
							break;
						}
						if(huanImageIndex[h]>0){
							if(huanImageId[h][tempChangeID]==imageId){
								imageId = huanImageId[h][huanImageIndex[h]];
							}
						}
					}
				}
			}
		}else{//别人穿戴衣服显示的时候。
			// In PVP, figures drawn without the player flag follow the same rule through the PVP
			// tables, with the character taken from PVPdata[1].
			if(game.player!=null && game.player.isPVPStatus){//不显示别人穿戴的衣服
				if((game.player!=null && game.player.nFurnishment!=null && game.player.nFurnishment[0][0]==0&&huanImageId[0][0]==imageId)){
					return;
				}else{
					if(PVP_huanImageId!=null){
						byte tempChangeID = 0;
						for (int h = 0; h < PVP_huanImageId.length; h++) {
							switch (game.pk.PVPdata[1]) {
							case 0:
								tempChangeID = 0;
								break;
							case 1:
								tempChangeID = 6;
								break;
							case 2:
								tempChangeID = 12;
								break;
							}
							if(PVP_huanImageIndex[h]>0){
								if(PVP_huanImageId[h][tempChangeID]==imageId){
									imageId = PVP_huanImageId[h][PVP_huanImageIndex[h]];
								}
							}
						}
					}
				}
			}
		}
		Image img = drawImg[imageId];
		// Stored offsets are biased by 1024, and a negative result is later wrapped by 2048, so
		// with nOffx 0 a field of 100 gives 1124 and a field of 1500 gives 476.
		int ipx = (nDrawPos[id]>>11)&0x7FF;//偏移
		ipx -= (1<<10);//offset
		ipx+=nOffx;//根据面向偏移
		int ipy = nDrawPos[id]&0x7FF;
		ipy -= (1<<10);
		int nr = (nDrawPos[id+1]>>24)&0xFF;//旋转
		// Facing left maps each code to its mirrored code; 0 and 4 swap, as 2 and 5 do.
		if(faceToLeft)
			switch(nr){
				case 0:nr=4;break;
				case 1:nr=6;break;
				case 2:nr=5;break;
				case 3:nr=7;break;
				case 4:nr=0;break;
				case 5:nr=2;break;
				case 6:nr=1;break;
				case 7:nr=3;break;
			}


		int iwx = (nDrawPos[id+1]>>12)&0xFFF;//图片宽高
		int iwy = nDrawPos[id+1]&0xFFF;


		if(img!=null){
			int maxRight = Math.max(decWidth, (clip != null ? clip[2] : decWidth));
			int maxBottom = Math.max(decHeight, (clip != null ? clip[3] : decHeight));
			int clipW = iwx;
			int clipH = iwy;
			// Codes 1, 3, 6 and 7 turn the image a quarter, so the box on screen swaps width and
			// height.
			if(nr==1||nr==3||nr==6||nr==7){
				clipW = iwy;
				clipH = iwx;
			}
			// Images are centred on the point: a 40 by 20 box at 100, 50 starts at 80, 40.
			int dstX = px-(clipW>>1);
			int dstY = py-(clipH>>1);
			int cx = dstX;
			int cy = dstY;
			int wx = clipW + cx;
			int wy = clipH + cy;
			// A clip side of -1 means no limit on that side; an empty overlap ends the draw.
			if(clip!=null){//剪切
				int left = (short)Math.max(cx, (clip[0]==-1 ? -1:clip[0]));
				int right = (short)Math.min(wx, (clip[2]!=-1 ? clip[2]:maxRight));
				if(right<left)return;
				int top = (short)Math.max(cy, (clip[1]==-1 ? -1:clip[1]));
				int bottom = (short)Math.min(wy, (clip[3]!=-1 ? clip[3]:maxBottom));
				if(bottom<=top)return;
				if(cx<clip[0]&&clip[0]!=-1)cx = clip[0];
				if(cy<clip[1]&&clip[1]!=-1)cy = clip[1];
				if(wx>clip[2]&&clip[2]!=-1)wx = clip[2];
				if(wy>clip[3]&&clip[3]!=-1)wy = clip[3];
			}
			//下面绘图
			//裁减检测
			if(wx>cx&&wy>cy&&cx<width&&cy<height&&wx>0&&wy>0){//有像素绘制
				if(ipx<0)ipx+=(1<<11);
				if(ipy<0)ipy+=(1<<11);
				if(ipx<0){//x偏移过
					iwx+=ipx;
					Log("px偏移过",0,true);
					dstX-=ipx;
					ipx = 0;
				}
				if(ipy<0){//y偏移过
					iwy+=ipy;
					Log("py偏移过",0,true);
					dstY-=ipy;
					ipy = 0;
				}
				// The source region is cut to the image size, and the draw stops if nothing is
				// left.
				if(ipx+iwx>img.getWidth()){//图片检测
					iwx = img.getWidth()-ipx;
					if(iwx<0)return;
				}
				if(ipy+iwy>img.getHeight()){//图片检测
					iwy = img.getHeight()-ipy;
					if(iwy<0)return;
				}
				//进行绘制
				//裁减环境
				g.setClip(cx, cy, wx-cx, wy-cy);
				//混色设定
				if(imageId == 171 || imageId == 172 || imageId == 176){
					scale = 20;
				}
				//混色
				switch(nr){
				case 0:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_NONE, dstX, dstY, Graphics.LEFT|Graphics.TOP,scale,false);
					break;
				case 1:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_ROT270, dstX, dstY, Graphics.LEFT|Graphics.TOP);
					break;
				case 2:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_ROT180, dstX, dstY, Graphics.LEFT|Graphics.TOP);
					break;
				case 3:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_ROT90, dstX, dstY, Graphics.LEFT|Graphics.TOP);
					break;
				case 4:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_MIRROR, dstX, dstY, Graphics.LEFT|Graphics.TOP,scale,if_Trans_mirror_fixed);
					break;
				case 5:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_MIRROR_ROT180, dstX, dstY, Graphics.LEFT|Graphics.TOP,scale,false);
					break;
				case 6:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_MIRROR_ROT90, dstX, dstY, Graphics.LEFT|Graphics.TOP);
					break;
				case 7:
					g.drawRegion(img, ipx, ipy, iwx, iwy, Graphics.TRANS_MIRROR_ROT270, dstX, dstY, Graphics.LEFT|Graphics.TOP);
					break;
				}
				g.setClip(0,0,decWidth, decHeight);
				}
			}
		}
	
	
	/**
	 * Bounding box of entry nt of the node's frame sequence, written into clip.
	 */
	void getItemRect(int ox,int oy,Vector v,int nt,short[] clip){
		if(v.size()>=2){
			short[] data = (short[])v.elementAt(1);
			getFrameRect(ox,oy,data[nt%data.length],clip,-1);
		}
	}
	
	/**
	 * Writes the box of draw entry id centred on ox, oy: a 40 by 20 entry at 100, 50 gives 80, 40,
	 * 120, 60.
	 */
	void getItemRect(int ox,int oy,int id,short[] clip){
		int i = id<<1;
		int iwx = (nDrawPos[i+1]>>12)&0xFFF;
		int iwy = nDrawPos[i+1]&0xFFF;
		clip[0] = (short)(ox-(iwx>>1));
		clip[1] = (short)(oy-(iwy>>1));
		clip[2] = (short)(clip[0]+iwx);
		clip[3] = (short)(clip[1]+iwy);
	}
	
	/**
	 * Unions the boxes of each drawn part of frame id, or of part iPic alone; clip keeps its old
	 * values if no part draws.
	 */
	void getFrameRect(int ox,int oy,int id,short[] clip,int iPic){
		boolean bSet = false;
		short[] rect = new short[4];
		int i;
		int[] nImg = new int[1];
		nImg[0]=id;
		bSet = false;
		nImg = nFramePos[id];
		if(nImg.length>0){
			for(i=0;i<nImg.length;i++){
				if(iPic>=0&&i!=iPic)continue;
				if(((nImg[i]>>24)&0xFF)==0xFF)continue;
				int imgId = (nImg[i]>>20)&0xFFF;
				int px = ((nImg[i]>>10)&0x3FF);
				px -= (1<<9);
				int py = (nImg[i]&0x3FF);
				py -= (1<<9);
				if(bSet==false){
					getItemRect(ox+px,oy+py,imgId,clip);
					bSet = true;
				}else{
					getItemRect(ox+px,oy+py,imgId,rect);
					if(clip[0]>rect[0])clip[0] = rect[0];
					if(clip[1]>rect[1])clip[1] = rect[1];
					if(clip[2]<rect[2])clip[2] = rect[2];
					if(clip[3]<rect[3])clip[3] = rect[3];
				}
			}
		}
	}
	
	/**
	 * Writes the overlap of rectA and rectB into rectB and returns whether it has positive area;
	 * rectB changes even when the result is false. A of 0,0,10,10 with B of 5,5,20,20 leaves B as
	 * 5,5,10,10 and returns true.
	 */
	static boolean isUnionRect(short[] rectA,short[] rectB){
		boolean result = false;
		rectB[0] = (short)Math.max(rectA[0],rectB[0]);
		rectB[2] = (short)Math.min(rectA[2],rectB[2]);
		if(rectB[2]>rectB[0]){
			rectB[1] = (short)Math.max(rectA[1],rectB[1]);
			rectB[3] = (short)Math.min(rectA[3],rectB[3]);
			if(rectB[3]>rectB[1])
				result = true;
		}
		return result;
	}

	/**
	 * Replaces %0 to %9 with the matching arg, dropping missing or null ones, and % before any
	 * other character keeps that character. "Lv%0 %1" with {"5"} gives "Lv5 ", and "%%" gives "%".
	 */
	String format(String strTxt,String[] arg){
		int i;
		char c;
		String strTemp = "";
		for(i=0;i<strTxt.length();i++){
			c = strTxt.charAt(i);
			if(c!='%')
				strTemp += c;
			else{
				i++;
				c = strTxt.charAt(i);
				if(c>='0'&&c<='9'){
					int id = c-'0';
					if(id<arg.length){
						if(arg[id]!=null)
							strTemp += arg[id];
					}
				}else
					strTemp += c;
			}
		}
		return strTemp;
	}
	
	/**
	 * Only asks GameThread for a repaint; paint runs there.
	 */
	public void update() {
		GameThread.getInstance().repaint();
	}
	
	void sleep(int nt){
		try{Thread.sleep(nt);}catch(Exception e){}
	}
	
	/**
	 * A negative subId returns the whole entry, otherwise one line of it.
	 */
	String getString(int id,int subId){
		if(id<0||id>=strGameData.length)return null;
		return (subId<0)?strGameData[id]:getSubString(strGameData[id],subId);
	}
	
	/**
	 * Returns line id of a newline-separated string: "a\nb\nc" with id 1 gives "b", a negative id
	 * gives the first line and an id past the end gives "".
	 */
	String getSubString(String str,int id){
		while(str.length()>0){
			int idd = str.indexOf('\n');
			String s;
			if(idd<0){
				s = str;
				str = "";
			}else{
				s = str.substring(0, idd);
				str = str.substring(idd+1);
			}
			if(id<=0)
				return s;
			id--;
		}
		return "";
	}
	
	/**
	 * Measures each string, writes the widths into fw when it is given, and returns the largest.
	 */
	int getMaxWidth(String[] str,int[] fw){
		int nMax;
		if(str==null)return 0;
		nMax = font.stringWidth(str[0]);
		if(fw!=null)fw[0]=nMax;
		for(int i=1;i<str.length;i++){
			int n = font.stringWidth(str[i]);
			if(fw!=null)fw[i] = n;
			if(nMax<n)nMax = n;
		}
		return nMax;
	}
	
	/**
	 * Width of a string without its markup: '&', '|' and the character after '&' are not measured.
	 */
	int getMaxWidth(String str){
		int nMax;
		if(str==null)return 0;
		nMax = 0;
		for(int i=0;i<str.length();i++){
			if(str.charAt(i)=='&')continue;
			if(str.charAt(i)=='|')continue;
			if(i>0){
				if(str.charAt(i-1)=='&')continue;
			}
			nMax += font.stringWidth(""+str.charAt(i));
		}
		return nMax;
	}

	 /**
	  * Wraps text into lines narrower than w. '\n' and '$' force a break and can leave empty
	  * lines, nDel takes the markup characters' widths off, and offsetW narrows only the first
	  * line. Mode true measures the whole line with the font; Mode false adds up per-character
	  * estimates.
	  */
	 String[] splitString(String strTemp,int w,boolean nDel,int offsetW,boolean Mode){
		int i,nDelLenght=0,nLenght = 0;
		Vector v = new Vector();
		int nChars = strTemp.length();
		char c;
		String strLine = "",str;
		for(i=0;i<nChars;i++){
			c = strTemp.charAt(i);
			if(c=='\n'||c=='$'){
				nLenght= 0;
				v.addElement(strLine);
				strLine = "";
			}else{
				if(nDel&&(c=='&'||c=='|'||(i>0&&strTemp.charAt(i-1)=='&'))){
					nDelLenght+=font.stringWidth(String.valueOf(c));
				}
				str = strLine + c;
				if(Mode){
					// 用文字判断
					if (font.stringWidth(str)-nDelLenght+offsetW >= w) {
						offsetW = 0;
						nDelLenght = 0;
						v.addElement(strLine);
						strLine = "" + c;
					} else {
						strLine = str;
					} 
				}else{
					// 绘制/ 不绘制效果 用字符串测量的不准
					int charW ;
					// ASCII 1 to 125 counts its width plus 2, anything else the font height. With
					// height 20 and w 100, the fifth wide character brings the sum to 100, which
					// is not under w, so lines hold four such characters.
					if(c>0&&c<126){
						charW = font.charWidth(c) + 2;
					}else{
						charW = font.getHeight();
					}
					nLenght+=charW;
					if (nLenght - nDelLenght + offsetW >= w) {
						offsetW = 0;
						nLenght =  charW;
						nDelLenght = 0;
						v.addElement(strLine);
						strLine = "" + c;
					} else {
						strLine = str;
					} 
				}
			}
		}
		if(strLine.length()>0)
			v.addElement(strLine);
		String[] strTxt = new String[v.size()];
		for(i=0;i<v.size();i++)
			strTxt[i] = (String)v.elementAt(i);
		v.removeAllElements();
		return strTxt;
	}
	
	/**
	 * Splits at each sn but stops at a separator in the first position, which stays in the last
	 * piece: "a\nb" gives {"a","b"}, while "a\n\nb" gives {"a","\nb"}.
	 */
	static String[] splitString(String str,char sn){
		Vector v = new Vector();
		while(true){
			int id = str.indexOf(sn);
			if(id<=0)break;
			v.addElement(str.substring(0,id));
			str = str.substring(id+1);
		}
		v.addElement(str);
		String[] strTxt = new String[v.size()];
		for(int i=0;i<v.size();i++)
			strTxt[i] = (String)v.elementAt(i);
		v.removeAllElements();
		return strTxt;
	}
	
	/**
	 * Draws str in nc1 one pixel down and right, then in nc0 on top, for a shadow.
	 */
	static void drawDString(String str,int bx,int by,Graphics g,int nc0,int nc1){
		g.setColor(nc1);
		g.drawString(str, bx+1, by+1, Graphics.LEFT|Graphics.TOP);
		g.setColor(nc0);
		g.drawString(str, bx, by, Graphics.LEFT|Graphics.TOP);
	}
	/**
	 * With is5D, draws four copies one pixel off in each direction in nc1 as an outline before the
	 * main text.
	 */
	static void draw5DString(String str,int bx,int by,Graphics g,int nc0,int nc1,int arg,boolean is5D,Font font){
		g.setFont(font);
			if(is5D){
				g.setColor(nc1);
				g.drawString(str, bx+1, by, arg);
				g.drawString(str, bx-1, by, arg);
				g.drawString(str, bx, by+1, arg);
				g.drawString(str, bx, by-1, arg);
			}
		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}
	/**
	 * Same shadow idea, but one pixel above and with the caller's anchor.
	 */
	static void drawDString(String str,int bx,int by,Graphics g,int nc0,int nc1,int arg){
		g.setColor(nc1);
		g.drawString(str, bx, by-1, arg);
		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}
	static void drawString(String str,int bx,int by,Graphics g,int nc0,int arg){
		g.setColor(nc0);
		g.drawString(str, bx, by,arg);
	}
	
	/**
	 * Draws str with glyph parts of uiSTRole frame npic, one fontW step per character. Digits map
	 * to parts 0-9 and the switch maps signs; ids outside 0 to 17, such as '$' or letters, only
	 * advance. With bLeft the string is centred on px, so "12" at fontW 10 starts 10 pixels left.
	 */
	protected void drawString(Graphics g,int px,int py,String strV,boolean bLeft,short[] clip,int npic,int fontW){
		Vector data = uiSTRole;
			if(bLeft)px-=strV.length()*fontW/2;
			int i;
			for(i=0;i<strV.length();i++){
				char c = strV.charAt(i);
				int id = c-'0';
				switch(c){
					case '-':id = 11;break;//-
					case '@':id = 10;break;//数字水平线
					case '%':id = 10;break;//小数点
					case ':':id = 11;break;//角色规划值分割
					case '/':id = 11;break;//玩家状态，下一等级经验分割
					case '+':id = 12;break;//+
					case '$':id = 18;break;//%
					case '*':id = 12;break;//*
				}

				if(id>=0&&id<=17){
					drawUI(g,data,px,py,npic,id,clip);
					px+=fontW;
				}else{
					px+=fontW;
				}
		}
	}
	/**
	 * Same glyph mapping, using the parts of uiStartMenuA.
	 */
	protected void drawString2(Graphics g,int px,int py,String strV,boolean bLeft,short[] clip,int npic,int fontW){
		Vector data = uiStartMenuA;
			if(bLeft)px-=strV.length()*fontW/2;
			int i;
			for(i=0;i<strV.length();i++){
				char c = strV.charAt(i);
				int id = c-'0';
				switch(c){
					case '-':id = 11;break;//-
					case '@':id = 10;break;//数字水平线
					case '%':id = 10;break;//小数点
					case ':':id = 11;break;//角色规划值分割
					case '/':id = 11;break;//玩家状态，下一等级经验分割
					case '+':id = 12;break;//+
					case '$':id = 18;break;//%
					case '*':id = 12;break;//*
				}

				if(id>=0&&id<=17){
					drawUI(g,data,px,py,npic,id,clip);
					px+=fontW;
				}else{
					px+=fontW;
				}
		}
	}
	/**
	 * Same glyph mapping, using the parts of uiSTStatus.
	 */
	protected void drawString3(Graphics g,int px,int py,String strV,boolean bLeft,short[] clip,int npic,int fontW){
		Vector data = uiSTStatus;
			if(bLeft)px-=strV.length()*fontW/2;
			int i;
			for(i=0;i<strV.length();i++){
				char c = strV.charAt(i);
				int id = c-'0';
				switch(c){
					case '-':id = 11;break;//-
					case '@':id = 10;break;//数字水平线
					case '%':id = 10;break;//小数点
					case ':':id = 11;break;//角色规划值分割
					case '/':id = 11;break;//玩家状态，下一等级经验分割
					case '+':id = 12;break;//+
					case '$':id = 18;break;//%
					case '*':id = 12;break;//*
				}

				if(id>=0&&id<=17){
					drawUI(g,data,px,py,npic,id,clip);
					px+=fontW;
				}else{
					px+=fontW;
				}
		}
	}


    /**
     * Draws a wx by wy panel at px, py. Bpic 0 fills a rectangle; Bpic 1 tiles frame nFrame of
     * uiMenu, sizing tiles from its first part's draw entry, and returns early if that frame has
     * no parts. With nCaseID 0 or more, the edges are then drawn with parts 4 to 7 and the corners
     * with parts 0 to 3.
     */
    protected void drawFrame(Graphics g, int px, int py, int wx, int wy,
            int nColor, int nPicW, int nPicH, int Bpic, int nFrame,
            int nCaseID)
    {

        int[] nImg = null, nImg1 = null;

        short[] data = null;

        int x, y, i, row, j, wd, wh, nEndX, nEndY, id;

        wd = 0;
        wh = 0;

        switch (Bpic) {
        case 0:
            g.setColor(nColor);
            g.fillRect(px + 2, py + 2, wx - 4, wy - 4);
            break;

        case 1:

            data = (short[]) uiMenu.elementAt(1);

            i = nFrame % (data).length;
            nImg = new int[1];
            nImg[0] = data[i];

            nImg1 = nFramePos[nImg[0]];
            if (nImg1.length > 0) {
                id = nImg1[0];
                id >>= 20;
                id &= 0xFFF;

                id <<= 1;

                wd = nDrawPos[id + 1];

                wd >>= 12;
                wd &= 0xFFF;

                // Frames after 8 overlap their tiles by 2 pixels.
                if (i > 8) {
                    wd -= 2;
                }
                wh = nDrawPos[id + 1];
                wh &= 0xFFF;

                // Rounds the tile counts up: wx 100 with tiles 30 wide gives 3 + (10 + 29) / 30 =
                // 4 columns.
                nEndX = wx / wd + (wx % wd + (wd - 1)) / wd;
                nEndY = wy / wh + (wy % wh + (wh - 1)) / wh;

                for (row = 0; row < nEndY; row++) {
                    for (j = 0; j < nEndX; j++) {
                        if ((row + 1) * wh > wy || (j + 1) * wd > wx) {
                            // tiles crossing the frame's edge are clipped to it
                            if (i > 8) {
                                drawUI(g, uiMenu, px + wx - 24, py + row * wh,
                                        i, 0, new short[] {
                                                (short) (j * wd + px),
                                                (short) (row * wh + py),
                                                (short) (px + wx),
                                                (short) (py + wy) });
                            } else {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 0, new short[] {
                                                (short) (j * wd + px),
                                                (short) (row * wh + py),
                                                (short) (px + wx),
                                                (short) (py + wy) });
                            }
                        } else {
                            // Frames after 8 use part 0 in the first column and part 1 after it; a
                            // panel 24 or less wide stops each row after its first tile.
                            if (i > 8 && j != 0) {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 1, null);
                            } else {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 0, null);
                                if (wx <= 24 && i > 8) {
                                    break;
                                }
                            }

                        }
                    }
                }

            } else {
                return;
            }

            break;
        }

        if (nCaseID >= 0) {
            for (x = nPicW; x < wx - nPicW; x += nPicW) {
                drawUI(g, uiMenu, x + px, py, nCaseID, 4, null);

                drawUI(g, uiMenu, x + px, py + wy, nCaseID, 6, null);
            }

            for (y = nPicH; y < wy - nPicH; y += nPicH) {
                drawUI(g, uiMenu, px, py + y, nCaseID, 5, null);

                drawUI(g, uiMenu, wx + px, py + y, nCaseID, 7, null);
            }

            drawUI(g, uiMenu, px, py, nCaseID, 0, null);

            drawUI(g, uiMenu, px + wx, py, nCaseID, 1, null);

            drawUI(g, uiMenu, px + wx, py + wy, nCaseID, 2, null);

            drawUI(g, uiMenu, px, py + wy, nCaseID, 3, null);
        }
    }

    /**
     * nType bit 0 allows left and right, bit 1 up and down, bit 2 wrapping. With nMax 3 and ns 2,
     * down with wrapping gives 0 and without it stays 2.
     */
    static int runLRUD(int ns, int nMax, int nKey, int nType) {
        if (((nKey == KEY_DOWN_ARROW || nKey == KEY_NUM8) && ((nType & 2) != 0))
                || ((nKey == KEY_RIGHT_ARROW || nKey == KEY_NUM6) && ((nType & 1) != 0))) {
            if (ns + 1 < nMax)
                ns++;
            else if ((nType & 0x04) != 0)
                ns = 0;
        }

        if (((nKey == KEY_UP_ARROW || nKey == KEY_NUM2) && ((nType & 2) != 0))
                || ((nKey == KEY_LEFT_ARROW || nKey == KEY_NUM4) && ((nType & 1) != 0))) {
            if (ns > 0)
                ns--;
            else if ((nType & 0x04) != 0)
                ns = nMax - 1;
        }

        return ns;
    }

    /**
     * Moves by step: with nMax 10 and step 3, ns 8 forward wraps to 0, and ns 2 back wraps to nMax
     * - 1, which is 9.
     */
    static int runLRUD(int ns, int nMax, int nKey, int nType, int step) {
        if (((nKey == KEY_DOWN_ARROW || nKey == KEY_NUM8) && ((nType & 2) != 0))
                || ((nKey == KEY_RIGHT_ARROW || nKey == KEY_NUM6) && ((nType & 1) != 0))) {
            if (ns + step < nMax)
                ns = ns + step;
            else if ((nType & 0x04) != 0)
                ns = 0;
        }

        if (((nKey == KEY_UP_ARROW || nKey == KEY_NUM2) && ((nType & 2) != 0))
                || ((nKey == KEY_LEFT_ARROW || nKey == KEY_NUM4) && ((nType & 1) != 0))) {
            if (ns > step - 1)
                ns = ns - step;
            else if ((nType & 0x04) != 0)
                ns = nMax - 1;
        }

        return ns;
    }

    /**
     * Stores the menu for drawStatus and returns the cursor. A touch within 70 pixels across and
     * 30 up or down of a button part moves the cursor there and sets PressKey, which updateWorld
     * turns into doSelect. Keys move the cursor through runLRUD with wrapping, and SOFTKEY1,
     * SOFTKEY3 or 5 confirm.
     */
    int getMenu(String[] str, int nLine, int px, int py, boolean updown,
            int nKey, int np)
    {
        int i, nButtons;

        i = nLine > str.length ? str.length : nLine;

        strMenu = str;

        nMenuLine = (byte) (i);
        nMenuX = px;
        nMenuY = py;

        // On the title menu each touch rectangle is cleared, so PointerArea gives 0 and touches
        // act only through the button test below.
        if (nStatus == 100) {
            ClearPointerRect();

        }

        if (np != 0) {
            int nPosX, nPosY;
            int nc = -1;
            // pointer position packed as x in the high 16 bits, y in the low 16 bits
            nPosX = (np >> 16);
            nPosY = (np & 0xffff);

            nButtons = 4;
            // One more button when the extra menu entry is switched on.
            if (MainMIDlet.MoreGame) {
                nButtons = 5;
            }
            for (i = 0; i < nButtons; i++) {
                short[] na = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
                        decHeight / 2, 0, 5 + i);
                if (nPosX <= na[0] + 70 && nPosX >= na[0] - 70
                        && nPosY <= na[1] + 30 && nPosY >= na[1] - 30)
                    nc = i;

            }

            if (nc != -1) {
                nOffset = (short) (nc);
                PressKey = true;

            }
            // A touch replaces any key read this tick with the key of its touch rectangle, or 0.
            nKey = PointerArea(nPosX, nPosY);
        }

        if (nKey != 0) {
            if (updown)
                nOffset = runLRUD(nOffset, strMenu.length, nKey, 2 | 4);
            else
                nOffset = runLRUD(nOffset, strMenu.length, nKey, 1 | 4);

            switch (nKey) {
            case KEY_SOFTKEY1:

            case KEY_SOFTKEY3:
            case KEY_NUM5:

                PressKey = true;
                break;

            }

            // Both latches are cleared after any key so it acts only once.
            clearKey();
            clearPointer();
            ClearPointerRect();

        }
        return nOffset;
    }

    /**
     * Draws the title menu buttons from uiStartMenuA frame 0, centred on the screen; in the game
     * status 101 it draws nothing.
     */
    protected void drawMenu(Graphics g, String[] strMenu, int px, int py,
            int nLine, int nt)
    {
        int mx, my, nMax, i, dh;

        int[] nWidth = new int[strMenu.length];

        nMax = getMaxWidth(strMenu, nWidth);

        mx = nMax + 16;

        i = nLine > 0 ? nLine : strMenu.length;

        dh = 27;
        my = dh * i;

        if (px < 0)
            px = (decWidth - mx) >> 1;

        if (py < 0)
            py = (decHeight - my) >> 1;

        int nButtons;
        if (nStatus != 101) {
            nButtons = 4;
            if (MainMIDlet.MoreGame) {
                nButtons = 5;
            }
            // The first 5 frames are background pieces and the button frames follow them, so
            // nButtons + 5 frames are drawn.
            for (i = 0; i < nButtons + 5; i++) {
                drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
            }

        }

    }

    public Image logo1, logo2, logo3;

    /**
     * Game thread body: the logo phase, the startup loads, then the fixed-rate loop until
     * bStopThread is set.
     */
    @Override
    public void run() {
        bLoadShow = false;

        // 150 repaint requests for the logo with no pause between them; the last one loads the
        // menu node, moves to status 99 and shows a black cover.
        nTimer = 150;
         while (nTimer > 0) {
             nTimer--;
             nLogoTime++;
             if (nTimer <= 0) {
                 resLoadUI(1, uiMenu, false);

                 nStatus = 99;
                 startCover = 1;
                 break;
             }
             update();

         }
        // Scale from design to real pixels: a 1280 wide screen over an 854 design width gives
        // about 1.5.
        px = ((float) screenWidth) / MainDisp.decWidth;
        py = ((float) screenHeight) / MainDisp.decHeight;
        System.gc();

        bLoadShow = true;

        // Each node is only counted, and the last call with bSet true loads all counted images in
        // one pass.
        resLoadUI(13, uiAnimation1, false);

        resLoadUI(14, uiAnimation2, false);

        resLoadUI(15, uiAnimation3, false);

        resLoadUI(16, uiAnimation4, false);

        resLoadUI(0, uiImg, false);

        resLoadUI(8, uiLoading, false);

        resLoadUI(10, uiSelectPlayer1, false);

        resLoadUI(11, uiSelectPlayer2, false);

        resLoadUI(12, uiSelectPlayer3, false);

        resLoadUI(3, uiStartMenuA, true);

         clearKey();
         clearPointer();

        // The sound prompt comes next; its cursor starts on the saved sound level.
        nStatus = 107;

        logo1 = null;
        logo2 = null;
        logo3 = null;
        game = new Games(this, nResPos[5] != null ? nResPos[5].length : 0);

        Rms = new RMSMg(game);
        Rms.Fin_init();
        Rms.loadSetting();
        Rms.loadOpenID();
        nOffset = soundLevel;
        initGame = true;
        try {
            long nTheTime = System.currentTimeMillis();
            // Each tick reads input, updates and repaints, then sleeps the rest of 33 ms, so a
            // tick that took 20 ms sleeps 13.
            while (!bStopThread) {
                if (!GameThread.isPaused) {
                    updateKeyStates();

                    if (bSleepThread)
                        sleep(33);
                    else {
                        updateWorld();
                        update();
                    }

                    long nTheTime2 = System.currentTimeMillis();
                    if (nTheTime2 - nTheTime < 33) {
                        Thread.sleep(33 - (nTheTime2 - nTheTime));
                    }
                    nTheTime = System.currentTimeMillis();
                    // nTimer grows by one per tick.
                    nTimer++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Current screen. It is static, so other classes read it as MainDisp.nStatus; updateKeyStates,
	 * updateWorld and paint all switch on it.
	 */
	public static byte nStatus = 0x00;


	/**
	 * Reads one key and one pointer for this tick and hands them to the handler of the current
	 * status.
	 */
	public void updateKeyStates() {
		int nk = getKey();
		// 判断鼠标状态
		int np = getPointer();
		currentPoint = np;
		// The same pointer value on two ticks in a row clears isDragged.
		if (np != 0 && oldPoint != np) {
			oldPoint = currentPoint;
		} else if (oldPoint != 0 && oldPoint == np) {
			isDragged = false;
		}

		if (np == 0) {
			DirectButtonX = 0;
			DirectButtonY = 0;
		}
		final boolean isChangeNameStatus = Pk.isChangeNameStatus;
		final boolean isPVPLoading = game != null && game.pk != null
				&& Pk.isPVPLoading;
		// The nickname dialog and the wait for the game server take the keys while they show,
		// and stand in for the game's frame.
		if (isChangeNameStatus) {
			doChangeName(np, nk);
			return;
		}
		if (isPVPLoading) {
			game.pk.doPVPDelayStatus(nk, np);
			return;
		}
		switch (nStatus) {

		// The scroll limit is the line count plus 5 minus the lines that fit: 30 lines at design
		// height 480 and line height 22 give 30 + 5 - 21 = 14.
		case 5: {
			int nl = strAbout.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}

		case 2: {
			int nl = strHelp.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}

		case 120:
			runSelectPlayer(nk, np);
			break;

		case 1:
			runOption(nk, np);
			break;

		case 100:
			// Menu text comes from string 0 or 11, split at newlines.
			nOffset = getMenu(splitString(strGameData[MainMIDlet.MoreGame ? 0:11],
					'\n'), 3, -1, decHeight
					- 3 * nLineH - 10, false, nk, np);

			clearKey();
			clearPointer();
			break;

		case 103:
			Rms.runkey(RmsSave, nk, np);
			break;

		// Guide steps come every nBasicOperateTime ticks: at each multiple an alert may show and a
		// key may be injected, and between them the key is forced to 0, so the player's input is
		// ignored while a guide runs. The skill guide alerts at 10, alerts and presses 8 at 20,
		// presses 1 at 30 and the right soft key at 40, where it ends.
		case 101:
			// 新手引导：按计时依次弹出提示并模拟按键
			if (game.player.SkillGuide) {
				if (game.player.SkillGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u6280\u80fd\u83dc\u5355", null, 2);
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u9009\u62e9\u6280\u80fd", null, 2);
					nk = KEY_NUM8;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u4f7f\u7528\u91d1\u5e01\u5b66\u4e60\u6280\u80fd", null, 2);
					nk = KEY_NUM1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u94bb\u77f3\u6765\u5b66\u4e60\u6ee1\u4e00\u7cfb\u6280\u80fd",
							null, 2);

					nk = KEY_SOFTKEY2;
					game.player.SkillGuide = false;

				} else {
					nk = 0;
				}

				game.player.SkillGuideTime++;
			}

			if (game.player.CombineGuide) {
				if (game.player.CombineGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u94c1\u5320\u83dc\u5355", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u9009\u4e2d\u60f3\u5408\u6210\u7684\u88c5\u5907", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u53ef\u4ee5\u9009\u62e9\u6253\u9020\u6216\u8005\u5723\u5149\u6253\u9020", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
					nk = KEY_SOFTKEY2;
					game.player.CombineGuide = false;
				} else {
					nk = 0;
				}

				game.player.CombineGuideTime++;
			}

			if (game.player.EquipGuide) {
				if (game.player.EquipGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
					nk = KEY_NUM0;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u9009\u4e2d\u88c5\u5907", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
							"\u70b9\u51fb\u88c5\u5907\u6253\u5f00\u8be6\u7ec6\u83dc\u5355\uff0c\u9009\u62e9\u88c5\u5907\u6309\u94ae", null, 2);

					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
					nk = KEY_SOFTKEY2;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 6) {
					nk = KEY_SOFTKEY2;
					game.player.EquipGuide = false;
				} else {
					nk = 0;
				}

				game.player.EquipGuideTime++;
			}

			if (game.player.FMGuide) {
				if (game.player.FMGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355\uff0c\u9009\u62e9\u6b66\u5668", null, 2);
				} else if (game.player.FMGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u9644\u9b54\u6309\u94ae", null, 2);
					nk = KEY_STAR;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 3) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u9009\u62e9\u9644\u9b54\u68d2\uff0c\u786e\u8ba4", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 5) {
					nk = KEY_SOFTKEY2;
					game.player.FMGuide = false;
				} else {
					nk = 0;
				}

				game.player.FMGuideTime++;
			}

			if (game.player.JingLianGuide) {
				if (game.player.JingLianGuideTime == nBasicOperateTime) {

				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355\uff0c\u9009\u62e9\u67d0\u4ef6\u88c5\u5907",
							null, 2);
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u5f3a\u5316\u6309\u94ae\u6765\u5f3a\u5316\u88c5\u5907", null, 2);
					nk = KEY_NUM7;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
							"\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u9ad8\u7ea7\u5f3a\u5316\u529f\u80fd\uff0c\u5b83\u6709\u8f83\u9ad8\u7684\u5f3a\u5316\u6210\u529f\u7387", null, 2);
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 5) {
					nk = KEY_SOFTKEY2;
					game.player.JingLianGuide = false;
				} else {
					nk = 0;
				}

				game.player.JingLianGuideTime++;
			}

			if (game.player.StatusGuide) {
				if (game.player.StatusGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u5c5e\u6027\u83dc\u5355", null, 2);
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
							"\u70b9\u51fb\u7948\u7977\u6216\u5723\u5149\u7948\u7977\u6309\u94ae\u53ef\u4ee5\u6d17\u5c5e\u6027\u70b9\uff0c\u5723\u5149\u7948\u7977\u66f4\u5bb9\u6613\u589e\u52a0\u5c5e\u6027\u70b9", null, 2);
					nk = KEY_NUM3;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u4fdd\u5b58\u6309\u94ae\u4fdd\u5b58\u672c\u6b21\u6d17\u70b9\u7ed3\u679c\uff0c\u70b9\u51fb\u53d6\u6d88\u5219\u5c5e\u6027\u4e0d\u53d8",
							null, 2);
					nk = KEY_NUM1;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 4) {
					nk = KEY_SOFTKEY2;
					game.player.StatusGuide = false;
				} else {
					nk = 0;
				}
				game.player.StatusGuideTime++;
			}

			if (game.player.PetJJCGuide) {
				if (game.player.PetJJCGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u662f\u53ef\u4ee5\u6311\u6218\u7684\u602a\u7269\u540d\u5b57", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u662f\u6311\u6218\u9700\u8981\u7684\u91d1\u94b1", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u6bcf\u6b21\u6253\u8d62\u90fd\u53ef\u4ee5\u83b7\u5f97\u4e00\u5b9a\u5956\u52b1", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u4e0b\u9762\u8fdb\u5165\u6218\u6597\u754c\u9762\uff0c\u4f60\u53ef\u4ee5\u7b49\u5f85\u6218\u6597\u4fe1\u606f\u663e\u793a\u5b8c\u6bd5\u6216\u8005\u6309\u53f3\u8f6f\u952e\u76f4\u63a5\u8df3\u8fc7\u770b\u7ed3\u679c", null, 2);
					nk = KEY_SOFTKEY1;
					game.player.PetJJCGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetJJCGuideTime++;
			}

			if (game.player.PetGuide) {
				if (game.player.PetGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u7cbe\u7075\u83dc\u5355", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u4ee5\u53ec\u5524\u6216\u8005\u89e3\u6563\u7cbe\u7075", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
					nk = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u9009\u4e2d\u7cbe\u70754\u5c5e\u6027\uff0c\u786e\u8ba4\u52a0\u70b9", null, 2);
					nk = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
					nk = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 6) {
					nk = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 7) {
					nk = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 8) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u4ee5\u4f7f\u7528\u7cbe\u7075\u679c\u5b9e\uff0c\u589e\u52a0\u7cbe\u7075\u5c5e\u6027", null, 2);
					nk = KEY_SOFTKEY2;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 9) {
					nk = KEY_SOFTKEY2;
					game.player.PetGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetGuideTime++;
			}

			// game.run returning true means going back to the title: the map, buffers, dialog and
			// player are dropped, the data sets freed and the title nodes reloaded, the last one
			// with bSet true so their images load in one pass.
			if (game.run(nk, np)) {
				nStatus = 100;
				GrayScreen = false;
				freeImg();
				freeMap(game);
				
				if (game.bufferMap != null) {
					game.bufferMap = null;
				}
				
				if(game.miniMapBuffer1 != null)
				{
					game.miniMapBuffer1 = null;
				}
				if(game.miniMapBuffer2 != null)
				{
					game.miniMapBuffer2 = null;
				}
				
				Dialog.getInstance(game).freeDialog();
				game.player = null;

				// Resets entry 3 of each magic's nPos to -1.
				for (int i = 0; i < game.gamesData.magics.size(); i++) {
					((Magic) game.gamesData.magics.elementAt(i)).nPos[3] = -1;
				}
				Fin_freeData();
				GameUI.nDrawClass = -1;
				game.TollGate = -1;

				playSound(1, -1);

				resLoadUI(3, uiStartMenuA, false);
				resLoadUI(10, uiSelectPlayer1, false);
				resLoadUI(11, uiSelectPlayer2, false);
				resLoadUI(12, uiSelectPlayer3, false);
				resLoadUI(0, uiImg, true);
				try {
					cover = Image.createImage("/cover.png", true);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			}

			// The menu key or left soft key opens game UI status 6 and the right soft key status
			// 15, but only while the nKey field still holds a key; the shop alert shows instead
			// when ShopOpen is false.
			if (nk != 0 && !game.isMenuHide()) {
				switch (nk) {
				case KEY_MENU:

				case KEY_SOFTKEY1:
					if (nKey != 0) {
						game.getSetStatus(0, 6, true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						game.inUI = true;
						nSaveStatus = 4;
						game.player.GetsetGameTimer(true);
					}
					clearKey();
					clearPointer();
					break;

				case KEY_SOFTKEY2:
					if (nKey != 0 && !ShopOpen) {
						Dialog.getInstance(game).alert("\u6e38\u620f\u5546\u57ce\u5c1a\u672a\u5f00\u653e\u3002", null, 2);
					} else {
						if (nKey != 0) {
							UI_SMS.returnStatus = 1;
							game.getSetStatus(0, 15, true);
							game.nother.removeAllElements();
							game.nother.trimToSize();
							game.inUI = true;
							nSaveStatus = 4;
							game.player.GetsetGameTimer(true);
						}
					}
					clearKey();
					clearPointer();
					break;
				}
			}
			break;

		case 107:
			PressKey = true;
			clearKey();
			clearPointer();
			break;

		// Moves to the next clip when the clip shown has run out. When the fourth ends, or the
		// right soft key is pressed, PressKey ends the animation.
		case 108:
			if (nAnimationTime1 == nAnimationLength1 * 3 - 1) {
				nAnimationIndex = 1;
			}

			if (nAnimationTime2 == nAnimationLength2 * 3 - 1) {
				nAnimationIndex = 2;
			}

			if (nAnimationTime3 == nAnimationLength3 * 3 - 1) {
				nAnimationIndex = 3;
			}

			if (nAnimationTime4 == nAnimationLength4 * 3 - 1) {
				PressKey = true;
				clearKey();
				clearPointer();
			}

			switch (nk) {
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			}
			break;

		// Link screen: num 0 asks and num 1 confirms. bSound is forced true around playSound(-1,
		// -1) so the music is stopped despite the early return for muted sound.
		case 106:
			switch (num) {
			case 0:
				// 播放声音
				bSound = true;
				playSound(-1, -1);
				// 播声完以后静音
				bSound = false;

				if (nk == KEY_SOFTKEY1) {
					// 进入链接
					try {

						lastImg = Image.createImage("/logo/last.png", true);
					} catch (IOException e) {
					}

					exitImg = null;
					System.gc();
					num = 1;
					clearKey();
					clearPointer();
				}

				if (nk == KEY_SOFTKEY2) {
					// 不链接
					link_show = false;
					exitImg = null;
					System.gc();
					clearKey();
					clearPointer();
					// Restores the music only if a level was saved before.
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(1, -1);
					} else {
						bSound = false;
					}

					nStatus = 100;
				}

				break;

			case 1:

				if (nk == KEY_SOFTKEY1) {

					// 打开链接后退出
					try {
						GameActivity.getInstance().platformRequest("http://wapgame.189.cn");
					} catch (Exception e) {}
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}

				if (nk == KEY_SOFTKEY2) {

					// 不进入
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}
				break;
			}
			break;

		} // switch end
	}


	/**
	 * Acts on the PressKey flag that updateKeyStates set this tick and moves between statuses; it
	 * also places the joystick once a game exists.
	 */
	public void updateWorld() {
		switch (nStatus) {
			case 1: // 关于游戏
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 1;// 主菜单光标落在"关于游戏"上
					PressKey = false;
				}
				break;
			case 2: // 帮助
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 2;// 主菜单光标落在"帮助"上
					PressKey = false;
				}
				break;
			case 5: // 游戏设置
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 5;// 主菜单光标落在"游戏设置"上
					PressKey = false;
				}
				break;
			case 100: // 开始页面
				if (PressKey) {
					doSelect(nOffset, 0);
					PressKey = false;
				}
				break;
			case 103: // 存档存储加载、返回
				// Save screen closed: back to the previous status. After a successful load the
				// title nodes are freed, uiStartMenuA with flag 2 so its images go at once, the
				// cover bitmap is recycled and the game enters the status saved with it.
				if (PressKey) {
					PressKey = false;
					nStatus = nOldStatus;
					if (nOldStatus == 100) {
						nOffset = 6;
					}

					if (!RmsSave) {
						byte nt = Rms.getResult();
						if (nt == 1) {
							freeUI(uiImg, 0);
							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							freeUI(uiStartMenuA, 2);
							if (!cover.getBitmap().isRecycled())
								cover.getBitmap().recycle();
							cover = null;
							strMenu = null;
							System.gc();
							nStatus = 101;
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;
								game.nother.removeAllElements();
								game.inUI = false;
								clearKey();
								clearPointer();
								if (game.player != null)
									game.player.GetsetGameTimer(false);
							}
						}
					}
					Rms = null;
				}
				break;
			case 107: // 设置音效
				if (PressKey) {
					if (initGame) {
						// First start only: default auto-drink thresholds, minimap and warehouse
						// values, saved at once.
						if (!bFirstReadInfo) {

							game.AutoDrink[0] = 50;
							game.AutoDrink[1] = 50;
							game.miniMapSize = 1;
							game.initMiniMap();
							game.WareHouseLineNumber = 3;
							game.WareHouseBuyNum = 0;
							bFirstReadInfo = true;

							Rms.saveSetting();
						}
						{
							Rms = null;
						}
						startCover = 0;

						// Help and about text are wrapped to the design width minus 40.
						strHelp = splitString(strGameData[3], decWidth - 40, false, 0, true);
						strAbout = splitString(strGameData[12], decWidth - 40, false, 0, true);
						PlayerInfo = splitString(strGameData[14], '\n');

						strSending = splitString(
								"正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。", decWidth - 20,
								false, 0, true);
						strSendFail = splitString(
								"用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询"
										+ "4000000000" + "，按任意键继续",
								decWidth - 20, false, 0, true);
					}

					// The prompt cursor picks the sound: 0 mutes, any other value becomes the
					// level and starts track 1.
					if (nOffset == 0) {
						bSound = false;
						soundLevel = 0;
						savedSoundLevel = 0;
					} else {
						bSound = true;
						soundLevel = (byte) nOffset;
						savedSoundLevel = nOffset;
						playSound(1, -1);
					}

					// Frame counts of the four clips; with one frame or fewer in the first clip
					// the animation is skipped and its nodes freed.
					short[] frames1 = (short[]) uiAnimation1.elementAt(1);
					nAnimationLength1 = frames1.length;
					short[] frames2 = (short[]) uiAnimation2.elementAt(1);
					nAnimationLength2 = frames2.length;
					short[] frames3 = (short[]) uiAnimation3.elementAt(1);
					nAnimationLength3 = frames3.length;
					short[] frames4 = (short[]) uiAnimation4.elementAt(1);
					nAnimationLength4 = frames4.length;

					// 没有开场动画时直接回到开始页面
					if (nAnimationLength1 <= 1) {
						nStatus = 100;
						freeUI(uiAnimation1, 0);
						freeUI(uiAnimation2, 0);
						freeUI(uiAnimation3, 0);
						freeUI(uiAnimation4, 0);
					} else {
						nStatus = 108;
					}
					// initGame is still true here on the first pass, so nOffset becomes 0 for the
					// title menu.
					if (!initGame) {
						nOffset = 107;
					} else {
						nOffset = 0;
					}
					PressKey = false;
					initGame = false;
				}
				break;

			case 108: // 进入游戏/返回
				if (PressKey) {
					PressKey = false;
					nStatus = 100;

					freeUI(uiAnimation1, 0);
					freeUI(uiAnimation2, 0);
					freeUI(uiAnimation3, 0);
					freeUI(uiAnimation4, 0);
				}

				break;
			// nOffsetX2, set by runSelectPlayer, picks the action: 3 after a slot was loaded, 1 to
			// start a new game with character nOffsetX1 in slot nOffsetY, 2 to go back.
			case 120: // 存档选择
				// 游戏数据加载页面
				if (PressKey) {
					if (nOffsetX2 == 3) {
						PressKey = false;
						nStatus = nOldStatus;
						Log.e("nStatus", nStatus + "");
						if (nOldStatus == 100) {
							nOffset = 0;
						}

						byte nt = Rms.getResult();
						if (nt == 1) {

							freeUI(uiImg, 0);
							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							freeUI(uiStartMenuA, 2);

							cover = null;
							strMenu = null;
							System.gc();
							nStatus = 101;
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;
								game.nother.removeAllElements();
								game.inUI = false;
								clearKey();
								clearPointer();
								if (game.player != null)
									game.player.GetsetGameTimer(false);
							}

						}

						Rms = null;

					} else if (nOffsetX2 == 1) {

						Rms = null;
						freeUI(uiImg, 0);
						freeUI(uiStartMenuA, 0);
						freeUI(uiSelectPlayer1, 2);
						freeUI(uiSelectPlayer2, 2);
						freeUI(uiSelectPlayer3, 2);

						cover = null;
						strMenu = null;
						System.gc();

						// Slot numbers are 0 to 2 here; saves use slot + 1.
						game.SelectPlayer = nOffsetX1;
						game.decSel = nOffsetY;

						if (game.newGame()) {
							Rms = new RMSMg(game);
							Rms.loadWarehouse();
							Rms.loadSetting();
							Rms = null;
							nStatus = 101; // 游戏进行中
						}
					} else if (nOffsetX2 == 2) {
						Rms = null;
						nStatus = nOldStatus;
						nOffset = 0;
					}
					PressKey = false;
				}
				break;
		}
		// 首次初始化摇杆与攻击键的位置
		if (GameThread.instance.摇盘原点位置 == null&&game!=null&&uiSTRole.size()>0) {
			short[] np;
			if (!GameThread.instance.RandomPoint) {
				np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 7, isAuto_Screen);
				GameThread.instance.摇盘原点位置 = new Point(np[0], np[1]);
				GameThread.instance.摇杆点位置 = new Point(GameThread.instance.摇盘原点位置.x, GameThread.instance.摇盘原点位置.y);
				Games.DrawYPPoint = new Point(GameThread.instance.摇杆点位置.x, GameThread.instance.摇杆点位置.y);
			}

			np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 6, isAuto_Screen);
			GameThread.instance.攻击原点位置 = new Point(np[0], np[1]);
			if (screen_device < 600) {
				GameThread.instance.摇杆活动范围半径 = 60;
				GameThread.instance.攻击活动范围半径 = 35;
				GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
				GameThread.instance.topH = 150;
				GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;
			}
		}
	}

	/**
	 * Handles the slot list (SelectPlayerType 0) and the character page (1). nll is the scroll
	 * limit of the character description and is stored in nMaxH.
	 */
	public void runSelectPlayer(int nKey, int npp) {// 角色选择

		int nll = SelectPlayerInfo.length + 3 - (decHeight - deltaY)
				/ nLineH;
		if (nll < 0)
			nll = 0;
		nMaxH = (short) nll;

		if (npp != 0) {
			int px = npp >> 16;
			int py = npp & 0xFFFF;

			nKey = PointerArea(px, py);
			// Character page: confirm box right of centre, back box in the top-right corner, and
			// the left and right halves for changing character.
			if (SelectPlayerType == 1) {
				setPointerRect(0, decWidth / 2 + 290 - 65, decHeight / 2 + 193
						- 40, 130, 80, KEY_SOFTKEY1);
				setPointerRect(1, decWidth - 100, 0, 100, 100, KEY_SOFTKEY2);
				setPointerRect(2, 0, 100, decWidth / 2, decHeight - 200,
						KEY_NUM4);
				setPointerRect(3, decWidth / 2, 100, decWidth / 2, decHeight
						- 200, KEY_NUM6);
			} else if (SelectPlayerType == 0) {

				setPointerRect(0, decWidth - 75, 0, 75, 75, KEY_SOFTKEY2);

				// A tap within 100 pixels across and 180 up or down of slot part i selects that
				// slot and confirms it.
				for (int i = 0; i < 3; i++) {

					short[] np = Fin_getFrame(null, uiStartMenuA,
							decWidth / 2, decHeight / 2, 1, i);
					if (px <= np[0] + 100 && px >= np[0] - 100
							&& py <= np[1] + 180 && py >= np[1] - 180) {
						nOffsetY = i;
						nKey = KEY_SOFTKEY1;
						clearPointer();
					}
				}

				// For each used slot, a tap near its delete part asks, and on yes writes
				// StrWords[81], the string that marks an unused slot, and saves the settings.
				for (int i = 0; i < 3; i++) {
					if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {

						short[] np = Fin_getFrame(null, uiStartMenuA,
								decWidth / 2, decHeight / 2, 1, i * 10 + 5);
						if (px <= np[0] + 70 && px >= np[0] - 70
								&& py <= np[1] + 30 && py >= np[1] - 30) {
							clearPointer();

							if (Dialog.getInstance(game).ask("是否删除存档？", 0)) {
								clearPointer();
								RMSMg.nStrSave[i] = game.StrWords[81];

								Rms.saveSetting();
							}

						}
					}

				}

			}
		}

		if (nKey != 0) {
			if (SelectPlayerType == 1) {
				int oldOffsetX1 = nOffsetX1;
				// Left and right cycle through the three characters with wrapping; a change resets
				// the description scroll to the top.
				nOffsetX1 = runLRUD(nOffsetX1, 3, nKey, 5);
				if (nOffsetX1 != oldOffsetX1) {
					nOffset = 0;
				}
				clearKey();
				clearPointer();
				nOffset = runLRUD(nOffset, nll, nKey, 2);

				switch (nKey) {
					case KEY_CLEAR:// 关闭
					case KEY_SOFTKEY2:
						PressKey = true;
						SelectPlayerType = 0;

						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
					case KEY_SOFTKEY1:
					case KEY_SOFTKEY3:
					case KEY_NUM5:
						PressKey = true;
						nOffsetX2 = 1;
						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;

				}
			} else if (SelectPlayerType == 0) {
				nOffsetY = runLRUD(nOffsetY, 3, nKey, 5);
				clearKey();
				clearPointer();
				switch (nKey) {
					case KEY_CLEAR:// 关闭
					case KEY_SOFTKEY2:
						PressKey = true;
						nOffsetX2 = 2;

						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
					case KEY_SOFTKEY1:
					case KEY_SOFTKEY3:
					case KEY_NUM5:
						PressKey = true;
						// A used slot loads at once, with BIsLoading set while it runs; an unused
						// slot moves to the character page to start a new game.
						if (!RMSMg.nStrSave[nOffsetY].equals(game.StrWords[81])) {
							nOffsetX2 = 3;
							BIsLoading = true;

							if (!Rms.loadGame(nOffsetY + 1)) {
								Rms.pass = 2;
								Dialog.getInstance(game).alert(
										getSubString("读取存档失败", 2),
										null, 2);
							} else {
								Rms.pass = 1;
								Rms.loadWarehouse();
								Rms.loadSetting();
							}
							BIsLoading = false;
						} else {
							SelectPlayerType = 1;
						}
						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
				}
			}
		}

	}

	/**
	 * Settings screen with four rows 100 pixels apart: music, sound effects and the two auto-drink
	 * thresholds. The soft-key boxes sit in the bottom corners.
	 */
	public void runOption(int nKey, int np) {// 游戏设置

		setPointerRect(0, 0, decHeight - 75, 75, 75, KEY_SOFTKEY1);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, KEY_SOFTKEY2);
		if (np != 0) {
			int px = np >> 16;
			int py = np & 0xFFFF;

			PointerArea(px, py);
			// Row under the touch: rows start at y 40 and are 100 high, so a tap at y 150 picks
			// row 1, and a point on a shared edge picks the upper row.
			int nc = getPointerNum(px, py, 4, 1, decWidth / 2 - 180, 40, 360, 100, 0, 0);
			if (nc != -1)
				nOffsetY = (short) nc;

			// Arrow boxes are placed beside the selected row and turn a tap into left or right.
			setPointerRect(2, decWidth / 2 + 4 - 20 - 10, nOffsetY * 100 + 67 - 10, 60, 60, KEY_LEFT_ARROW);
			setPointerRect(3, decWidth / 2 + 81 - 10, nOffsetY * 100 + 67 - 10, 60, 60, KEY_RIGHT_ARROW);
			nKey = PointerArea(px, py);
		}

		if (nKey != 0) {
			// Type 6 moves vertically with wrapping; left and right then change the value of the
			// row.
			nOffsetY = runLRUD(nOffsetY, 4, nKey, 6);
			switch (nOffsetY) {
				case 0:// 音量
					nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
					soundLevel = (byte) nOffsetX1;

					if (soundLevel > 0) {
						savedSoundLevel = soundLevel;
						bSound = true;
						// From the title the title track plays, in game the stage's track.
						if (nOldStatus == 100)
							playSound(1, -1);
						else
							playSound(sound[game.TollGate], -1);
					} else {
						// bSound is set true only so playSound can stop the music, then muted
						// again.
						savedSoundLevel = soundLevel;
						bSound = true;
						playSound(-1, -1);
						bSound = false;
					}

					break;
				case 1:// 音效
					nOffsetX5 = runLRUD(nOffsetX5, 2, nKey, 5);
					soundEffectsLevel = (byte) nOffsetX5;
					if (soundEffectsLevel > 0) {
						bSoundEffect = true;
					} else {
						bSoundEffect = false;
					}
					break;
				case 2:

					// Ten steps of 10 percent: stepping right from 9 wraps to 0, which paint shows
					// as none.
					nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
					game.AutoDrink[0] = (byte) (nOffsetX2 * 10);

					break;
				case 3:
					nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
					game.AutoDrink[1] = (byte) (nOffsetX3 * 10);
					break;

			}
			// Settings are saved after every key on this screen.
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			clearKey();
			clearPointer();
			switch (nKey) {
				case KEY_CLEAR:// 关闭
				case KEY_SOFTKEY2:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY3:
				case KEY_NUM5:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
			}
		}
	}

	public boolean cannotSave() {


		return false;
	}

	public boolean cannotFly() {

		return false;
	}

	/**
	 * Scrolling text screen: places the soft-key and arrow boxes, turns touches and drags into
	 * keys and moves nOffset within 0 to nMax - 1.
	 */
	public void runLoop(int nMax, int nKey, int np) {
		nMaxH = (short) nMax;
		setPointerRect(0, 0, decHeight - 75, 75, 75, KEY_SOFTKEY1);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, KEY_SOFTKEY2);

		setPointerRect(2, decWidth / 2 - 60, decHeight - 30, 50, 30, KEY_UP_ARROW);
		setPointerRect(3, decWidth / 2 + 15, decHeight - 30, 50, 30, KEY_DOWN_ARROW);

		if (np != 0) {
			int px = np >> 16;
			int py = np & 0xFFFF;
			nKey = PointerArea(px, py);
		}
		// A drag of more than one line moves one line and resets the start, so a long drag gives
		// one step per line height: with line height 22, dragging down 25 pixels gives
		// KEY_UP_ARROW.
		if (nEndPointY > nStartPointY + nLineH) {
			nKey = KEY_UP_ARROW;
			nStartPointY = nEndPointY;
		} else if (nEndPointY < nStartPointY - nLineH) {
			nKey = KEY_DOWN_ARROW;
			nStartPointY = nEndPointY;
		}

		if (nKey != 0) {
			nOffset = runLRUD(nOffset, nMax, nKey, 2);
			switch (nKey) {
				case KEY_CLEAR:// 关闭
				case KEY_SOFTKEY2:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY3:
				case KEY_NUM5:
					PressKey = true;

					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
			}
		}
	}

	/**
	 * Toast must be shown on the UI thread, so the call is posted there from the game thread.
	 */
	public static void showMsg(final String s) {
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.getInstance(), s, Toast.LENGTH_SHORT).show();
			}

		});
	}



	/**
	 * menuType 0 is the title menu and 1 the in-game menu; the result is true only when the
	 * in-game quit went back to the title.
	 */
	public boolean doSelect(int menuOffset, int menuType) {
		switch (menuOffset) {
			case 0:
				// New game: opens the slot list with a fresh RMSMg and all cursors at 0.
				if (menuType == 0) {
					this.clearKey();
					this.clearPointer();
					this.nOldStatus = nStatus;
					nStatus = 120;
					this.Rms = new RMSMg(this.game);
					this.SelectPlayerType = 0;
					this.nOffset = 0;
					nOffsetX1 = 0;
					nOffsetX2 = 0;
					this.nOffsetY = 0;
				} else if (menuType == 1) {
					if (cannotSave()) {
						Dialog.getInstance(this.game).alert("该地图不能保存", null, 2);
						//获得当前游戏地图判断是否可以保存
						return false;
					}
					this.Rms = new RMSMg(this.game);
					boolean saveG = false;
					// A used slot asks before overwriting; a successful save names the slot with
					// StrWords[decSel + 82].
					if (!RMSMg.nStrSave[this.game.decSel].equals(this.game.StrWords[81])) {
						if (Dialog.getInstance(this.game).ask(getString(4, 6),
								0)) { //游戏覆盖提示
							saveG = true;
						}
					} else {
						saveG = true;
					}

					if (saveG) {
						if (this.Rms.saveGame(this.game.decSel + 1)) {
							RMSMg.nStrSave[this.game.decSel] = this.game.StrWords[this.game.decSel + 82];
							this.Rms.saveSetting();
							this.Rms = null;
							Dialog.getInstance(this.game).alert(
									getSubString(strGameData[4], 4),
									null, 2);
						} else {
							Dialog.getInstance(this.game).alert(getString(4, 5), null, 2); //游戏保存提示
						}
					}
				}
				break;
			case 1: //声音 画面
				// Settings: the cursors start from the current values, with the thresholds divided
				// by 10, so 50 percent gives cursor 5.
				this.nOldStatus = nStatus;
				nStatus = 1;
				this.nOffsetY = 0;
				nOffsetX1 = this.soundLevel;
				nOffsetX5 = this.soundEffectsLevel;
				nOffsetX2 = this.game.AutoDrink[0] / 10;
				nOffsetX3 = this.game.AutoDrink[1] / 10;
				nOffsetX4 = this.randomPointLevel;
				nOffsetX6 = this.imageQualityLevel;
				break;
			case 2: //帮助
				if (menuType == 0 || menuType == 1) {
					this.nOldStatus = nStatus;
					nStatus = 2;
					this.nOffset = 0;
				}
				break;
			case 3: //退出游戏
				// Saves the settings, then exits on the UI thread.
				if (menuType == 0) {
					this.Rms = new RMSMg(this.game);
					this.Rms.saveSetting();
					this.Rms = null;
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().exit();
						}
					});

				} else if (menuType == 1) {
					// In-game quit: when the game agrees, the title nodes and cover are reloaded
					// and the title music restarts.
					if (this.game.quitGame()) {
						GameUI.nDrawClass = -1;
						this.game.TollGate = -1;

						resLoadUI(3, uiStartMenuA, false);
						resLoadUI(10, uiSelectPlayer1, false);
						resLoadUI(11, uiSelectPlayer2, false);
						resLoadUI(12, uiSelectPlayer3, false);

						resLoadUI(0, uiImg, true);
						try {
							cover = Image.createImage("/cover.png", true);
						} catch (IOException e) {
							e.printStackTrace();
						}
						nStatus = 100;
						this.nOffset = 0;
						this.playSound(1, -1);
						GamesData.FlyCrossMap = false;
						return true;
					}
				}
				break;
			case 4: //更多游戏
				if (MainMIDlet.MoreGame) {
					String url = "http://wapgame.189.cn/hd/yx?CAF=YOUR_CAF_ID";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					GameActivity.getInstance().startActivity(intent);
				}
				break;
			case 6: //读取进度
				// Both menus open the save screen in load mode.
				if (menuType == 0) {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = nStatus;
					nStatus = 103;
					this.RmsSave = false;
				} else if (menuType == 1) {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = nStatus;
					nStatus = 103;
					this.RmsSave = false;
				}
				break;
		}
		return false;
	}

	/**
	 * Draws the stored menu only after getMenu has set one.
	 */
	private void drawStatus(Graphics g) {
		if (strMenu != null) {
			drawMenu(g, this.strMenu, this.nMenuX, this.nMenuY, this.nMenuLine, this.nTimer);
		}
	}


  // Draws the current screen state (menus, dialogs, guides, animations and loading progress).
  public void paint(Graphics g) {
    try {
      g.setFont(font);
      // The link screen replaces the whole status screen.
      if (link_show) {
        switch (num) {
          case 0:
            if (exitImg != null)
              g.drawImage(exitImg, 0, 0, 0);
            break;
          case 1:
            if (lastImg != null) {
              g.drawImage(lastImg, 0, 0, 0);
            }
            break;
        }
      } else {
        switch (nStatus) {
          case 0:
            // Logo screen: logo1 while nTimer is above 100, logo2 after that.
            if (nTimer > 100) {
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo1, decWidth >> 1, decHeight >> 1, 3);
            } else if (nTimer > 50) {
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo2, decWidth >> 1, decHeight >> 1, 3);
            } else {
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo2, decWidth >> 1, decHeight >> 1, 3);
            }
            break;
          case 1:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            int px = 60;
            int py = 40;

            // Arrow bob of 1 to 3 pixels on the selected row, changing every two ticks; the left
            // arrow moves left and the right one right.
            int dd = nTimer / 2 % 3 + 1;
            drawDString("音乐", decWidth / 2 - px - font.stringWidth("音乐") / 2, 63,
                g, 16777215, 16777215, 20);
            String strMusic = nOffsetX1 == 0 ? "关" : "开";
            drawDString(strMusic, decWidth / 2 + px - font.stringWidth(strMusic) / 2,
                63, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 0 ? dd : 0),
                75, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 0 ? dd : 0),
                75, 4, 1, null);

            py += 100;
            drawDString("音效", decWidth / 2 - px - font.stringWidth("音效") / 2, 163,
                g, 16777215, 16777215, 20);
            String strEffect = nOffsetX5 == 0 ? "关" : "开";
            drawDString(strEffect, decWidth / 2 + px - font.stringWidth(strEffect) / 2,
                163, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 1 ? dd : 0),
                175, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 1 ? dd : 0),
                175, 4, 1, null);

            py += 100;
            drawDString(
                "自动补血",
                decWidth / 2 - px - font.stringWidth("自动补血") / 2,
                263,
                g,
                16777215,
                16777215,
                20);
            String strAutoHp = this.game.AutoDrink[0] + "%";
            if (this.game.AutoDrink[0] == 0) {
              strAutoHp = "无";
            }
            drawDString(strAutoHp, decWidth / 2 + px - font.stringWidth(strAutoHp) / 2,
                263, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 2 ? dd : 0),
                275, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 2 ? dd : 0),
                275, 4, 1, null);

            py += 100;
            drawDString("自动补蓝",
                decWidth / 2 - px - font.stringWidth("自动补蓝") / 2, 363, g,
                16777215, 16777215, 20);
            String strAutoMp = this.game.AutoDrink[1] + "%";
            if (this.game.AutoDrink[1] == 0) {
              strAutoMp = "无";
            }

            drawDString(strAutoMp, decWidth / 2 + px - font.stringWidth(strAutoMp) / 2,
                363, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 3 ? dd : 0),
                375, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 3 ? dd : 0),
                375, 4, 1, null);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          case 2:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            Dialog.getInstance(this.game).drawMessage(g, 20, 25, decWidth - 20,
                decHeight - 50, strHelp, this.nOffset, null, 16777215,
                16777215, true);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          case 5:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            Dialog.getInstance(this.game).drawMessage(g, 20, 25, decWidth - 20,
                decHeight - 50, strAbout, this.nOffset, null, 16777215,
                16777215, true);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          case 99:
          case 100:
            // 99 and 100 share the cover: startCover 1 shows black, and 0 shows the cover on the
            // title menu.
            if (uiImg.size() > 0) {
              switch (startCover) {
                case 0:
                  if (nStatus == 100) {
                    g.setColor(0);
                    g.fillRect(0, 0, decWidth, decHeight);
                    g.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                  }
                  break;
                case 1:
                  g.setColor(0);
                  g.fillRect(0, 0, decWidth, decHeight);
                  break;
              }
            }
            if (nStatus == 100) {
              drawStatus(g);
            }
            break;
          case 101:
            if (!GrayScreen) {
              this.game.draw(g);

              // Guide arrows point at buttons of the open game UI, found through uiSTStatus parts
              // of the class GameUI is drawing, and bob with the game's frame counter.
              if (this.game.player.SkillGuide) {
                if (this.game.player.SkillGuideTime == 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 17);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.SkillGuideTime >= 4 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 18);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }
              if (this.game.player.JingLianGuide) {
                if (this.game.player.JingLianGuideTime == 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 18);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.JingLianGuideTime >= 4 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 19);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }
              if (this.game.player.StatusGuide) {
                if (this.game.player.StatusGuideTime == 2 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 35);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                  np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 36);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.StatusGuideTime >= 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 35);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }

              }

              if (this.game.player.FMGuide) {
                if (this.game.player.FMGuideTime == 2 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 17);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }

              if (this.game.player.CombineGuide) {
                if (this.game.player.CombineGuideTime == 2 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 11);
                  this.drawUI(g, uiSTRole, np[0] + 55, np[1] + 40 - 20 + ddx, 5,
                      6, null);
                } else if (this.game.player.CombineGuideTime == 3 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 26);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                  np = Fin_getFrame(null, uiSTStatus, decWidth / 2,
                      decHeight / 2, GameUI.nDrawClass, 27);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }

              }

              // Title change banner: the clip moves one frame every three paints and closes after
              // its last frame.
              if (this.game.showTitle) {// 称号变更
                this.drawUI(g, uiTitle, decWidth / 2, decHeight / 2, this.game.showTitleIndex / 3, -1, null);
                this.drawUI(g, uiSTRole, decWidth / 2, 200, 1, 3, null);
                this.draw5DString(Const.nTitleName[this.game.showTitleName],
                    decWidth / 2, (30 - font.getHeight()) / 2 + 200, g,
                    16777215, 0, 17, true, font);

                this.game.showTitleIndex++;
                if (this.game.showTitleIndex == ((short[]) uiTitle.elementAt(1)).length * 3) {
                  this.game.showTitleIndex = 0;
                  this.game.showTitle = false;
                }
              }
            } else {
              Fin_GrayArray(g);
            }

            if (this.game.isMenuHide()) {
              if (strMenu == null) {
                break;
              }
            }
            this.drawStatus(g);

            break;
          case 102:
            drawFrame(g, decWidth / 2
                    - font.stringWidth("点击屏幕继续游戏") / 2 - 10,
                decHeight / 2 - font.getHeight() / 2 - 5,
                font.stringWidth("点击屏幕继续游戏") + 20, font.getHeight() + 10,
                1248525, 16, 16, 1, 8, -1);
            g.setColor(16777215);
            g.drawString("点击屏幕继续游戏", decWidth / 2
                - font.stringWidth("点击屏幕继续游戏") / 2, decHeight / 2
                - font.getHeight() / 2, 0);
            // The paused screen returns here, so nothing after it in paint is drawn: no loading
            // overlay, dialog or PVP wait.
            return;
          case 103:
            if (Rms != null)
              this.Rms.draw(g);
            break;
          case 107:
            g.setColor(0);
            g.fillRect(0, 0, decWidth, decHeight);
            break;
          case 108:
            // Each paint advances the timer of the clip shown, so the clip's speed follows the
            // paint rate.
            drawMusic(g, 0);
            if (nAnimationIndex == 0) {
              nAnimationTime1++;
              int i = nAnimationTime1 / 3;
              drawUI(g, uiAnimation1, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 1) {
              nAnimationTime2++;
              int i = nAnimationTime2 / 3;
              drawUI(g, uiAnimation2, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 2) {
              nAnimationTime3++;
              int i = nAnimationTime3 / 3;
              drawUI(g, uiAnimation3, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 3) {
              nAnimationTime4++;
              int i = nAnimationTime4 / 3;
              drawUI(g, uiAnimation4, decWidth / 2, decHeight / 2, i, -1, null);
            }
            drawUI(g, uiMenu, decWidth, decHeight, 4, 10, null);
            break;
          case 120:
            if (this.SelectPlayerType == 1) {
              if (Rms != null) {
                if (this.nOffsetX1 == 0) {
                  drawUI(g, uiSelectPlayer1, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
                if (this.nOffsetX1 == 1) {
                  drawUI(g, uiSelectPlayer2, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
                if (this.nOffsetX1 == 2) {
                  drawUI(g, uiSelectPlayer3, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
              }
              // Once the name has been changed, it is drawn at part 0 of uiSelectPlayer1 frame 0.
              short[] np = Fin_getFrame(null, uiSelectPlayer1,
                  decWidth / 2, decHeight / 2, 0, 0);
              if (Pk.isChangeName) {
                if (np != null) {
                  this.draw5DString(Pk.PvpPlayerName, np[0], np[1] - font.getHeight()
                      / 2, g, 16777215, 0, 17, true, font);
                }
              }
              // The description is wrapped again on every paint, to the design width minus 440.
              this.SelectPlayerInfo = this.splitString(
                  this.PlayerInfo[this.nOffsetX1], decWidth - 440, false, 0,
                  true);
              Dialog.getInstance(game).drawMessage(g, 220, this.deltaY,
                  decWidth - 220, decHeight - deltaY - 25,
                  this.SelectPlayerInfo, this.nOffset, null, 16777215,
                  16777215, false);
            } else if (this.SelectPlayerType == 0) {
              if (Rms != null) {
                g.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                drawFrame(g, 0, 0, decWidth + 0, decHeight + 0, 0, 60, 60, 1, 7, -1);

                for (int i = 0; i < 4; i++) {
                  drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i,
                      null);
                }
                // Each used slot draws six parts spaced 10 apart per slot, two of them shifted by
                // the slot's RmsHead value, and its level next to part 13 + 10j.
                for (int j = 0; j < 3; j++) {
                  if (!RMSMg.nStrSave[j].equals(this.game.StrWords[81])) {
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 4, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 5, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 6, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        this.game.RmsHead[j] + 7 + j * 10, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        this.game.RmsHead[j] + 10 + j * 10, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 13, null);
                    short[] np = Fin_getFrame(null, uiStartMenuA,
                        decWidth / 2, decHeight / 2, 1,
                        j * 10 + 13);
                    // Levels of two digits start 6 pixels further left.
                    if (this.game.RmsLevel[j] < 10) {
                      drawString2(g, np[0] + 37, np[1], this.game.RmsLevel[j]
                          + "", false, null, 2, 12);
                    } else {
                      drawString2(g, np[0] + 37 - 6, np[1],
                          this.game.RmsLevel[j] + "", false, null, 2, 12);
                    }
                  }
                }
              }
            }
            break;
        }

        // the nickname box lies under the dialog, so its alerts show whole
        if (Pk.isChangeNameStatus) {
          drawChangeName(g);
        }

        // The loading overlay takes the place of dialogs while a load reports progress.
        if ((this.nLoadPecent > 0) && (this.bLoadShow)) {
          drawMusic(g, 0);
          int py = decHeight / 4;
          g.setColor(16777215);
          g.drawString(this.nLoadPecent + "%", decWidth / 2
                  - font.stringWidth(this.nLoadPecent + "%") / 2,
              decHeight - 60 - font.getHeight() / 2, 20);
          // With a stage set (TollGate 0 or more) it also shows the stage line, the suggested
          // level and a tip; a level string of "0" hides the suggestion.
          if ((this.game != null) && (this.game.TollGate >= 0)) {
            nLoadingTime++;
            if (nLoadingTime > 1000) {
              nLoadingTime = 0;
            }
            // The loading clip has 8 frames and moves one frame per paint.
            int i = nLoadingTime / 1 % 8;
            drawUI(g, uiLoading, decWidth / 2, decHeight - 60, i, -1, null);
            String strLoad = getSubString(strGameData[7], game.TollGate);
            int wx = font.stringWidth(strLoad);
            int px = decWidth - wx >> 1;
            g.setColor(0xFFFFFF);
            g.drawString(strLoad, px + 2, py - font.getHeight() / 2, 20);
            String strLevel = getSubString(strGameData[16], game.TollGate);
            if (!strLevel.equals("0")) {
              strLevel = "建议等级 " + strLevel + " 级";
              wx = font.stringWidth(strLevel);
              px = decWidth - wx >> 1;
              g.setColor(0xFFFFFF);
              g.drawString(strLevel, px + 2, py - font.getHeight() / 2
                  + 30, 20);

            }
            String[] str = splitString(
                getSubString(strGameData[9],
                MainDisp.this.TipsNum), decWidth - 40, false, 0, true);
            g.setColor(16777215);
            drawDString("小贴士:",
                decWidth / 2 - font.stringWidth("小贴士:") / 2, decHeight / 2 - 15, g,
                16777215, 0);

            if (str.length > 1) {
              Dialog.getInstance(this.game).drawMessage(g, 20, decHeight / 2 + 10,
                  decWidth - 40, 150, str, 0, null, 16777215, 0, false);
            } else {
              drawDString(getSubString(strGameData[9],
                  MainDisp.this.TipsNum),
                  decWidth / 2 - font.stringWidth(getSubString(strGameData[9],
                  MainDisp.this.TipsNum)) / 2, decHeight / 2 + 10, g,
                  16777215, 0);
            }
          }
        } else if (Dialog.strInfo != null) {
            Dialog.getInstance(this.game).draw(g);
        }
      }

      // The PVP wait screen is drawn after either branch, on top of the status or link screen.
      if ((this.game != null) && (this.game.pk != null)) {
        Pk pk = this.game.pk;
        if (Pk.isPVPLoading) {
          pk.drawPVPDelayStatus(g);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

	/**
	 * nOffset is the cursor or scroll line of the current screen, and nMaxH the scroll limit that
	 * pointerMessage checks.
	 */
	public int nMaxH,nOffset;

	void drawMusic(Graphics g,int scaleX) {
		g.setColor(0x230A04);
		g.fillRect(0,0,decWidth, decHeight);
	}

	/**
	 * Adds nDelta to each channel and clamps it to 0 to 255; index 0 is blue. 0x808080 with +0x90
	 * gives 0xFFFFFF.
	 */
	void setColor(Graphics g, int nColor, int nDelta) {
		int[] rgb = new int[3];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (nColor >> i * 8) & 0xff;
			rgb[i] += nDelta;
			rgb[i] = Math.min(0xff, Math.max(0, rgb[i]));
		}
		g.setColor(rgb[2],rgb[1],rgb[0]);
	}
	/**
	 * Drops the held key and all its counters.
	 */
	public void clearKey() {
		nStop = 0;
		nKey = 0;
		nPressed = 0;
		nReleased = 0;
	}
	/**
	 * Called once per tick. Returns the held key while nPressed is not positive; after a release
	 * the held key is still returned once, and only then is the latch cleared and nReleased set to
	 * 16.
	 */
	public int getKey() {
		int nv = 0;
		
		if(nReleased > 0)nReleased--;
		
		if (nPressed > 0) {
			nPressed --;
			nv = 0;
		} else {
			if (nKey != 0) {
				nv = nKey;
				if(nPressed <0)nPressed=0;
			}
		}
		
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		return nv;
	}

	public void keyReleased(int nCode) {
		// The release is mapped as the press was, so it matches the held key.
		nCode = mapKey(nCode);
		// A release of another key is ignored, and nReleased is set to 8 only when no count is
		// running.
		if (nKey != 0 && nKey == nCode) {
			nStop = -1;
			if (nReleased<=0) {
				nReleased = 8;
			}
		}
	}

	/** The code keyTable maps nCode to, or nCode itself. */
	private int mapKey(int nCode) {
		if (keyTable != null) {
			for (int i = 0; i < keyTable.length; i += 2) {
				if (nCode == keyTable[i]) {
					return keyTable[i + 1];
				}
			}
		}
		return nCode;
	}

	/**
	 * A press of the held key changes nothing. A new key replaces the held one, with nPressed -1
	 * if nothing was held and no release count runs, else 0. In status 102 any key resumes the
	 * game.
	 */
	public void keyPressed(int nCode) {
		nCode = mapKey(nCode);
		if (nKey != nCode) {
			if (nKey == 0 && nReleased <=0) {
				nPressed = -1;
			} else {
				nPressed = 0;
			}
			nKey = nCode;
			nStop = 0;
		}
		if (nStatus == 102) {
			nKey = KEY_PAUSE;
			Fin_turnStatus(nKey);
		}
		
	}
	/**
	 * Unless sms_canvas is set, stops the game timer and the music and enters status 102. The
	 * status is saved only when not already 102, so a second hide keeps the real one.
	 */
	public void hideNotify() {
		if(!sms_canvas)
		{
			if(game!=null&&game.player!=null)
			{game.player.GetsetGameTimer(true);}
			playSound(-1, 0);
			if (nStatus != 102) {
				nSaveMainStatus = nStatus;
			}
			nStatus = 102;
			bSleepThread = true;	
		}
		
	}
	/**
	 * Wakes the loop and sets the game's bUpdate, but the status stays 102 until a key or tap
	 * resumes.
	 */
	public void showNotify() {/** 恢复程序*/
		bSleepThread = false;
		sms_canvas = false;
		if(game!=null)
		{
			game.bUpdate = 127;
		}
		
	}

	/**
	 * 
	 * @param data 如果可以在内部找，则不需要，否则，需要外部提供
	 */
	short[] Fin_getFrame(short[] data, Vector v, int ox, int oy, int nFrame,  int npic) {
		// Same position without the half-screen shift.
		return Fin_getFrame_Auto(data,v,ox,oy,nFrame,npic,false);
	}
	/**
	 * Screen position of part npic of frame entry nFrame: ox, oy plus the part's offset. With
	 * isAuto_Screen the point moves by half the design size toward the other half, so at width
	 * 854, x 800 becomes 373 and x 100 becomes 527. Returns null for a node without frames, an
	 * empty frame or a part past the end.
	 */
	public short[] Fin_getFrame_Auto(short[] data, Vector v, int ox, int oy, int nFrame,  int npic,boolean isAuto_Screen) {
		if(data == null){
			if (v.size() < 2) return null;
			data = (short[]) v.elementAt(1);
		}
		short[] ss = null;

		int[] nImg = null;
		nImg = new int[1];
		nImg[0] = data[nFrame % data.length];

		nImg = nFramePos[nImg[0]];
		if(nImg.length <= 0) return ss;
		if(npic > nImg.length -1)return ss;
		int px = 0, py = 0;
			px = (nImg[npic] >> 10 & 0x3FF) - 512; 
			py = (nImg[npic] & 0x3ff) - 512;
			px = ox + px;
			py = oy + py;
			
			if(isAuto_Screen)
				{
				if(px > (decWidth >>1)) px -= (decWidth >>1);
				else if(px < (decWidth >>1)) px += (decWidth >>1);
				if(py > (decHeight >>1)) py -= (decHeight >>1);
				else if(py < (decHeight >>1)) py += (decHeight >>1);
			
				}
			ss = new short[] {(short) px, (short) py};
		return ss;
	}
	/**
	 * 获得动画内容宽高
	 */
	short[] Fin_getFrameWH(short[] data, Vector v, int ox, int oy, int nFrame,  int npic) {
		int id,px = 0, py = 0;
		int ntop = 0;
		int nright = 0;
		int nbottom = 0;
		short[]rect = new short[4];
		if(data == null){
			if (v.size() < 2) return null;
			data = (short[]) v.elementAt(1);
		}
		short[] ss = null;

		int[] nImg = null;
		nImg = new int[1];
		nImg[0] = data[nFrame % data.length];

		nImg = nFramePos[nImg[0]];
		if(nImg.length <= 0) return ss;
		if(npic > nImg.length -1)return ss;
		for(int i = 0;i<nImg.length;i++){
			if(npic >= 0){
				if(i != npic) continue;
			}
			if(((nImg[i] >>24)& 0xff)==0xff) continue;
			id = nImg[i]>>20 & 0xfff;
			px = (nImg[i] >> 10 & 0x3FF) - 512; 
			py = (nImg[i] & 0x3ff) - 512;
			getItemRect(ox+px, oy+py, id, rect);
			ntop = rect[1];
			nright = rect[2]-rect[0];
			nbottom = rect[3];
		}
		return new short[] {(short) (nright), (short) (nbottom - ntop)};
	}

	/**
	 * Copies img and gives each pixel that is not a key colour the alpha argb, from 0 to 255: with
	 * 128, 0xFF123456 becomes 0x80123456. Key colours become ntestAlp.
	 */
	public Image Fin_LightArray(Image img,int argb)
	{
		int w = img.getWidth(), h = img.getHeight();
		int[] pixels = new int[w * h];
		int i = 0;
		try {
			img.getRGB(pixels, 0, w, 0, 0, w, h);
			if(argb == -1){
				if(ntestAlp == 0)
				{ntestAlp=pixels[0];}
				if(ntestRGB ==0){
					ntestRGB=pixels[1];
				}
				argb = 0xff;
			}			
		
		} catch (Exception ex) {
			ex.printStackTrace();/*** getargb*/	
		}
		 for (i = 0; i < pixels.length; i++) {
			 if((pixels[i]==ntestRGB || pixels[i]==ntestAlp))
			 {pixels[i] = ntestAlp;}
			 else{
					pixels[i] &= 0xffffff;
					pixels[i] |= argb << 24;
			 }	
        }
        /** 编辑完毕 */
		return Image.createRGBImage(pixels, w, h, true);
	}
	/**
	 * 前 len 个像素为颜色表，按表中颜色设置对应的透明度
	 */
	private Image Fin_BatLightArray(Image img,int len,int[] Alp)
	{
		// The first len pixels are a palette and are replaced by ntestAlp; each later pixel equal
		// to palette colour j gets alpha Alp[j], and unmatched ones keep theirs.
		int w = img.getWidth(), h = img.getHeight();
		int[] nColor = null;
		int[] pixels = new int[w * h];
		int i = 0;
		try {
			img.getRGB(pixels, 0, w, 0, 0, w, h);
			nColor = new int[len];
			for (i = 0; i < nColor.length; i++) {
				nColor[i] = pixels[i];
				pixels[i] = ntestAlp;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (i = 0; i < pixels.length; i++) {
			if((pixels[i]==ntestRGB || pixels[i]==ntestAlp))
			{pixels[i] = ntestAlp;}
			else{
				for (int j = 0; j < nColor.length; j++) {
					if (pixels[i] == nColor[j]) {
						pixels[i] &= 0xffffff;
						pixels[i] |= Alp[j] << 24;
						break;
					}
				}
			}
		}
		return Image.createRGBImage(pixels, w, h, true);
	}
	/**
	 * 把当前游戏画面转为灰度后绘制
	 */
	public void Fin_GrayArray(Graphics g)
	{
		// Draws the game into a new offscreen image, then weights each pixel as (3R + 6G + B) /
		// 10, so 100, 200, 50 gives 155. Pure white becomes 0x00FFFFFF, fully transparent.
		EffectBuffer = Image.createImage(decWidth, decHeight);
		gg = EffectBuffer.getGraphics();
		game.bUpdate |= 1;
		game.draw(gg);
		int w = EffectBuffer.getWidth(), h = EffectBuffer.getHeight();
		int[] pixels = new int[w * h];
		EffectBuffer.getRGB(pixels, 0, w, 0, 0, w, h);
		EffectBuffer = null;
		for (int i = 0; i < pixels.length; i++) {
			int A = (pixels[i] & 0xff000000) >> 24;
			int R = (pixels[i] & 0xff0000) >> 16;
			int G = (pixels[i] & 0xff00) >> 8;
			int B = pixels[i] & 0xff;
			int T = (R * 3 + G * 6 + B) / 10;
			if ((pixels[i] & 0xffffff) == 0xffffff) {
				pixels[i] = 0xffffff;
			} else {
				pixels[i] = A << 24 | T << 16 | T << 8 | T;
			}
		}
		g.drawRGB(pixels, 0, decWidth, 0, 0, decWidth, decHeight, true);
	}
	/**
	 * Draws one character of str at each part of frame entry nFrame, centred by the string width;
	 * the digit frame used depends on the image id of that part.
	 */
	void Fin_GetXY(Graphics g, Vector v, int ox, int oy, int nFrame, String str, short[] nclip) {
		if (v.size() < 2) return;
		short[] data = (short[]) v.elementAt(1);
		int[] nImg = null;
		nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if(nImg.length <= 0) return;
		int id,px,py;
		for (int i = 0; i < nImg.length && i < str.length(); i++) {
			id = nImg[i]>>20 & 0xfff;
			px = (nImg[i] >> 10 & 0x3FF) - 512;
			py = (nImg[i] & 0x3ff) - 512;
			id <<= 1;
			int iwx = nDrawPos[id + 1] >> 12 & 0xfff;
			int npic = 7;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 127) npic = 11;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 128) npic = 12;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 129) npic = 13;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 312) npic = 24;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 313) npic = 23;
			drawString(g, ox + px - str.length() * iwx / 2 - 7, oy + py, "" + str.charAt(i), false, nclip, npic, iwx);
		}
	}
	/**
	 * Loads each shared node and data set only while it is empty, so repeated map loads read each
	 * once until Fin_freeData clears them.
	 */
	protected void Fin_LoadData() {
		if (uiSTStatus.size() == 0) resLoadUI(4, uiSTStatus, false);
		if (uiSTRole.size() == 0) resLoadUI(2, uiSTRole, false);
		if (uiNumValue2.size() == 0) resLoadUI(5, uiNumValue2, false);
		if (uiNumValue.size() == 0) resLoadUI(6, uiNumValue, false);
		if (uiBigNumValue.size() == 0) resLoadUI(7, uiBigNumValue, false);
		if (uiTitle.size() == 0) resLoadUI(9, uiTitle, false);
		if (nSkillData.size() == 0) resLoadData(0, nSkillData);
		if (nCharacterData.size() == 0) resLoadData(1, nCharacterData);
		if (nAttackData.size() == 0) resLoadData(2, nAttackData);
		if (nFurnishmentData.size() == 0) resLoadData(3, nFurnishmentData);
		if (nCompountData.size() == 0) resLoadData(4, nCompountData);
		if (nItemData.size() == 0) resLoadData(5, nItemData);
		if (nPotionsData.size() == 0) resLoadData(6, nPotionsData);
		if (nTaskData.size() == 0) resLoadData(7, nTaskData);
		if (nPetData.size() == 0) resLoadData(8, nPetData);
		if (nTalentData.size() == 0) resLoadData(9, nTalentData);
		if (nStageData.size() == 0) resLoadData(10, nStageData);
	}
	/**
	 * Releases what Fin_LoadData loaded plus the four vctUI nodes; flag 0 drops the counts, and
	 * the images stay until the next purge pass.
	 */
	protected void Fin_freeData() {
		freeUI(uiSTStatus, 0);
		freeUI(uiSTRole, 0);
		freeUI(uiNumValue, 0);
		freeUI(uiNumValue2, 0);
		freeUI(uiBigNumValue, 0);
		freeUI(uiTitle, 0);
		for (int i = 0; i < vctUI.length; i++) {
			freeUI(vctUI[i], 0);
		}
		nSkillData.removeAllElements();
		nCharacterData.removeAllElements();
		nAttackData.removeAllElements();
		nFurnishmentData.removeAllElements();
		nCompountData.removeAllElements();
		nPotionsData.removeAllElements();
		nItemData.removeAllElements();
		nTaskData.removeAllElements();
		nPetData.removeAllElements();
		nTalentData.removeAllElements();
		nStageData.removeAllElements();
	}
	/**
	 * Returns the last part of frame nIdx only if its top byte is 0xFF, a part that draws no
	 * image, else -1; the mask 0x1fe after a shift of 23 keeps exactly bits 24-31.
	 */
	public int getKeyFrameData(int nIdx) {
		int nData = nFramePos[nIdx][nFramePos[nIdx].length - 1];
		if(((nData >> 23) & 0x1fe) != 510)nData = -1;
		return nData;
	}

	/**
	 * Out-of-range indices give 0.
	 */
	public int getArea(int nIdx) {
		return (nIdx >= 0 && nIdx < nArea.length) ? nArea[nIdx] : 0;
	}
	/**
	 * Moves one image reference from swap row type's current column to column index, then runs a
	 * purge and load pass with the bar off. With character 1, replaceUI(0, 6) puts row 0 back on
	 * its base.
	 */
	public void replaceUI(int type,int index){
		if(huanImageId != null){
			int oldImageId = huanImageId[type][huanImageIndex[type]];
			int newImageId = huanImageId[type][index];
			nImgCount[oldImageId] -= 1;
			nImgCount[newImageId] += 1;
			huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null,null,2,false);
			bDrawLoad = true;
		}
	}
	/**
	 * Same for the PVP tables, but the old image keeps its reference when the player's own row
	 * uses it or its count is already zero.
	 */
	public void PVPreplaceUI(int type,int index){
		if(PVP_huanImageId != null){
			int oldImageId = PVP_huanImageId[type][PVP_huanImageIndex[type]];
			int newImageId = PVP_huanImageId[type][index];
			int oldImageIdHero = huanImageId[type][huanImageIndex[type]];
			if(oldImageIdHero!=oldImageId &&nImgCount[oldImageId]>0){
				nImgCount[oldImageId] -= 1;
			}
			nImgCount[newImageId] += 1;
			PVP_huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null,null,2,false);
			bDrawLoad = true;
		}
	}/** 版本 */
	/**
	 * Ids above 20 fill effect slot nID - 20 and the others go to slot 0, each from a resource id
	 * offset by nID; errors are swallowed, leaving the slot empty.
	 */
	void Fin_LoadMusic(int nID) {
		try {
            if(nID> 20){
                 nplayer[nID-20] = Manager.createPlayer(2130968581 + nID-21);
            }
            else{
                nplayer[0] = Manager.createPlayer(2130968576 + nID);
	        }
		} catch (Exception e) {
		}
	}
	/**
	 * 特效播放,背景音乐不能终止
	 */
	void playSound(int nID) {
		// Plays effect nID once from its slot, loading it on first use, unless effects are off or
		// the player reports state 400.
		if (!bSoundEffect) return;
		try {
			if (nplayer[nID-20] == null) {
				Fin_LoadMusic(nID);
			}
			if(nplayer[nID-20].getState()!=400){
			
			nplayer[nID-20].setLoopCount(1);
			nplayer[nID-20].realize();
			nplayer[nID-20].start();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 背景播放,可以终止
	 */
	public void playSound(int nIndex, int nLoopCount) {
		// nIndex -1 stops and closes the music. Otherwise a different index replaces the player
		// and the same index reuses it; playback starts with the loop count unless the state is
		// 400, and index and count are kept for resuming.
		if (!bSound) return;
		try {
			if(nIndex == -1){
				if(nplayer[0]!=null){

					nplayer[0].stop();
					nplayer[0].close();
					nplayer[0]=null;
				}
			}
			else{
				if(nplayer[0] == null) {
					Fin_LoadMusic(nIndex);
				}
				else if(nSoundIndex != nIndex){
					nplayer[0].deallocate();
					nplayer[0].close();
					nplayer[0]=null;
	
					Fin_LoadMusic(nIndex);
				} 
				if(nplayer[0].getState()!=400)
				{
					nSoundIndex = (byte)nIndex;
					nSoundCount = (byte) nLoopCount;
					nplayer[0].setLoopCount(nLoopCount);
					nplayer[0].realize();
					nplayer[0].start();
				
					sleep(10);
				}				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Leaves the pause: restores the saved status, wakes the loop, restarts the last music,
	 * re-initialises the map buffer, restarts the game timer and sets bit 1 of bUpdate.
	 */
	void Fin_turnStatus(int nkey) {
		if(Bversion == false){
			bStopThread  =true;
		}
		if (nkey == KEY_PAUSE) {
			System.gc();
			nStatus = nSaveMainStatus;
		bSleepThread = false;
			playSound(nSoundIndex,nSoundCount);
			if (game!=null){ 
				if (game.bufferMap != null) {
					game.bufferMap.init();
					game.bufferMap.cntShow = true;
				}
		if(game.player!=null){game.player.GetsetGameTimer(false);}
				game.bUpdate |=2;
			}
		}
		clearKey();
		clearPointer();
	}
	/**
	 * For each map file, reads past the same fields resLoadMap reads to reach the object count,
	 * and gives game.nNPCStatus[i] nc + 1 entries of 1; does nothing unless bset.
	 */
	void resLoadTri(boolean bset) {
		if (nResPos[5] == null || !bset) return;
		for (int i = 0; i < nResPos[5].length; i++) {
			String strMap = "resmap" + i + ".bin";
			InputStream inData = null;
			try {
				inData = GameActivity.getInstance().getAssets().open(strMap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			DataInputStream in = new DataInputStream(inData);
			try {
				in.readUTF();
				loadData(in, 0, DT_SHORT);
				loadData(in, 0, DT_SHORT);
				loadData(in, 0, DT_STRING);
				loadData(in, 0, DT_INT);
				loadData(in, 12, DT_BYTE);
				loadData(in, 5, DT_INT);
				short nc = in.readShort();
				if (nc > 0) {
					loadData(in, nc * 2, DT_SHORT);
				}
				for (int m = 0; m < 2; m++) {
					short nc1 = in.readShort();
					for (int j = 0; j < nc1; j++) {
						in.readShort();
					}
				}
				nc = in.readShort();
				game.nNPCStatus[i] = new byte[nc + 1];
				for (int j = 0; j < game.nNPCStatus[i].length; j++) {
					game.nNPCStatus[i][j] = 1;
				}
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Saves into slot decSel + 1 and sets the game's success or failure flag for display.
	 */
	public boolean AutoSave(boolean show) {
		boolean isSaveSuccess = false;
		if (!cannotSave()) {
			Rms = new RMSMg(game);
			if (show) {
				game.autoSaveShow = true;
			}
			if (!Rms.saveGame(game.decSel + 1)) {
				game.autoSaveFail = true;
				Rms = null;
			} else {
				RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
				Rms.saveSetting();
				Rms = null;
				game.autoSaveOk = true;
				isSaveSuccess = true;
			}
		}
		return isSaveSuccess;
	}
	public static void renderAlphaRect(Graphics g, int rgb, int x, int y, int w, int h, int alpha) {
	}
	/**
	 * Edges count as inside, so 0,0,10,10 holds 10,10.
	 */
	static boolean isInRect(int[] rect, int px, int py) {
		return px >= rect[0] && px <= rect[2] && py >= rect[1] && py <= rect[3];
	}
	/**
	 * nPointX -1 makes getPointer report nothing until the next touch.
	 */
	public void clearPointer() {
		nPointX = -1;
		nPointY = -1;
		nPoint = 0;
		currentPoint = 0;
	}
	/**
	 * 点击屏幕底部中间的箭头，转为上下翻页按键
	 */
	void pointerMessage(int px, int py) {
		// Two small areas at the bottom centre act as page up and down: up only when scrolled,
		// down only while more lines remain. Each tap sends a press and a release.
		int cx = decWidth / 2;
		if (nOffset > 0) {
			int[] rect = {cx - 8, decHeight - 8, cx - 1, decHeight};
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_UP_ARROW);
				keyReleased(KEY_UP_ARROW);
			}
		}
		if (nOffset + 1 < nMaxH) {
			int[] rect = {cx + 1, decHeight - 16, cx + 8, decHeight};
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_DOWN_ARROW);
				keyReleased(KEY_DOWN_ARROW);
			}
		}
	}


	/**
	 * Real screen pixels per design pixel, set in run.
	 */
	public static float px = 0, py = 0;
	
	/**
	 * In status 102 any tap resumes. Otherwise the drag start is reset unless resetPoint holds it,
	 * and nPoint marks the finger as down.
	 */
	public void pointerPressed(float x, float y) {
			nPointX = (short) x;
			nPointY = (short) y;

		if (MainDisp.nStatus == 102) {
			if (isInRect(new int[] { 0, 0, decWidth, decHeight }, nPointX, nPointY)) {
				nKey = KEY_PAUSE;
			}
			Fin_turnStatus(nKey);
		} else {
			if (!resetPoint) {
				nStartPointX = nEndPointX = (short) x;
				nStartPointY = nEndPointY = (short) y;
			}
			nPoint = 1;
		}
	}

	/**
	 * Ends the touch and clears the drag positions, so runLoop sees no drag.
	 */
	public void pointerReleased(float x, float y) {
		nPoint = 0; 
		isDragged = false;
		resetPoint = false;
		nEndPointX = 0;
		nStartPointX = 0;
		nEndPointY =0;
		nStartPointY =0;
	}

	/**
	 * The touch point moves only while the finger is down.
	 */
	public void pointerDragged(float x, float y) {
		if (!resetPoint) {
			nEndPointX = (short) x;
			
			nEndPointY = (short) y;
		}
		if (nPoint > 0) {
			nPointX = (short) x;
			nPointY = (short) y;
		}
	}

	/**
	 * Outside the game, title and slot screens, a tap in the bottom-left corner (120 by 60, or 60
	 * by 35 on the link screen) becomes the left soft key and the bottom-right one the right soft
	 * key. Other taps are packed as x << 16 | y, so 100, 200 gives 6553800. After the finger
	 * lifts, the last point is reported once and then cleared.
	 */
	protected int getPointer() { // 用于修正pointer，pointer要么按得准，要么就没接触
		int nPointer = 0;
		if (nPointX >= 0) {
			int x1, y1, x2, y2;
			/*
			 //左下角确定
			 */
			x1 = 0;
			y1 = 0;
			x2 = 0;
			y2 = 0;
			if (MainDisp.nStatus != 101 && MainDisp.nStatus != 100 && MainDisp.nStatus !=120) {
				if (MainDisp.nStatus == 106) {
					x1 = 0;
					y1 = decHeight - 35;
					x2 = 60;
					y2 = decHeight;
				} else {
					x1 = 0;
					y1 = decHeight - 60;
					x2 = 120;
					y2 = decHeight;
				}
			}
			if (isInRect(new int[] { x1, y1, x2, y2 }, nPointX,
					nPointY)) {
				keyPressed(KEY_SOFTKEY1);
				clearPointer();
			} else {
				/*
				 //右下角确定
				 */
				x1 = 0;
				y1 = 0;
				x2 = 0;
				y2 = 0;
				if (MainDisp.nStatus != 101 && MainDisp.nStatus != 100 && MainDisp.nStatus !=120) {
					if (MainDisp.nStatus == 106) {
						x1 = decWidth - 60;
						y1 = decHeight - 35;
						x2 = decWidth;
						y2 = decHeight;
					} else {
						x1 = decWidth - 120;
						y1 = decHeight - 60;
						x2 = decWidth;
						y2 = decHeight;
					}
				}
				if (isInRect(new int[] { x1, y1, x2, y2 }, nPointX,
						nPointY)) {
					keyPressed(KEY_SOFTKEY2);
					clearPointer();
				} else {
					nPointer = nPointX << 16 | nPointY;
					if (nPoint <= 0) {
						clearPointer();
					}
				}
			}
		}
		return nPointer;
	}

	/**
	 * Key of the first active touch rectangle holding the point, or 0.
	 */
	public int PointerArea(int nPosX, int nPosY) {

		int i;
		int nCode = 0;
		int[] pointerArea = new int[4];
		for (i = 0; i < pointerRect.length; i++) {
			if (pointerRect[i][4] != 0) {
				pointerArea[0] = pointerRect[i][0]; // x1
				pointerArea[1] = pointerRect[i][1]; // y1
				pointerArea[2] = pointerRect[i][2]; // x2
				pointerArea[3] = pointerRect[i][3]; // y2
				if (isInRect(pointerArea, nPosX, nPosY)) {
					nCode = pointerRect[i][4];
					break;
				}
			}
		}
		return nCode;
	}

	/**
	 * Also stores the packed value, x in the high 16 bits, in currentPoint.
	 */
	public void setPointer(short x, short y) {
		nPointX = x;
		nPointY = y;
		currentPoint = nPointX << 16 | nPointY;
	}

	/**
	 * Marks every touch rectangle unused.
	 */
	void ClearPointerRect() {
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i][4] = 0;
		}
	}

	/**
	 * Stores the rectangle as corners, so PointerArea tests x1 to x2 inclusive.
	 */
	void setPointerRect(int i, int rectX, int rectY, int rectW, int rectH,
			int key) {
		pointerRect[i][0] = rectX;
		pointerRect[i][1] = rectY;
		pointerRect[i][2] = rectX + rectW;
		pointerRect[i][3] = rectY + rectH;
		pointerRect[i][4] = key;
	}

	/**
	 * Returns the cell of an n by m grid holding the point as row * m + column, or -1: with m 1
	 * and cells 360 by 100 from y 40, y 150 gives 1.
	 */
	int getPointerNum(int nPosX, int nPosY, int n, int m, int dpx, int dpy,
			int nW, int nH, int offx, int offy) {

		int i, j;
		int[] pointerArea = new int[4];
		for (i = 0; i < n; i++) {
			for (j = 0; j < m; j++) {
				pointerArea[0] = dpx + offx + j * nW; // x1
				pointerArea[1] = dpy + offy + i * nH; // y1
				pointerArea[2] = pointerArea[0] + nW; // x2
				pointerArea[3] = pointerArea[1] + nH; // y2
				if (isInRect(pointerArea, nPosX, nPosY)) {
					return i * m + j;
				}
			}
		}
		return -1;
	}

	/**
	 * True when a drawn part of the frame uses image id 275, which drawImg never draws.
	 */
	boolean checkFrameRect(short[] data, int nFrame) {
		boolean point = false;
		int nIndex;
		int[] nImg = {data[nFrame % data.length]};
		nIndex = nImg[0];
		nImg = nFramePos[nIndex];
		if (nImg.length > 0) {
				for (int i = 0; i < nImg.length; i++) {
					if (((nImg[i] >> 24) & 0x000000ff) != 255) {
						int nNum = (nImg[i] >> 20) & 0x00000fff;
						nNum *= 2;
						int type = 0;
						type = (nDrawPos[nNum] >> 22) & 0x000003ff;
						if (type == 275) {
							return true;
						}
					}
				}
			}
		return point;
	}

	/**
	 * Writes the positions of the last two parts of the frame into clip[0..3] as x, y pairs; a
	 * part that draws nothing leaves its pair unchanged.
	 */
	void getFrameRectSkill(int ox, int oy, short[] data, int nFrame,
			short[] clip) {
		int i;
		int nIndex;

		int px, py;

		int[] nImg = {data[nFrame % data.length]};
		nIndex = nImg[0];
		nImg = nFramePos[nIndex];

		if (nImg.length > 0) {
			byte index = 0;
			// index advances for every entry, skipped ones included
			for (i = nImg.length - 2; i < nImg.length; ++i, ++index) {
				if (((nImg[i] >> 24) & 0x000000ff) == 255) {
					continue;
				}

				px = ((nImg[i] >> 10) & 0x000003ff); // bit:12 - 21
				py = (nImg[i] & 0x000003ff); // bit:22 - 31

				px -= 512;
				py -= 512;

				clip[index * 2] = (short)(px + ox);
				clip[index * 2 + 1] = (short)(py + oy);
			}
		}
	}

	/**
	 * Saves only the settings and the id, not the game, and reports true.
	 */
	public boolean FastSaveGame() {
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms.saveOpenID();
		Rms = null;
		return true;
	}
	
	/**
	 * Four points from parts 0 to 3 of uiSTStatus frame 27; doChangeName uses the first two as the
	 * corners of the name box and the last two as those of the confirm box.
	 */
	public void getRect_TISHI() {
		rect_TISHI = new short[4 * 2];
		for (int i = 0; i < 4; i++) {
			short[] np = Fin_getFrame(null, uiSTStatus,
					decWidth / 2, decHeight / 2, 27, i);
			rect_TISHI[i * 2] = np[0];
			rect_TISHI[i * 2 + 1] = np[1];
		}
	}

	/**
	 * Runs the nickname dialog. The cursor blinks with the game counter, shown on 7 of every 10
	 * steps. Tapping the name box opens the soft keyboard, the confirm box sends the name, and the
	 * bottom-right corner closes the dialog.
	 */
	public void doChangeName(int nPoint,int nKey) {
		ClearPointerRect();
		if (isCursor) {
			game.nGameStatus[0]++;
			int ddx = (game.nGameStatus[0] / 2) % 10;
			if (ddx >= 0 && ddx <= 6) {
				cursor = "｜";
			} else {
				cursor = "　";
			}
		}
		if (nPoint != 0) {
			int px = nPoint >> 16;
			int py = nPoint & 65535;
			clearPointer();
			setPointerRect(
					0,
					rect_TISHI[0],
					rect_TISHI[1] + offsetCN,
					rect_TISHI[2] - rect_TISHI[0],
					rect_TISHI[3] - rect_TISHI[1],
					KEY_NUM5);
			setPointerRect(
					1,
					rect_TISHI[4],
					rect_TISHI[5] + offsetCN,
					rect_TISHI[6] - rect_TISHI[4],
					rect_TISHI[7] - rect_TISHI[5],
					KEY_SOFTKEY1);
			setPointerRect(2, decWidth - 60, decHeight - 60, 60, 60, KEY_SOFTKEY2);
			nKey = PointerArea(px, py);
		}

		switch (nKey) {
		// An empty name only alerts. Otherwise the dialog closes and the PVP wait begins; when
		// logged in, the SDK's nickname update is sent, and a result of 0 or less ends the wait.
		case KEY_SOFTKEY1:
			if (Pk.PvpPlayerName.length() <= 0) {
				Dialog.getInstance(game).alert("未输入昵称,无法修改!", null, 2);
				break;
			}
			try {
					Pk.isChangeNameStatus = false;
					Pk.isPVPLoading = true;
					game.pk.DelayTimer = 0;

					if (GTWGame.listen != game.gamelisten) {
						GTWGame.listen = game.gamelisten;
					}
					
					if (GameActivity.getInstance().isLogin) {
						int ret = GTWGame.UpdateNickname(Pk.PvpPlayerName);
						if (ret <= 0) {
							Pk.isPVPLoading = false;
						}
						break;
					}
			} catch (Exception e) {

			}
			break;
		case KEY_SOFTKEY2:
		case KEY_CLEAR:
			cursor = "";
			isCursor = false;
			Pk.isChangeNameStatus = false;
			break;
		case KEY_NUM5:
			cursor = "｜";
			isCursor = true;
			
			InputMethodManager inputMgr = (InputMethodManager) GameActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	/**
	 * Shows the prompt while there is neither a name nor a cursor, else the name with the cursor.
	 */
	public void drawChangeName(Graphics g) {
		drawUI(g, uiSTStatus, decWidth / 2, decHeight / 2, 27, -1, null);
		if (Pk.PvpPlayerName.equals("") && cursor.equals("")) {
			draw5DString("点击此处输入您的昵称!", (rect_TISHI[0] + rect_TISHI[2]) / 2,
					offsetCN + (rect_TISHI[1]) + 2, g, 0xffffff, 0x0, 0x11, true,
					font);
		} else {
			draw5DString(Pk.PvpPlayerName + cursor, (rect_TISHI[0] + rect_TISHI[2]) / 2,
					offsetCN + (rect_TISHI[1]) + 2, g, 0xffffff, 0x0, 0x11, true,
					font);
		}
	}

	private final void drawBenchMark(Graphics g) {
		if (runtime == null) {
			runtime = Runtime.getRuntime();
		}
		now = System.currentTimeMillis();
		if (now - lastSystemTime >= 1000) {
			fps = additiveFrameCount;
			lastSystemTime = now;
			additiveFrameCount = 0;
			imgDrawsPerSecond = imgDrawCount;
			imgDrawCount = 0;
		}
		additiveFrameCount++;
		g.setColor(0xffff00);
		g.drawString("fps:" + fps, 0, 1 * 60, 20);
		g.drawString("total:" + runtime.totalMemory(), 0, 1 * 90, 20);
		g.drawString("free:" + runtime.freeMemory(), 0, 1 * 120, 20);
		g.drawString("img:" + imgDrawsPerSecond, 0, 1 * 150, 20);
	}

	/**
	 * Logs only when GameActivity.DEBUG is set; isShortLog drops the number.
	 */
	public static void Log(String str, float num, boolean isShortLog) {
		if (GameActivity.DEBUG) {
			if (isShortLog == false) {
				Log.e("Thor5_tencent", str + " = " + num);
			} else {
				Log.e("Thor5_tencent", str);
			}
		}
	}

	/**
	 * Purchase reward: 100 diamonds, 100000 money capped at 99999999, title checks 5 to 9 and
	 * items. Then the purchase flags are saved and reloaded, and the settings and game are saved.
	 */
	public void payForGame(){
		GameActivity.isPayForGame = true;
		game.player.nDiamonds += 100;
		game.player.nMoney += 100000;
		game.CheckTitleLevel(5,true);
		game.CheckTitleLevel(6,true);
		game.CheckTitleLevel(7,true);
		game.CheckTitleLevel(8,true);
		game.CheckTitleLevel(9,true);
		if(game.player.nMoney>99999999){
			game.player.nMoney=99999999;
		}
		
		game.player.addObj(34, 6, 15, false);
		game.player.addObj(40, 6, 3, false);
		game.player.addObj(41, 6, 3, false);
		game.player.addObj(42, 6, 3, false);
		game.player.addObj(43, 6, 3, false);
		game.player.addObj(44, 6, 3, false);
		GameActivity.savePay();
		GameActivity.loadPay();
		
		nSMSEver[6] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
		GameUI.nSelDetailed = 1;
	}

	/**
	 * Records the purchase, marks entry 3 and saves the settings and the game.
	 */
	public void payForMapWeapon(){
		GameActivity.isPayForWeapon=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		nSMSEver[3] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	

	/**
	 * Also sets the static trigger code in Games to 9 and flags it as changed.
	 */
	public void payForBox(){
		GameActivity.isPayForBox=true;
		Games.temptriggerCodeChange = true;
		Games.temptriggerCode = 9;
		
		GameActivity.savePay();
		GameActivity.loadPay();
		
		nSMSEver[4] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	
	/**
	 * Adds 100 diamonds, then saves the flags, settings and game.
	 */
	public void payForDiamond(){
		game.player.nDiamonds += 100;
		
		GameActivity.savePay();
		GameActivity.loadPay();
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	/**
	 * Adds five times the gap nLevelExp[1] - nLevelExp[0], reading it again on each pass.
	 */
	public void payForLevel(){
		GameActivity.isPayForLevel=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		for(int j=0;j<5;j++)
			game.player.addExp(game.player.nLevelExp[1]-game.player.nLevelExp[0], true);
		AutoSave(false);
	}

	public void payForGold(){
		GameActivity.isPayForGold=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney += 30000;
		game.CheckTitleLevel(5,true);
		game.CheckTitleLevel(6,true);
		game.CheckTitleLevel(7,true);
		game.CheckTitleLevel(8,true);
		game.CheckTitleLevel(9,true);
		if(game.player.nMoney>99999999){
			game.player.nMoney=99999999;
		}
		
		AutoSave(false);
	}
	
	public void payForHalfPrice(){
		GameActivity.isPayForHalfPrice=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		nSMSEver[0] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	
	
	/**
	 * Gives the selected character's weapon item; when addObj returns false, the item is dropped
	 * at the player's grid position plus nGoodsXY[0].
	 */
	public void payForWeapon(){
		int tempgoods =0;
		switch(game.SelectPlayer){
		case 0:
			tempgoods = 50;
			break;
		case 1:
			tempgoods = 48;
			break;
		case 2:
			tempgoods = 49;
			break;
		}
	
		if (!game.player.addObj(tempgoods, 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) tempgoods;
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
		}
		AutoSave(false);
	}
	/**
	 * Gives four consecutive item ids from the character's base id, each dropped at the same spot
	 * when addObj returns false.
	 */
	public void payForArmor(){
		int tempgoods =0;
		switch(game.SelectPlayer){
		case 0:
			tempgoods = 275;
			break;
		case 1:
			tempgoods = 267;
			break;
		case 2:
			tempgoods = 271;
			break;
		}
			
		for(int i=0;i<4;i++){
			
		if (!game.player.addObj(tempgoods+i, 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) (tempgoods+i);
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
			}
	}
		AutoSave(false);
}
	
	/**
	 * Gives three fixed items the same way.
	 */
	public void payForRing(){
		int []tempgoods ={405,383,384};
		for(int i=0;i<3;i++){
		if (!game.player.addObj(tempgoods[i], 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) tempgoods[i];
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
		}
	}
	AutoSave(false);
}
	
	/**
	 * Trims game.dibInfo for the chosen character. A copy is made; for each character object
	 * (nObjSpeed bits 4-9 equal to 1) its image ids become -1 and the selected character's are put
	 * back, while other objects keep theirs. resetDib then counts only the result.
	 */
	public void releaseNoUseClass() {
		try{
			boolean isRemainSpecifyLoadobj = false;
			int temp = -1;
			if (game.dibInfo != null) {
				short[] tempDibInfo = new short[game.dibInfo.length];
				if (isRemainSpecifyLoadobj) {
					for (int i = 0; i < tempDibInfo.length; i++) {
						tempDibInfo[i] = -1;
					}
				} else
					tempDibInfo = game.dibInfo.clone();
				for (int n = 0; n < game.nObjItem[1].length; n++) {
					int id = game.nObjItem[1][n];
					if (((nObjSpeed[id] >> 4) & 0x3f) == 1) {
						int k, j, h;
						for (k = 0; k < nObjPos[id].length; k++) {
							for (j = 0; j < nObjPos[id][k].length; j++) {
								for (h = 0; h < nFramePos[nObjPos[id][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[id][k], j, h);
									MainDisp.Log("temp0",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											if (isRemainSpecifyLoadobj) {
												tempDibInfo[dib] = game.dibInfo[dib];
											} else
												tempDibInfo[dib] = -1;
										}
									}
								}
							}
						}
						// The selected character's object is entry SelectPlayer of object list 1.
						int selectedId = game.nObjItem[1][game.SelectPlayer];
						for (k = 0; k < nObjPos[selectedId].length; k++) {
							for (j = 0; j < nObjPos[selectedId][k].length; j++) {
								for (h = 0; h < nFramePos[nObjPos[selectedId][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[selectedId][k], j, h);
									MainDisp.Log("temp select player",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											tempDibInfo[dib] = game.dibInfo[dib];
										}
									}
								}
							}
						}
					} else if (((nObjSpeed[id] >> 4) & 0x3f) != 1) {
						for (int k = 0; k < nObjPos[id].length; k++) {
							for (int j = 0; j < nObjPos[id][k].length; j++) {
								for (int h = 0; h < nFramePos[nObjPos[id][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[id][k], j, h);
									MainDisp.Log("temp",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											tempDibInfo[dib] = game.dibInfo[dib];
										}
									}
								}
							}
						}
					}
				}
				game.dibInfo = tempDibInfo;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
