package com.yc;

import com.obvator.W1.GameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;

public class MainDisp implements Runnable {
	public static short decWidth;
	public static short decHeight;
	public static boolean bSleepThread = false;
	Image EffectBuffer;
	Graphics gg;
	public boolean bDrawLoad = true;
	/** ui资源 */
	public static Vector uiSTRole = new Vector();
	public static float px;
	public static float py;
	public static byte nStatus;
	/** 游戏 */
	public Games game;
	public int nMaxH,nOffset;
	public short nPointX;
	public short nPointY;
	protected RMSMg Rms;
	private Vector[] vctUI = new Vector[4];
	/*--------------------------按键相关---------------------------*/
	public byte[] keyTable = null;
	private int nKey = 0;
	private byte nPressed=0;
	private byte nReleased = 0;
	public int nStop = 0;
	private boolean bStopThread = false;
	protected boolean bSound;/** 常规声音开关 */
	protected boolean bSoundEffect;/** 声音效果开关 */
	protected Vector uiSTStatus;
	protected Vector uiNumValue;
	protected Vector uiNumValue2;
	protected Vector uiBigNumValue;
	protected Vector uiTitle;
	protected Vector nSkillData;
	protected Vector nCharacterData;
	protected Vector nAttackData;
	protected Vector nFurnishmentData;
	protected Vector nCompountData;
	protected Vector nItemData;
	protected Vector nPotionsData;
	protected Vector nTaskData;
	protected Vector nPetData;
	protected Vector nTalentData;
	protected Vector nStageData;
	public int ntestRGB;
	public int ntestAlp;
	public short nPoint;
	public int currentPoint;
	private int[][] nResPos;
	private byte[] nImgCount;
	protected int[] nArea;
	protected int[] nDrawPos;
	protected int[][] nFramePos;
	public short[][] huanImageId;
	public short[] huanImageIndex;
	public short[][] PVP_huanImageId;
	public short[] PVP_huanImageIndex;

	void drawMusic(Graphics g,int scaleX) {
		g.setColor(0x230A04);
		g.fillRect(0,0,decWidth, decHeight);
	}

