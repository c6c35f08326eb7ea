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

/**
 * Display and state holder for the game. It runs as a Runnable, and its constructor reads the
 * packed resource header that the later loading code depends on.
 */
public class MainDisp implements Runnable {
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
	/**
	 * -1 means no save slot has been used yet.
	 */
	public static int		lastSaveID		= -1;

	/**
	 * The device screen size starts at the 854 layout until something sets it.
	 */
	public static int		screen_device	= screen_854;
	static byte				decID			= 0;
	public static float		px, py;
	public static short		decWidth, decHeight;
	public static int		screenWidth;
	public static int		screenHeight;

	protected static Font	font			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static boolean	bSleepThread	= false;
	public static byte		nStatus;
	public static Vector	uiSTRole		= new Vector();
	public static boolean	bFirstReadInfo	= false;

	// 菜单对话框ID
	final static byte		MOK				= 0x01;
	final static byte		MCANCEL			= 0x02;
	final static byte		MCLOSE			= 0x04;
	final static byte		MUPDATE			= 0x08;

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
	static boolean			link_show		= false;
	public static boolean	isDragged		= false;
	public static boolean	isDraggedOld	= false;
	public static boolean	isDragged_Up_Stop	= false;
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
	private int	imga;
	private int	imgb;
	private long	lastSystemTime;
	public Image	logo3;
	Player		mplayer;

	public short	nEndPointX;

	protected byte	nInfoSelect;
	protected byte	nInfoType;
	public byte		nLoadPecent;
	int				nMap;
	public int		nMaxH;

	private byte	nMenuLine;
	private int	nMenuX;									// 菜单绘制位置
	private int	nMenuY;
	public int	nOffset;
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
	private Vector[]	vctUI			= new Vector[4];
	public boolean		isAuto_Screen	= true;
	public byte[]		keyTable		= null;
	private int			nKey			= 0;

	private byte		nPressed		= 0;

	private byte		nReleased		= 0;

	public int			nStop			= 0;	// 是否锁定界面

	public int			nTimer			= 0;
	/**
	 * The line height is the font height plus 2 pixels of spacing.
	 */
	protected byte		nLineH	= (byte) (font.getHeight() + 2);

	public Vector uiMenu	= new Vector();

	protected Vector		uiImg		= new Vector();

	private boolean			bStopThread	= false;	// 线程是否停止

	private final byte STLogo = 0, STStart = 99;
	/**
	 * Runtime status codes from 101 up. STMenu is 100, STStart is 99 and STLogo is 0, so new codes
	 * must avoid these values.
	 */
	public final byte STRun = 101, STPause = 102, STRms = 103, STLoading = 104,
			STDialogue = 105, STLink = 106, STMusic = 107, STAnimation = 108, STHiScore = 109,
			STUpLoadScore = 110,STTengxunLink = 111;
	/**
	 * Main-menu item ids. Their values do not follow menu order, so compare against these names
	 * and never against positions.
	 */
	public final byte	MNewGame = 0, MLoadGame = 6, MOption = 1, MHelp = 2, MAbout = 5, MMoreGame = 4, MQuit = 3,MSelectPlayer=120;
	
	public boolean ShopOpen=true;
	public boolean ReturnHomeOpen=false;
	public boolean PKOpen=false;
	public final static byte STMenu = 100;
	// 设置选项
	protected boolean		bSound			= true;
	protected boolean		bSoundEffect	= true;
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
	
	
	Player			nplayer[]	= new Player[14];

	byte	nSoundIndex	= -1;
	byte	nSoundCount	= -1;

	// sms相关
	protected byte			revive	= 0; // 复活方式

	protected byte[]		nSMSData		= new byte[2];			// 短信计数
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
	 * Item type codes run one after another from 1 (TypeWeapon) to 18 (TypeHun). Inserting a type
	 * in the middle shifts every code after it.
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
	/**
	 * Icon indices for currency display. The S suffix marks the small versions, which use their
	 * own index range.
	 */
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
	public Image logo1,logo2;
	int imageBit=24;
	public int deltaY = 230;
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
	 * Holds 19 touch rectangles of 5 ints each.
	 */
	public int[][] pointerRect = new int[19][5];
	String cursor = "";
	boolean isCursor = false;
	public short[] rect_TISHI = null;
	int offsetCN = 0;
	private Runtime runtime = Runtime.getRuntime();
	public boolean isMovingFlag = false;

	private int[][]		nResPos;
	protected Image[]	drawImg;
	private byte[]		nImgCount;
	private static byte[]	nFramCount;
	protected String[]	strGameData;
	protected int[]		nGameData;
	protected int[]		nArea;
	protected short[]	nUIRplcmt;
	protected int[]		nDrawPos;
	protected int[][]	nFramePos;
	protected int[]		nObjSpeed;
	protected short[][][]	nObjPos;
	
