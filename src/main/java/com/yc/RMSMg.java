/*
 * Saves and loads game data through RecordStore, using three numbered save slots, a shared
 * settings record, a warehouse record and an ID record, and runs the slot-picker screen that
 * drives them. Each save method writes fields into an in-memory DataOutputStream, deletes the old
 * store, then reopens it and adds the bytes as one record. Each load method reads the fields back
 * in exactly the order they were written, so any field added on one side must be added at the same
 * position on the other. runkey saves with saveGame then saveSetting, and loads with loadGame,
 * then loadWarehouse, then loadSetting, and reports the outcome through pass for getResult. draw
 * and drawRMS render the slots from the static nStrSave labels and the game's RmsLevel, RmsMap and
 * RmsHead arrays, which are indexed by slot number minus one.
 */
package com.yc;

import android.util.Log;

import com.obvator.W1.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

public class RMSMg {
	/**
	 * Per-slot labels shared by every instance. A label equal to game.StrWords[81] marks the slot
	 * as empty; any other value marks it as used. The array starts as nulls and each entry is
	 * compared with equals, so Fin_init or loadSetting must fill it before runkey or drawRMS runs.
	 */
	protected static String[] nStrSave = new String[3];
	protected MainDisp disp;
	protected Games game;
	/**
	 * Base store name. saveSetting and loadSetting use it as it stands, while each slot appends
	 * its number, so slot 2 lives in the store named strRec + 2.
	 */
	protected String strRec = "game";
	protected String strWarehouse = "Warehouse";
	protected String strOpenID;
	protected int NowRec = 0;
	/**
	 * Set while an overwrite prompt is open or a save is being written. While it is set, drawRMS
	 * shows the in-progress caption instead of the slot description.
	 */
	protected boolean inSaveState = false;
	/**
	 * drawRMS draws the bottom caption only while this is 0. The constructor sets it to 0.
	 */
	protected byte fontDyna;
	/**
	 * Outcome read by getResult: 0 after the back key, 1 after a successful load, and 2 after any
	 * save attempt or a failed load.
	 */
	protected byte pass = 0;
	protected byte nDynamic;
	/**
	 * Highlighted slot, kept in the range 0..2. Save and load use slot number decSel + 1.
	 */
	protected int decSel;
	/**
	 * Copies disp from g, so g.disp must already be set when this object is built.
	 */
	public RMSMg(Games g) {
		strOpenID = "openID";
		game = g;
		disp = g.disp;
		fontDyna = 0;
		decSel = 0;
	}

	/**
	 * Marks all three slots as empty. Because nStrSave is static, this also changes what every
	 * other instance sees.
	 */
	protected void Fin_init() {
		nStrSave[0] = game.StrWords[81];
		nStrSave[1] = game.StrWords[81];
		nStrSave[2] = game.StrWords[81];
    }
	