	void setColor(Graphics g, int nColor, int nDelta) {
		int[] rgb = new int[3];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (nColor >> i * 8) & 0xff;
			rgb[i] += nDelta;
			rgb[i] = Math.min(0xff, Math.max(0, rgb[i]));
		}
		g.setColor(rgb[2],rgb[1],rgb[0]);
	}
	public void clearKey() {
		nStop = 0;
		nKey = 0;
		nPressed = 0;
		nReleased = 0;
	}
	public int getKey() {
		int nv = 0;
		
		// nReleased counts down once per poll. While it is above 0, a new press is not treated as
		// a fresh key-down.
		if(nReleased > 0)nReleased--;
		
		// A positive nPressed holds back the held key for that many polls, so a repeat is not seen
		// at once.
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
			// After a release, 16 polls must pass before keyPressed counts a key as newly pressed.
			nReleased = 16;
		}
		return nv;
	}

	public void keyReleased(int nCode) {
		if (nKey != 0 && nKey == nCode) {
			nStop = -1;
			if (nReleased<=0) {
				nReleased = 8;
			}
		}
	}

	public void keyPressed(int nCode) {
		if (keyTable != null) {
			// keyTable holds pairs of values, the raw code followed by the mapped code. Only the
			// first matching pair is used.
			for (int i = 0; i < keyTable.length; i += 2) {
				if (nCode == keyTable[i]) {
					nCode = keyTable[i + 1];
					break;
				}
			}
		}
		if (nKey != nCode) {
			if (nKey == 0 && nReleased <=0) {
				nPressed = -1;
			} else {
				nPressed = 0;
			}
			nKey = nCode;
			nStop = 0;
		}
		// In the paused status 102, any key press resumes the game through Fin_turnStatus.
		if (nStatus == 102) {
			nKey = 100;
			Fin_turnStatus(nKey);
		}
		
	}
	public void hideNotify() {
		if(!sms_canvas)
		{
			if(game!=null&&game.player!=null)
			{game.player.GetsetGameTimer(true);}
			playSound(-1, 0);
			// The status that was active before the pause is kept only once, so a second
			// hideNotify does not overwrite it with 102.
			if (nStatus != 102) {
				nSaveMainStatus = nStatus;
			}
			nStatus = 102;
			bSleepThread = true;	
		}
		
	}
	public byte nSaveMainStatus;
	public void showNotify() {/** 恢复程序*/
		bSleepThread = false;
		sms_canvas = false;
		if(game!=null)
		{
			game.bUpdate = 127;
		}
		
	}
	public boolean sms_canvas = false;

	/**
	 * 
	 * @param data 如果可以在内部找，则不需要，否则，需要外部提供
	 */
	short[] Fin_getFrame(short[] data, Vector v, int ox, int oy, int nFrame,  int npic) {
		return Fin_getFrame_Auto(data,v,ox,oy,nFrame,npic,false);
	}
	public short[] Fin_getFrame_Auto(short[] data, Vector v, int ox, int oy, int nFrame,  int npic,boolean isAuto_Screen) {
		if(data == null){
			if (v.size() < 2) return null;
			data = (short[]) v.elementAt(1);
		}
		short[] ss = null;

		int[] nImg = null;
		nImg = new int[1];
		nImg[0] = data[nFrame % data.length];

		// Frame data indexes nFramePos by the frame number modulo the table length, so any nFrame
		// value wraps. Each entry packs x in bits 10-19 and y in bits 0-9, each biased by 512; for
		// example a field of 530 gives an offset of +18.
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
				// When auto-screen is set, a point is moved half a screen toward the other side on
				// each axis. A point exactly at the centre is left where it is.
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
		short[]temp = new short[4];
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
			// An entry whose top byte is 0xff is skipped, because it holds no drawable image. The
			// image id is taken from bits 20-31.
			if(((nImg[i] >>24)& 0xff)==0xff) continue;
			id = nImg[i]>>20 & 0xfff;
			px = (nImg[i] >> 10 & 0x3FF) - 512; 
			py = (nImg[i] & 0x3ff) - 512;
			getItemRect(ox+px, oy+py, id, temp);
			ntop = temp[1];
			nright = temp[2]-temp[0];
			nbottom = temp[3];
		}
		// The result comes only from the last entry that passed the filter, or from the npic entry
		// when npic is 0 or more. If no entry matched, both values are 0.
		return new short[] {(short) (nright), (short) (nbottom - ntop)};
	}

	public Image Fin_LightArray(Image A,int argb)
	{
		Image BC = null;
		int w = A.getWidth(), h = A.getHeight();
		int[] testarray = new int[w * h];
		int i = 0;
		try {
			A.getRGB(testarray, 0, w, 0, 0, w, h);
			// An argb of -1 records the colour-key pixels from the first two pixels of the first
			// image that is processed. The values are kept only while the fields are still 0, and
			// then full opacity is used.
			if(argb == -1){
				if(ntestAlp == 0)
				{ntestAlp=testarray[0];}
				if(ntestRGB ==0){
					ntestRGB=testarray[1];
				}
				argb = 0xff;
			}			
		
		} catch (Exception ex) {
			ex.printStackTrace();/*** getargb*/	
		}
		 for (i = 0; i < testarray.length; i++) {
			 // Key-colour pixels become the stored transparent value. Every other pixel keeps its
			 // RGB and takes argb as its alpha.
			 if((testarray[i]==ntestRGB || testarray[i]==ntestAlp))
			 {testarray[i] = ntestAlp;}
			 else{
					testarray[i] &= 0xffffff;
					testarray[i] |= argb << 24;
			 }	
        }
        /** 编辑完毕 */
		BC = Image.createRGBImage(testarray, w, h, true);
		return BC;
	}
	/**
	 * 前 len 个像素为颜色表，按表中颜色设置对应的透明度
	 */
	private Image Fin_BatLightArray(Image A,int len,int[] Alp)
	{
		int w = A.getWidth(), h = A.getHeight();
		int[] nColor = null;
		int[] testarray = new int[w * h];
		int i = 0;
		try {
			A.getRGB(testarray, 0, w, 0, 0, w, h);
			nColor = new int[len];
			// The first len pixels form the colour table and are then blanked to the transparent
			// value. So len must not be greater than w*h.
			for (i = 0; i < nColor.length; i++) {
				nColor[i] = testarray[i];
				testarray[i] = ntestAlp;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (i = 0; i < testarray.length; i++) {
			if((testarray[i]==ntestRGB || testarray[i]==ntestAlp))
			{testarray[i] = ntestAlp;}
			else{
				// A pixel that matches colour j takes alpha Alp[j]. Pixels not found in the table
				// keep their original alpha.
				for (int j = 0; j < nColor.length; j++) {
					if (testarray[i] == nColor[j]) {
						testarray[i] &= 0xffffff;
						testarray[i] |= Alp[j] << 24;
						break;
					}
				}
			}
		}
		return Image.createRGBImage(testarray, w, h, true);
	}
	/**
	 * 把当前游戏画面转为灰度后绘制
	 */
	public void Fin_GrayArray(Graphics g)
	{
		// This renders a fresh frame into an off-screen buffer. Setting bit 1 of bUpdate makes
		// game.draw repaint everything rather than skip the frame.
		EffectBuffer = Image.createImage(decWidth, decHeight);
		gg = EffectBuffer.getGraphics();
		game.bUpdate |= 1;
		game.draw(gg);
		int w = EffectBuffer.getWidth(), h = EffectBuffer.getHeight();
		int[] testarray = new int[w * h];
		EffectBuffer.getRGB(testarray, 0, w, 0, 0, w, h);
		EffectBuffer = null;
		for (int i = 0; i < testarray.length; i++) {
			int A = (testarray[i] & 0xff000000) >> 24;
			int R = (testarray[i] & 0xff0000) >> 16;
			int G = (testarray[i] & 0xff00) >> 8;
			int B = testarray[i] & 0xff;
			// This uses integer luma weights of 0.3, 0.6 and 0.1. For example, R=200, G=100, B=50
			// gives (600+600+50)/10 = 125.
			int T = (R * 3 + G * 6 + B) / 10;
			// Pure white pixels are written as 0xffffff with alpha 0, so they come out transparent
			// in the drawRGB with alpha processing.
			if ((testarray[i] & 0xffffff) == 0xffffff) {
				testarray[i] = 0xffffff;
			} else {
				testarray[i] = A << 24 | T << 16 | T << 8 | T;
			}
		}
		g.drawRGB(testarray, 0, decWidth, 0, 0, decWidth, decHeight, true);
	}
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
			// nDrawPos holds two ints per image id, so the index is doubled. The glyph width is in
			// bits 12-23 of the second int.
			id <<= 1;
			int iwx = nDrawPos[id + 1] >> 12 & 0xfff;
			int npic = 7;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 127) npic = 11;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 128) npic = 12;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 129) npic = 13;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 312) npic = 24;
			if ((nDrawPos[id] >> 22 & 0x3ff) == 313) npic = 23;
			// The whole string is centred on the first anchor point, with a further 7 pixels moved
			// to the left. Each character is drawn at its own frame-part offset.
			drawString(g, ox + px - str.length() * iwx / 2 - 7, oy + py, "" + str.charAt(i), false, nclip, npic, iwx);
		}
	}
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
	public int getKeyFrameData(int nIdx) {
		// The last int of a frame is treated as key-frame data only when its top byte is 0xff.
		// Otherwise -1 is returned.
		int nData = nFramePos[nIdx][nFramePos[nIdx].length - 1];
		if(((nData >> 23) & 0x1fe) != 510)nData = -1;
		return nData;
	}

	public int getArea(int nIdx) {
		return (nIdx >= 0 && nIdx < nArea.length) ? nArea[nIdx] : 0;
	}
	public void replaceUI(int type,int index){
		if(huanImageId != null){
			int oldImageId = huanImageId[type][huanImageIndex[type]];
			int newImageId = huanImageId[type][index];
			// These are reference counts for each image id. resetDib reloads images from these
			// counts, and bDrawLoad stays off while that happens.
			nImgCount[oldImageId] -= 1;
			nImgCount[newImageId] += 1;
			huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null,null,2,false);
			bDrawLoad = true;
		}
	}
	public void PVPreplaceUI(int type,int index){
		if(PVP_huanImageId != null){
			int oldImageId = PVP_huanImageId[type][PVP_huanImageIndex[type]];
			int newImageId = PVP_huanImageId[type][index];
			int oldImageIdHero = huanImageId[type][huanImageIndex[type]];
			// The PVP slot's old image is released only when it is not also the hero's current
			// image, and the count is never taken below 0.
			if(oldImageIdHero!=oldImageId &&nImgCount[oldImageId]>0){
				nImgCount[oldImageId] -= 1;
			}
			nImgCount[newImageId] += 1;
			PVP_huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null,null,2,false);
			bDrawLoad = true;
		}
	}
	Player[] nplayer;
	byte nSoundIndex,nSoundCount;
	boolean Bversion = false;/** 版本 */
	void Fin_LoadMusic(int nID) {
		try {
            // IDs above 20 are effects in slots nID-20, so the first effect, ID 21, is slot 1.
            // Slot 0 is for background music only.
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
		if (!bSoundEffect) return;
		try {
			if (nplayer[nID-20] == null) {
				Fin_LoadMusic(nID);
			}
			// State 400 is Player.STARTED, so a sound that is already playing is not restarted.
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
				
					// nSoundIndex and nSoundCount are what Fin_turnStatus plays again when the
					// game resumes after a pause.
					sleep(10);
				}				
			}
		} catch (Exception e) {
		}
	}
	
	void Fin_turnStatus(int nkey) {
		if(Bversion == false){
			bStopThread  =true;
		}
		if (nkey == 100) {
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
			// If open failed, inData is null and the reads that follow throw. That exception is
			// swallowed, so the map's NPC status is left unset.
			DataInputStream in = new DataInputStream(inData);
			try {
				in.readUTF();
				loadData(in, 0, 2);
				loadData(in, 0, 2);
				loadData(in, 0, 0);
				loadData(in, 0, 1);
				loadData(in, 12, 3);
				loadData(in, 5, 1);
				short nc = in.readShort();
				if (nc > 0) {
					loadData(in, nc * 2, 2);
				}
				// These skip two lists that each start with a short count, in the order the file
				// stores them.
				for (int m = 0; m < 2; m++) {
					short nc1 = in.readShort();
					for (int j = 0; j < nc1; j++) {
						in.readShort();
					}
				}
				nc = in.readShort();
				// Every NPC starts with status 1. One extra slot is allocated beyond the count
				// that was read.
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
	public boolean AutoSave(boolean show) {
		boolean isSaveSuccess = false;
		if (!cannotSave()) {
			Rms = new RMSMg(game);
			if (show) {
				game.autoSaveShow = true;
			}
			// Save slots are numbered from 1, while decSel counts from 0. The slot's display name
			// comes from StrWords starting at index 82.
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
	static boolean isInRect(int[] rect, int px, int py) {
		return px >= rect[0] && px <= rect[2] && py >= rect[1] && py <= rect[3];
	}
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
		int cx = decWidth / 2;
		if (nOffset > 0) {
			// The left arrow, which sends key -1, is active only when scrolled down. The right
			// arrow, which sends key -2 and is twice as tall, is active only when more rows remain
			// below.
			int[] rect = {cx - 8, decHeight - 8, cx - 1, decHeight};
			if (isInRect(rect, px, py)) {
				// Press and release are sent together, so the key counts as one tap.
				keyPressed(-1);
				keyReleased(-1);
			}
		}
		if (nOffset + 1 < nMaxH) {
			int[] rect = {cx + 1, decHeight - 16, cx + 8, decHeight};
			if (isInRect(rect, px, py)) {
				keyPressed(-2);
				keyReleased(-2);
			}
		}
	}
}