	/**
	 * 初始化
	 */
	public MainDisp() {
		try {
			InputStream inData = GameActivity.getInstance().getAssets().open(strResource);
			DataInputStream in = new DataInputStream(inData);
			int nSize = in.readInt();
			// The header int packs two fields: bits 24 to 31 hold the number of resource tables,
			// and bit 23 says whether a device block follows later. For example, 0x07800000 means
			// 7 tables with the device block present.
			boolean bDevice = ((nSize >> 23) & 0x01) != 0;
			nResPos = new int[nSize >> 24][];
			for (int i = 0; i < nResPos.length; i++)
				this.nResPos[i] = (int[]) loadData(in, 0, DT_INT);
			// This needs at least four tables. Table 3's length sets how many image slots there
			// are, and nImgCount has one counter per slot, starting at 0.
			this.drawImg = new Image[this.nResPos[3].length];
			this.nImgCount = new byte[this.drawImg.length];
			for (int i = 0; i < this.nImgCount.length; i++)
				nImgCount[i] = 0;
			in.readUTF();
			strGameData = (String[]) loadData(in, 0, DT_STRING);
			nGameData = (int[]) loadData(in, 0, DT_INT);
			nArea = (int[]) loadData(in, 0, DT_INT);
			nUIRplcmt = (short[]) loadData(in, 0, DT_SHORT);
			for (int i = 0; i < this.vctUI.length; i++)
				this.vctUI[i] = new Vector();
			// The stored short counts pairs, so it is doubled into a count of ints. A stored 5
			// gives 10 ints, and that length is passed to loadData.
			nDrawPos = new int[in.readShort() << 1];
			nDrawPos = (int[]) loadData(in, nDrawPos.length, DT_INT);
			// This needs at least seven tables. Table 6's length sets the number of frame entries,
			// and each entry gets a frame-position slot and a frame counter.
			nSize = this.nResPos[6].length;
			this.nFramePos = new int[nSize][];
			nFramCount = new byte[nSize];
			// A value of zero or less is read as the count plus 256. A stored 0 gives 256 objects,
			// and a stored -56 gives 200.
			nSize = in.readShort();
			if (nSize <= 0)
				nSize += 256;
			this.nObjSpeed = new int[nSize];
			this.nObjPos = new short[nSize][][];
			for (int i = 0; i < nSize; i++) {
				this.nObjSpeed[i] = in.readInt();
				// The per-object position count is read as a signed byte, so at most 127 position
				// arrays fit per object.
				short posCount = in.readByte();
				this.nObjPos[i] = new short[posCount][];
				for (int j = 0; j < posCount; j++)
					this.nObjPos[i][j] = (short[]) loadData(in, 0, DT_SHORT);
			}
			
			
			// The device block is read only when header bit 23 is set. Its fields must stay in
			// this order: id, width, height, key count, then the key table.
			if (bDevice) {
				decID = in.readByte();
				decWidth = in.readShort();
				decHeight = in.readShort();
				byte nc = in.readByte();
				// The key table holds nc pairs of bytes, so nc = 3 reads 6 bytes. When nc is zero
				// or less, keyTable stays null.
				if (nc > 0)
					keyTable = (byte[]) loadData(in, nc << 1, DT_BYTE);
			}
			// Replacement-image ids come as a count of groups, each with its own id count. When
			// the count is zero or less, all four arrays stay null.
			short lenght = in.readShort();
			if(lenght > 0){
				huanImageId = new short [lenght][];
				huanImageIndex = new short [lenght];
				
				// The PVP arrays start as value copies of the base ids but are separate arrays, so
				// later changes to one set do not touch the other. Both index arrays start at
				// zero.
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
			// All stream reads must finish before this close. Everything after it loads from other
			// assets.
			in.close();
			// Derived from the device height: a decHeight of 480 gives 240 + 124 = 364. Without a
			// device block, decHeight keeps its earlier static value, and if that is 0, deltaY
			// becomes 124.
			deltaY = decHeight/2 + 124;
			
			// If an image fails to load, the error is printed and construction goes on. Images
			// created before the failure stay set, and the rest stay null.
			try {
				cover	= Image.createImage("/cover.png", true);
				logo1	= Image.createImage("/logo4.png", true);
				logo2	= Image.createImage("/logo2.png", false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Resource set 0 is loaded after all tables above exist, and SMS info is set up last.
			Vector data = new Vector();
			resLoadData(0, data);
			UI_SMS.initSmsInfo();
		} catch (Exception e) {
		}
	}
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

}