    /**
     * Writes a short count followed by each warehouse entry through writeData with type 2, the
     * same short-array form that loadWarehouse reads back with loadData(dis, 0, 2).
     */
    boolean saveWarehouse() {
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(game.player.nWareHouse.size());
			for (int n = 0; n < game.player.nWareHouse.size(); n++) {
				game.disp.writeData(dos, game.player.nWareHouse.elementAt(n), 2);
			}
			// The delete comes after all writes in this block, so the old store is only dropped
			// once every entry has been buffered without an exception.
			RecordStore.deleteRecordStore(strWarehouse);
		} catch (Exception e) {
		}
		try {
			dos.close();
			byte[] data = baos.toByteArray();
			// Passing true creates the store if it does not exist, so the store always exists
			// before the record is added.
			RecordStore rs = RecordStore.openRecordStore(strWarehouse, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			// bOK becomes true only when open, add and close all complete. Callers learn of any
			// failure only through this flag.
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}
	
	/**
	 * Walks record IDs from 1 up to getNextRecordID() - 1 and skips records that come back null.
	 * Each record parsed replaces nWareHouse with a new Vector, so when there are several records
	 * the last one parsed decides the contents.
	 */
	void loadWarehouse() {
		try {
			RecordStore rs = RecordStore.openRecordStore(strWarehouse, true);
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte[] data = rs.getRecord(i);
				if (data == null) {
					continue;
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
				DataInputStream dis = new DataInputStream(bais);
				try {
					short[] goods;
					short count = dis.readShort();
					// A negative count throws from the Vector constructor. The inner catch absorbs
					// it and the loop moves on to the next record.
					game.player.nWareHouse = new Vector<short[]>(count);
					for (int n = 0; n < count; n++) {
						goods = (short[]) game.disp.loadData(dis, 0, 2);
						game.player.nWareHouse.addElement(goods);
					}
				} catch (Exception e) {
				}
				dis.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
   
    /**
     * Stores Pk.playerOpenID as a single UTF string, using the same buffer, delete and add pattern
     * as the other save methods.
     */
    public boolean saveOpenID() {
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(Pk.playerOpenID);
			Log.e("Thor5","playerOpenID saved = " + Pk.playerOpenID);
			RecordStore.deleteRecordStore(strOpenID);
		} catch (Exception e) {
		}
		try {
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(strOpenID, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}
	
	/**
	 * Reads the stored string into Pk.oldPlayerOpenID rather than Pk.playerOpenID, so the current
	 * value in memory is left untouched.
	 */
	public void loadOpenID() {
		try {
			RecordStore rs = RecordStore.openRecordStore(strOpenID, true);
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte[] data = rs.getRecord(i);
				if (data == null) {
					continue;
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
				DataInputStream dis = new DataInputStream(bais);
				try {
					Pk.oldPlayerOpenID = dis.readUTF();
				} catch (Exception e) {
				}
				dis.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	/**
	 * The PVP block is written only when disp.isPVPMode is set, and loadSetting reads it under the
	 * same flag. The mode must therefore match between save and load, or every later field is read
	 * at the wrong offset.
	 */
	public boolean saveSetting() {
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			if(disp.isPVPMode)
			{
				disp.writeData(dos, game.getPVP, 3);
				dos.writeLong(game.PVPLastTime);
				dos.writeInt(game.nPTMoney);
				dos.writeBoolean(Pk.TIAOZHAN_EX);
				dos.writeBoolean(Pk.isChangeName);
				dos.writeUTF(Pk.PvpPlayerName);
			}
			
			// Audio and display levels come next, followed by the three slot labels. The labels
			// must be saved here so that slot states survive a restart.
			dos.writeBoolean(disp.bSound);
			dos.writeBoolean(disp.bSoundEffect);
			dos.writeByte(disp.soundLevel);
			dos.writeByte(disp.soundEffectsLevel);
			dos.writeByte(disp.imageQualityLevel);
			dos.writeByte(disp.randomPointLevel);
			dos.writeUTF(nStrSave[0]);
			dos.writeUTF(nStrSave[1]);
			dos.writeUTF(nStrSave[2]);
			// Arrays are prefixed with a byte length. The reader uses the signed readByte, so
			// arrays stored this way must keep 127 or fewer entries, or the loader gets a negative
			// size.
			dos.writeByte(disp.nSMSEver.length);
			dos.write(disp.nSMSEver);
			dos.writeByte(disp.nSMSSendNum.length);
			dos.write(disp.nSMSSendNum);
			dos.writeShort(game.sendSmsNumber);
			// The slot summaries are saved with the settings rather than in each slot store. This
			// lets drawRMS show level, map and head for all three slots without opening any slot
			// store.
			game.disp.writeData(dos, game.RmsLevel, 2);
			game.disp.writeData(dos, game.RmsMap, 2);
			dos.writeByte(game.RmsHead.length);
			dos.write(game.RmsHead);
			dos.writeByte(game.AutoDrink.length);
			dos.write(game.AutoDrink);
			dos.writeBoolean(MainDisp.bFirstReadInfo);
			dos.writeByte(disp.revive);
			dos.writeShort(game.WareHouseLineNumber);
			dos.writeByte(game.WareHouseBuyNum);
			// Diamonds are kept in the settings record, so loading a slot does not change them;
			// the loadSetting call after loadGame supplies the value.
			dos.writeInt(game.player.nDiamonds);
			RecordStore.deleteRecordStore(strRec);
		} catch (Exception e) {
		}
		try {
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(strRec, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
			// The warehouse is rewritten after every successful settings save. Its own result is
			// ignored, so bOK reflects only the settings store.
			saveWarehouse();
		} catch (Exception e) {
		}
		return bOK;
	}

	/**
	 * Reads fields in the same order saveSetting writes them, with the PVP block gated by the same
	 * isPVPMode flag. Each non-null record is parsed in turn, and fields from later records
	 * overwrite earlier ones.
	 */
	void loadSetting() {
		try {
			RecordStore rs = RecordStore.openRecordStore(strRec, true);
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte[] data = rs.getRecord(i);
				if (data == null) {
					continue;
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
				DataInputStream dis = new DataInputStream(bais);
				try {
					
					if(disp.isPVPMode)
					{
						game.getPVP = (byte[]) game.disp.loadData(dis, 0, 3);
						game.PVPLastTime = dis.readLong();
						game.nPTMoney = dis.readInt();
						Pk.TIAOZHAN_EX = dis.readBoolean();
						Pk.isChangeName = dis.readBoolean();
						Log.e("thor5","isChangeName = "+Pk.isChangeName);
						Pk.PvpPlayerName = dis.readUTF();
						// Also copies the stored PVP name into the activity's UserName, so the
						// activity sees the loaded name.
						GameActivity.getInstance().UserName=Pk.PvpPlayerName;
						
					}
					
					disp.bSound = dis.readBoolean();
					disp.bSoundEffect = dis.readBoolean();
					disp.soundLevel = dis.readByte();
					disp.soundEffectsLevel = dis.readByte();
					disp.imageQualityLevel = dis.readByte();
					disp.randomPointLevel = dis.readByte();

					nStrSave[0] = dis.readUTF();
					nStrSave[1] = dis.readUTF();
					nStrSave[2] = dis.readUTF();

					// Lengths are read as signed bytes before allocating each array. This matches
					// the byte prefixes written by saveSetting.
					byte len = dis.readByte();
					disp.nSMSEver = new byte[len];
					dis.read(disp.nSMSEver);

					byte len2 = dis.readByte();
					disp.nSMSSendNum = new byte[len2];
					dis.read(disp.nSMSSendNum);

					game.sendSmsNumber = dis.readShort();
					// loadData type 2 returns the short-array form that writeData type 2 produced,
					// hence the casts to short[].
					game.RmsLevel = (short[]) game.disp.loadData(dis, 0, 2);
					game.RmsMap = (short[]) game.disp.loadData(dis, 0, 2);

					len = dis.readByte();
					game.RmsHead = new byte[len];
					dis.read(game.RmsHead);

					len = dis.readByte();
					game.AutoDrink = new byte[len];
					dis.read(game.AutoDrink);

					MainDisp.bFirstReadInfo = dis.readBoolean();
					disp.revive = dis.readByte();
					game.WareHouseLineNumber = dis.readShort();
					game.WareHouseBuyNum = dis.readByte();
					game.player.nDiamonds = dis.readInt();

				} catch (Exception e) {
				}
				dis.close();	
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Size of each slot box. The three boxes are stacked and centred vertically with tops at
	 * decHeight/2 - 75, decHeight/2 - 25 and decHeight/2 + 25; with decHeight 320 these are 85,
	 * 135 and 185.
	 */
	short dx = 200, dy = 50;
	/**
	 * bsave picks save mode or load mode. nKey is a key code, and npt is a packed pointer position
	 * or 0 when there is no pointer event. A pointer event is first turned into a key through
	 * PointerArea and may also move the selection.
	 */
	void runkey(boolean bsave, int nKey, int npt) {
		if (npt != 0) {
			// pointer position is packed as (x << 16) | y
			int nPosX = npt >> 16, nPosY = npt & 0xFFFF;
			nKey = disp.PointerArea(nPosX, nPosY);
			// The hit grid starts at the same origin drawRMS uses for the first box, with the same
			// box size. Any result other than -1 becomes the selected slot.
			int nc = disp.getPointerNum(nPosX, nPosY, 3, 1, MainDisp.decWidth / 2 - dx / 2, MainDisp.decHeight / 2 - dy * 3 / 2, dx, dy, 0, 0);
			if (nc != -1) {
				decSel = (short) nc;
			}
			// Registers the two soft-key regions at the bottom-left and bottom-right corners, 34
			// pixels up from the bottom edge.
			disp.setPointerRect(0, 0, MainDisp.decHeight - 34, 30, 22, MainDisp.KEY_SOFTKEY1);
			disp.setPointerRect(1, MainDisp.decWidth - 34, MainDisp.decHeight - 34, 30, 22, MainDisp.KEY_SOFTKEY2);
		}
		disp.ClearPointerRect();
		disp.clearPointer();
		switch (nKey) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			boolean saveG = false;
			// In save mode a used slot asks for confirmation before it is overwritten, while an
			// empty slot is saved at once.
			if (bsave) {
				if (!nStrSave[decSel].equals(game.StrWords[81])) {
					// inSaveState is raised before the prompt so that drawRMS shows the
					// in-progress caption while the dialog is open; a refusal clears it again.
					inSaveState = true;
					if (Dialog.getInstance(game).ask(disp.getString(4, 6), 3))
						saveG = true;
					else
						inSaveState = false;
				} else {
					inSaveState = true;
					saveG = true;
				}
	
				if (saveG) {
					// saveSetting must follow a successful saveGame, because saveGame fills the
					// RmsLevel, RmsMap and RmsHead entries for this slot, and saveSetting persists
					// them together with the new label.
					if (!saveGame(decSel + 1)) {
						inSaveState = false;
						Dialog.getInstance(game).alert(disp.getString(4, 5), null, 3);
					} else {
						MainDisp.lastSaveID = decSel + 1;
						inSaveState = false;
						nStrSave[decSel] = game.StrWords[decSel + 82];
						saveSetting();
						Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 4), null, 3);
					}
					disp.clearKey();
					disp.clearPointer();
					disp.PressKey = true;
					game.bUpdate = 127;
					decSel = 0;
					// pass becomes 2 whether the save succeeded or failed; the alert shown is what
					// tells the two cases apart.
					pass = 2;
				}
				// Save mode always stops here, so the load code below runs only when bsave is
				// false.
				break;
			}
			// Load mode refuses an empty slot with an alert. A used slot loads only after the
			// player confirms.
			if (!nStrSave[decSel].equals(game.StrWords[81])) {
				if (Dialog.getInstance(game).ask(disp.getString(4, 8), 3)) {
					disp.BIsLoading = true;
					// On failure, pass always ends at 2, because the assignment after the if
					// overrides the 1 set in the else branch. When nOldStatus is 100 an alert is
					// shown; otherwise bOver is set.
					if (!loadGame(decSel + 1)) {
						if (disp.nOldStatus == 100) {
							Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 2), null, 3);
						} else {
							game.bOver = true;
							pass = 1;
						}
						pass = 2;
					} else {
						pass = 1;
						// After a successful slot load, the warehouse and settings are read again
						// in this order, so their values replace whatever the slot load left in
						// those fields.
						loadWarehouse();
						loadSetting();
					}
					disp.BIsLoading = false;
					disp.clearKey();
					disp.clearPointer();
					disp.PressKey = true;
					game.bUpdate = 127;
					decSel = 0;
				}
			} else
				Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 10), null, 3);
			break;
		// The back key resets the selection and sets pass to 0 without touching any store.
		case MainDisp.KEY_SOFTKEY2:
			decSel = 0;
			disp.clearKey();
			disp.clearPointer();
			disp.PressKey = true;
			game.bUpdate = 127;
			pass = 0;
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_DOWN_ARROW:
			// Up and down moves go through runLRUD over 3 entries, which sets the new selected
			// index.
			decSel = MainDisp.runLRUD(decSel, 3, nKey, 2);
			disp.clearKey();
			disp.clearPointer();
			break;

		}
	}

	/**
	 * Returns the last outcome stored in pass; the value stays the same until runkey changes it.
	 */
	byte getResult() {
		return pass;
	}

	/**
	 * The decSel parameter hides the field of the same name. Each box gets a frame, and the
	 * selected one also gets an inner frame plus a pulsing yellow outline.
	 */
	protected void drawRMS(Graphics g, int decSel) {
		short width = MainDisp.decWidth, decHeight = MainDisp.decHeight;
		short[] np = new short[2];
		short px, py, px2, py2;
		px = (short) ((MainDisp.decWidth - dx) / 2);
		py = (short) (MainDisp.decHeight / 2 - dy * 3 / 2);
		np[0] = (short) ((MainDisp.decWidth - dx) / 2);
		np[1] = (short) (MainDisp.decHeight / 2 - dy / 2);
		px2 = (short) ((MainDisp.decWidth - dx) / 2);
		py2 = (short) (MainDisp.decHeight / 2 + dy / 2);
		if (decSel == 0) {
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px + 3, py + 3, dx - 6, dy - 6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xFFFF00);
			// ddx cycles 0, 1, 2 and changes every 4 timer ticks. For example, nTimer 9 gives 9/4
			// = 2 and 2 % 3 = 2, so the outline grows 2 pixels on each side and is dx + 3 = 203
			// pixels wide.
			int ddx = (disp.nTimer / 4) % 3;
			g.drawRect(px - ddx, py - ddx, dx - 1 + ddx * 2, dy - 1 + ddx * 2);
		} else if (decSel == 1) {
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0] + 3, np[1] + 3, dx - 6, dy - 6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xFFFF00);

			int ddx = (disp.nTimer / 4) % 3;
			g.drawRect(np[0] - ddx, np[1] - ddx, dx - 1 + ddx * 2, dy - 1 + ddx * 2);
		} else if (decSel == 2) {
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2 + 3, py2 + 3, dx - 6, dy - 6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xFFFF00);

			int ddx = (disp.nTimer / 4) % 3;
			g.drawRect(px2 - ddx, py2 - ddx, dx - 1 + ddx * 2, dy - 1 + ddx * 2);
		}
		// A used slot shows the head icon from RmsHead, the level from RmsLevel and a map name
		// taken from strGameData[7] at index RmsMap. Text is yellow when this slot is selected and
		// white otherwise.
		if (!nStrSave[0].equals(game.StrWords[81])) {
			String level = "", map;
			level = game.RmsLevel[0] + "";
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[0]);
			byte head = game.RmsHead[0];
			int wy = (dy - MainDisp.font.getHeight() * 2) / 3;
			if (decSel == 0) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py + wy, 18, head, null);
				g.setColor(0xffff00);
				g.drawString("等级" + level, dx / 2 + px + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py + wy, 0);
				g.drawString(map, dx / 2 + px - MainDisp.font.stringWidth(map) / 2, wy * 2 + py + MainDisp.font.getHeight(), 0);
			} else if (decSel == 1) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, dx / 2 + px + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py + wy, 0);
				g.drawString(map, dx / 2 + px - MainDisp.font.stringWidth(map) / 2, wy * 2 + py + MainDisp.font.getHeight(), 0);
			} else if (decSel == 2) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, dx / 2 + px + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py + wy, 0);
				g.drawString(map, dx / 2 + px - MainDisp.font.stringWidth(map) / 2, wy * 2 + py + MainDisp.font.getHeight(), 0);
			}
		} else {
			if (decSel == 0) {
				g.setColor(0xFFFF00);
				// An empty slot shows the empty label, centred both ways inside the box.
				g.drawString(game.StrWords[81], dx / 2 + px - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 1) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx / 2 + px - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 2) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx / 2 + px - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// The second slot is laid out like the first but anchored at np. Its icon x uses px, which
		// gives the same value because all boxes share one left edge.
		if (!nStrSave[1].equals(game.StrWords[81])) {
			String level = "", map;
			level = game.RmsLevel[1] + "";
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[1]);
			byte head = game.RmsHead[1];
			int wy = (dy - MainDisp.font.getHeight() * 2) / 3;
			if (decSel == 0) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, np[1] + wy * 2 + MainDisp.font.getHeight(), 0);
			} else if (decSel == 1) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffff00);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, np[1] + wy * 2 + MainDisp.font.getHeight(), 0);
			} else if (decSel == 2) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, np[1] + wy * 2 + MainDisp.font.getHeight(), 0);
			}
		} else {
			if (decSel == 0) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], np[0] + dx / 2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, np[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 1) {
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], np[0] + dx / 2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, np[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 2) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], np[0] + dx / 2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, np[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// The third slot is anchored at py2, with the text following the same layout as the other
		// slots.
		if (!nStrSave[2].equals(game.StrWords[81])) {
			String level = "", map;
			level = game.RmsLevel[2] + "";
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[2]);
			byte head = game.RmsHead[2];
			int wy = (dy - MainDisp.font.getHeight() * 2) / 3;
			if (decSel == 0) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py2 + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, wy * 2 + py2 + MainDisp.font.getHeight(), 0);
			} else if (decSel == 1) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py2 + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, wy * 2 + py2 + MainDisp.font.getHeight(), 0);
			} else if (decSel == 2) {
				disp.drawUI(g, disp.uiMenu, dx / 2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffff00);
				g.drawString("等级" + level, np[0] + dx / 2 + 20 - MainDisp.font.stringWidth("等级" + level) / 2, py2 + wy, 0);
				g.drawString(map, np[0] + dx / 2 - MainDisp.font.stringWidth(map) / 2, wy * 2 + py2 + MainDisp.font.getHeight(), 0);
			}
		} else {
			if (decSel == 0) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx / 2 + px2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py2 - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 1) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx / 2 + px2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py2 - MainDisp.font.getHeight() / 2, 0);
			} else if (decSel == 2) {
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], dx / 2 + px2 - MainDisp.font.stringWidth(game.StrWords[81]) / 2, dy / 2 + py2 - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// The caption is drawn only while no dialog text is showing and fontDyna is 0. It shows
		// the description StrWords[decSel + 82] for the selected slot, or the in-progress text
		// while inSaveState is set.
		if (Dialog.strInfo == null && fontDyna == 0) {
			g.setColor(0xffffff);
			if (!inSaveState)
				g.drawString(game.StrWords[decSel + 82], width / 2 - MainDisp.font.stringWidth(game.StrWords[decSel + 82]) / 2, MainDisp.decHeight - MainDisp.decHeight / 4, 0);
			else
				g.drawString("保存中...", width / 2 - MainDisp.font.stringWidth("保存中...") / 2, MainDisp.decHeight - MainDisp.decHeight / 4, 0);
		}
	}

	/**
	 * Clears the screen with the background colour, draws the slots for the current selection,
	 * then adds the two soft-key labels along the bottom edge.
	 */
	protected void draw(Graphics g) {
		short width = MainDisp.decWidth, height = MainDisp.decHeight;
		g.setColor(0x230A04);
		g.fillRect(0, 0, width, height);
		drawRMS(g, decSel);
		GameUI.drawCommand(g, "确定", "返回", 5, MainDisp.decHeight, 0xFFFFFF);
	}

	void fontLine(Graphics g, int x, int y, int wx) {

	}
	/**
	 * Writes a whole game for slot iRec, expected to be 1..3, into the store strRec + iRec. The
	 * slot summary entries are assigned only after every field has been written, so an exception
	 * during serialization leaves the slot preview unchanged.
	 */
	boolean saveGame(int iRec) {
		System.gc();
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(game.SelectPlayer);
	    	dos.writeInt(game.decSel);
	        disp.writeData(dos ,game.nGameStatus, 1);
	        // The entry count is not stored, so loadGame assumes nNPCStatus has the same length
	        // when loading. Each entry writes a length byte, with 0 standing for null, followed by
	        // its bytes.
	        for ( int i = 0; i < game.nNPCStatus.length ; i ++ ){
	            if( game.nNPCStatus[i] == null )
	                dos.writeByte( 0 );
	            else{
	                dos.writeByte( game.nNPCStatus[i].length );
	                dos.write( game.nNPCStatus[i]  );
	            }                
	        }
	        // Task rows are written with no length of their own. loadGame allocates 5 bytes per
	        // row, so every row must be exactly 5 bytes.
	        dos.writeByte( game.nGameTask.length );
			for (int n = 0; n < game.nGameTask.length; n++) {
				dos.write(game.nGameTask[n]);
			}
			// The player writes its own block here, which XPlayer.loadGame must read at the same
			// position in the stream.
			game.player.saveGame(dos);
			// NPCs, then buildings, are each written as a short count followed by each object's
			// own saveGame block.
			dos.writeShort( game.npcs.size() );
            for ( int j = 0 ; j < game.npcs.size(); j ++ ) 
                ((XObj)game.npcs.elementAt(j)).saveGame( dos );
            dos.writeShort( game.buildings.size() );
            for ( int j = 0 ; j < game.buildings.size() ; j ++ ) 
                ((XObj)game.buildings.elementAt(j)).saveGame( dos );
            // Shortcuts are written without a length; loadGame reads back exactly 6 bytes.
            dos.write(game.player.nShortcut);
            dos.writeByte(game.player.nFurnishment.length);            
			for (int n = 0; n < game.player.nFurnishment.length; n++) {
				game.disp.writeData(dos, game.player.nFurnishment[n], 2);
			}
			dos.writeShort(game.player.nGoods.size());
			for (int n = 0; n < game.player.nGoods.size(); n++) {
				game.disp.writeData(dos, game.player.nGoods.elementAt(n), 2);
			}
			dos.writeShort(game.player.nArrayGoods.length);
			for (int n = 0; n < game.player.nArrayGoods.length; n++) {
			game.disp.writeData(dos, game.player.nArrayGoods[n], 2);
			}
			dos.writeShort(game.player.nPetGoods.length);
			for (int n = 0; n < game.player.nPetGoods.length; n++) {
				game.disp.writeData(dos, game.player.nPetGoods[n], 2);
			}
			dos.writeShort(game.player.nGoodsOff.length);
			for (int n = 0; n < game.player.nGoodsOff.length; n++) {
				game.disp.writeData(dos, game.player.nGoodsOff[n], 2);
			}
			dos.writeShort(game.player.nGoodsOffset);
			dos.writeShort(game.player.nGoodsOffset2);
			game.disp.writeData(dos, game.player.nLevelExp, 1);
			game.disp.writeData(dos, game.player.nCombineLevelExp, 1);			
			dos.writeShort(game.player.nSkillValue);
			dos.writeShort(game.player.nStatusPoint);
			game.disp.writeData(dos, game.player.nAddStatusPoint, 2);			
			game.disp.writeData(dos, game.player.nAddXiuLianStatusPoint, 2);
			dos.writeShort(game.player.nPetStatusPoint);
			game.disp.writeData(dos, game.player.nAddPetStatusPoint, 2);
			dos.writeByte(game.OpenMap.length);
			dos.write(game.OpenMap);
			dos.writeByte(game.LeiGuang.length);
			dos.write(game.LeiGuang);
			dos.writeByte(game.nTitle.length);
			dos.write(game.nTitle);
			dos.writeShort(game.TitlePoint);
			dos.writeShort(game.killEnemy);
			dos.writeShort(game.useRedItemTime);
			dos.writeShort(game.useBlueItemTime);
			dos.writeShort(game.player.nGoodsTotal);
			dos.writeByte(game.player.nCurrentTotal);			
			dos.writeInt(game.player.nMoney);
			dos.writeInt(game.player.nSoul);
			dos.writeByte(game.player.nRoleType);
			dos.writeShort(game.TollGate);
			// Village rows are written without lengths; loadGame allocates 4 bytes per row.
			dos.writeByte(game.player.Village.length);
			for (int n = 0; n < game.player.Village.length; n++) {
				dos.write(game.player.Village[n]);
			}
			dos.writeByte(game.player.nLatestVillage);
			// The sound index is stored plus one. loadGame puts the stored value in nSoundIndex
			// and plays nSoundIndex - 1, so an index of 3 is stored as 4 and plays track 3.
			dos.writeByte(disp.nSoundIndex + 1);
			dos.writeByte(disp.nSoundCount);
			dos.writeBoolean(disp.ReturnHomeOpen);
			dos.writeBoolean(disp.PKOpen);
			dos.writeByte(disp.nSMSData.length);
			dos.write(disp.nSMSData);
			// The packed status value from getSetStatus(0, 0, false) is written here. loadGame
			// restores it with getSetStatus(0, value, true).
			dos.writeInt(game.getSetStatus(0, 0, false));
			dos.writeByte(disp.nSaveStatus);
			dos.writeBoolean(GamesData.FlyCrossMap);
			dos.writeShort(game.player.TryFlyTime);
			dos.writeShort(game.player.TryShaTime);
			dos.writeByte(game.WeiDu.length);
			dos.write(game.WeiDu);
			dos.writeByte(disp.StageOpen.length);
			dos.write(disp.StageOpen);
			dos.writeByte(disp.StageDifficulty.length);
			dos.write(disp.StageDifficulty);
			dos.writeByte(disp.StagePingjia.length);
			dos.write(disp.StagePingjia);
			dos.writeByte(disp.SelectStageDifficulty);
			dos.writeInt(disp.SelectStage);
			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);
			dos.writeInt(game.StageClearTime);
			dos.writeInt(game.miniMapSize);
			dos.writeInt(game.MapBili);
			dos.writeInt(game.MapBili2);
			dos.writeByte(game.CombineLevel);	
			game.RmsLevel[iRec - 1] = game.player.nShortData[25];
			game.RmsMap[iRec - 1] = game.TollGate;
			game.RmsHead[iRec - 1] = (byte) (game.SelectPlayer);
			RecordStore.deleteRecordStore(strRec + iRec);
		} catch (Exception e) {
		}
		try {
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(strRec + iRec, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}

	
	/**
	 * Calls Fin_AllRest, opens the slot store and parses only the first non-null record before
	 * breaking out. The map is loaded partway through the stream; if loadMap fails, the remaining
	 * fields are not read and false is returned. Any exception also leaves bOK false, and state
	 * read before the failure stays as it was.
	 */
	boolean loadGame(int iRec) {
		System.gc();
		game.Fin_AllRest();
		boolean bOK = false;
		try {
			game.bHide = true;
			RecordStore rs = RecordStore.openRecordStore(strRec + iRec, true);
			for (int t = 1; t < rs.getNextRecordID(); t++) {
				byte[] data = rs.getRecord(t);
				if (data == null) {
					continue;
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
				DataInputStream dis = new DataInputStream(bais);
				try {
					game.SelectPlayer  = dis.readInt();
			        // Character choices 0, 1 and 2 set huanImageIndex[0] to 0, 6 and 12. Any other
			        // value leaves it unchanged.
			        switch(game.SelectPlayer)
			        {
			            case 0:
			            disp.huanImageIndex[0]  = 0;
			            break;
			            case 1:
			            disp.huanImageIndex[0]  = 6;
			            break;
			            case 2:
			            disp.huanImageIndex[0]  = 12;                
			            break;
			        }
					game.decSel = dis.readInt();
                    game.nGameStatus = ( int[] )disp.loadData(dis ,0 , 1 );
                    for ( int j = 0; j < game.nNPCStatus.length ; j ++ ){
                        int nc = dis.readByte();
                        if( nc == 0 )
                            game.nNPCStatus[j] = null;
                        else{
                            game.nNPCStatus[j] = new byte[ nc ];
                            dis.read( game.nNPCStatus[j] );
                        }
                    }  
			        byte len = dis.readByte();
			        game.nGameTask = new byte[len][5];
			        for ( int n = 0; n < len; n ++ ){
			            dis.read( game.nGameTask[n]  );
			        }
					game.bOver = false;
					// A fresh XPlayer replaces the old one before its block is read, so no player
					// state carries over from before the load.
					game.player = new XPlayer(game);
					game.player.loadGame(dis);
					// Reads the map chosen by getSetStatus(2, 0, false). The remaining fields are
					// parsed only when the map loads.
					if (game.loadMap(game.getSetStatus(2, 0, false), -1, -1, 0, true)) {
						short nsize = dis.readShort();
		                for ( int j = 0 ; j < nsize ; j ++ ) {
		                    // elementAt(j) refers to the object just added only while npcs started
		                    // empty. The same holds for buildings in the loop below.
		                    game.npcs.addElement( new XObj(game) );
		                    ( (XObj)(game.npcs.elementAt(j)) ).loadGame(dis);
		                    // A negative nDrawData means there is no nObjPos lookup for the
		                    // object. Otherwise nDrawData indexes nObjPos to set its draw
		                    // position.
		                    if ( ( ( (XObj) ( game.npcs.elementAt(j) ) ).nDrawData >= 0 ) )
		                        ( (XObj) ( game.npcs.elementAt(j) ) ).nDrawPos    = disp.nObjPos[ ( ( (XObj) ( game.npcs.elementAt(j) ) ).nDrawData ) ];
		                }
		                nsize = dis.readShort();
		                for ( int j = 0 ; j < nsize ; j ++ ) {
		                    game.buildings.addElement( new XObj(game) );
		                    ( ( XObj) ( game.buildings.elementAt(j) ) ).loadGame(dis);
		                    if ( ( ( XObj) ( game.buildings.elementAt(j) ) ).nDrawData >= 0 )
		                        ( ( XObj) ( game.buildings.elementAt(j) ) ).nDrawPos    = disp.nObjPos[ ( ( XObj) ( game.buildings.elementAt(j) ) ).nDrawData ];
		                    
		                }
		                game.player.nShortcut = new byte[6];      
		                dis.read(game.player.nShortcut ); 
						len = dis.readByte();		                 
		                game.player.nFurnishment = new short[len][13];
						for (int n = 0; n < game.player.nFurnishment.length; n++) {
							game.player.nFurnishment[n] = (short[]) game.disp.loadData(dis, 0, 2);
			            }									
		                 // A nonzero first value in the first furnishment swaps UI 0 to data entry
		                 // value - 1. An empty furnishment array throws here and ends the load.
		                 if( game.player.nFurnishment[0][0] != 0 )
		                	disp.replaceUI(0, game.disp.vecGetSetData( game.disp.nFurnishmentData, game.player.nFurnishment[0][0] - 1, 15, 0, null, false ) );			                 				           
		                
		                short count = dis.readShort();		                   
		                game.player.nGoods = new Vector<short[]>(count);
						for (int n = 0; n < count; n++) {
							short[] goods = (short[]) game.disp.loadData(dis, 0, 2);
							game.player.nGoods.addElement(goods);
						}		
						count = dis.readShort();		                   
		                game.player.nArrayGoods = new short[count][5];
						for (int n = 0; n < game.player.nArrayGoods.length; n++) {
							game.player.nArrayGoods[n] = (short[]) game.disp.loadData(dis, 0, 2);
						}
						count = dis.readShort();		                   
		                game.player.nPetGoods = new short[count][5];
						for (int n = 0; n < game.player.nPetGoods.length; n++) {
							game.player.nPetGoods[n] = (short[]) game.disp.loadData(dis, 0, 2);
						}
						count = dis.readShort();		                   
		                game.player.nGoodsOff =  new short[count][7];
						for (int n = 0; n < game.player.nGoodsOff.length; n++) {
							game.player.nGoodsOff[n] = (short[]) game.disp.loadData(dis, 0, 2);
						}						
						game.player.nGoodsOffset = dis.readShort();
						game.player.nGoodsOffset2 = dis.readShort();
						game.player.nLevelExp = (int[]) game.disp.loadData(dis, 0, 1);
						game.player.nCombineLevelExp = (int[]) game.disp.loadData(dis, 0, 1);
                        game.player.nSkillValue = dis.readShort();
                        game.player.nStatusPoint = dis.readShort();
                        game.player.nAddStatusPoint = (short[]) game.disp.loadData(dis, 0, 2);
                        game.player.nAddXiuLianStatusPoint = (short[]) game.disp.loadData(dis, 0, 2);
                        game.player.nPetStatusPoint = dis.readShort();
                        game.player.nAddPetStatusPoint = (short[]) game.disp.loadData(dis, 0, 2);
						len = dis.readByte();
		                game.OpenMap = new byte[len];
		                dis.read(game.OpenMap);
		                len = dis.readByte();
		                game.LeiGuang = new byte[len];
		                dis.read(game.LeiGuang);
		                len = dis.readByte();
		                game.nTitle = new byte[len];
		                dis.read(game.nTitle);
		                game.TitlePoint = dis.readShort();
		                game.killEnemy = dis.readShort();
		                game.useRedItemTime = dis.readShort();
						game.useBlueItemTime = dis.readShort();
						game.player.nGoodsTotal = dis.readShort();
						game.player.nCurrentTotal = dis.readByte();						
						game.player.nMoney = dis.readInt();
						game.player.nSoul = dis.readInt();
						game.player.nRoleType = dis.readByte();
						game.TollGate = dis.readShort();
						len = dis.readByte();
						game.player.Village = new byte[len][4];
						for (int n = 0; n < game.player.Village.length; n++) {
							dis.read(game.player.Village[n]);
						}
						game.player.nLatestVillage = dis.readByte();        
		                disp.nSoundIndex = dis.readByte();
		                disp.nSoundCount = dis.readByte();
		                // Loads music entries 21 through 33 before playing the restored track.
		                for ( int  i = 0 ; i < 13; i ++ )
		                    disp.Fin_LoadMusic( i + 21 ); 
		                disp.playSound( disp.nSoundIndex - 1 , disp.nSoundCount);
		                disp.ReturnHomeOpen = dis.readBoolean();
		                disp.PKOpen = dis.readBoolean();
		                len = dis.readByte();
		                disp.nSMSData = new byte[len];
		                dis.read(disp.nSMSData);		                
                        // The status value is applied only after the player and NPCs are inserted
                        // into drawObjs below.
                        int statusValue = dis.readInt();
                        
						short C_nTempShort[] = new short[2];
						// Converts the grid cell next to the player, in the direction given by
						// nByteData[9] through nDirXY, into a position and centres the view on it.
						game.gridToPos(game.player.nByteData[0] + Games.nDirXY[game.player.nByteData[9]][0], 
								game.player.nByteData[1] + Games.nDirXY[game.player.nByteData[9]][1], C_nTempShort);

						game.nTurn = C_nTempShort[0];
						game.nTurnY = C_nTempShort[1];

						game.setCenter(game.nTurn, game.nTurnY, false, true);

						// Rebuilds the draw list with the player and the NPCs only; buildings are
						// not inserted at this point.
						game.drawObjs.removeAllElements();
						game.insert(game.player);
						for ( int i = 0 ; i < game.npcs.size(); i ++ ) 
                            game.insert( (XObj)( game.npcs.elementAt(i) ) );
						game.getSetStatus(0, statusValue, true);
                        disp.nSaveStatus = dis.readByte();
                        GamesData.FlyCrossMap = dis.readBoolean();
                        game.player.TryFlyTime = dis.readShort();
                        game.player.TryShaTime = dis.readShort();
                        len = dis.readByte();
                        game.WeiDu = new byte[len];
                        dis.read(game.WeiDu);
                        len = dis.readByte();
                        disp.StageOpen = new byte[len];
                        dis.read(disp.StageOpen);
                        len = dis.readByte();
                        disp.StageDifficulty = new byte[len];
                        dis.read(disp.StageDifficulty);
                        len = dis.readByte();
                        disp.StagePingjia = new byte[len];
                        dis.read(disp.StagePingjia);
                        disp.SelectStageDifficulty = dis.readByte();
                        disp.SelectStage = dis.readInt();
                        game.ClockTime = dis.readInt();
                        game.drawClock = dis.readBoolean();
                        game.StageClearTime = dis.readInt();
                        game.miniMapSize = dis.readInt();
                        game.MapBili = dis.readInt();
                        game.MapBili2 = dis.readInt();   
                        game.CombineLevel = dis.readByte();    
  		                 
		                
						// lastSaveID and bOK are set only after the last field has been read
						// without an exception.
						MainDisp.lastSaveID = iRec;
						bOK = true;
					}

				} catch (Exception e) {
				}
				dis.close();
				// Only the first non-null record in a slot store is used; any later records are
				// ignored.
				break;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return bOK;
	}
}
