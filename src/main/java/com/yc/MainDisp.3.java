package com.yc;
import com.obvator.W1.GameThread;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable{
	public static float px = 0;
	public static float py = 0;
	public Games game;
	public static Vector uiSTRole = new Vector();
    protected Vector uiSTStatus;
    protected Vector uiStartMenuA;
	
	public static short decWidth,decHeight;
	protected String[] strGameData;
	protected int[] nDrawPos;
	protected int[][] nFramePos;
	protected Image[] drawImg;
	protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
	public short[][] huanImageId;
	public short[] huanImageIndex;
	public short[][] PVP_huanImageId;
	public short[] PVP_huanImageIndex;
	private int imgb;
	void drawImg(Graphics g,int id,int px,int py,short[] clip,int nOffx,int width,int height,boolean isPlayer,int scale,boolean if_Trans_mirror_fixed,boolean faceToLeft){
		imgb++;

		// Each frame entry takes two ints in nDrawPos, so id is doubled to index the first.
		id<<=1;
		// First int: image id in bits 22-31, x offset in bits 11-21, y offset in bits 0-10. The
		// mask makes imageId 0..1023, so the negative check never fires.
		int imageId = (nDrawPos[id]>>22)&0x3FF;
		//检查是否要跳过绘制图片
		if(imageId<0)return;//不绘制的帧图片
		if(imageId==275){
			return;//此图片不绘制
		}
		//判断是否是自己，如果已有装备，是自己，别人穿越衣服后，是否要改变图片
		if(isPlayer&&game.player!=null && game.player.nFurnishment!=null){
			// Player has nothing in furnishment slot 0 and this is the base outfit image, so the
			// piece is skipped entirely.
			if(game.player.nFurnishment[0][0]==0&&huanImageId[0][0]==imageId){//有装备，不显示衣服，并且图片id为穿越衣服图片id
				return;
			}else{
				if(huanImageId!=null){
					byte tempChangeID = 0;
					// Column 0, 6 or 12 of each swap row holds the image for the selected
					// character; a positive index picks the replacement column. A later row can
					// swap again an id an earlier row produced.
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
			if(game.player!=null && game.player.isPVPStatus){//不显示别人穿戴的衣服
				if((game.player!=null && game.player.nFurnishment!=null && game.player.nFurnishment[0][0]==0&&huanImageId[0][0]==imageId)){
					return;
				}else{
					if(PVP_huanImageId!=null){
						byte tempChangeID = 0;
						for (int h = 0; h < PVP_huanImageId.length; h++) {
							// Same swap for the other player in PVP, keyed on PVPdata[1] and the
							// PVP tables.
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
		// Offsets are stored biased by 1024 in 11 bits: stored 1030 gives 6, stored 1000 gives
		// -24.
		int ipx = (nDrawPos[id]>>11)&0x7FF;//偏移
		ipx -= (1<<10);//offset
		ipx+=nOffx;//根据面向偏移
		int ipy = nDrawPos[id]&0x7FF;
		ipy -= (1<<10);
		// Second int: rotation code in bits 24-31, width in bits 12-23, height in bits 0-11.
		int nr = (nDrawPos[id+1]>>24)&0xFF;//旋转
		// Facing left maps each code to its mirrored code; 0 and 4 swap. Code 2 has no case and
		// stays 2.
		if(faceToLeft)
			switch(nr){
				case 0:nr=4;break;
				case 1:nr=6;break;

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
			// Codes 1, 3, 6 and 7 turn the region a quarter turn, so on-screen width and height
			// trade places.
			if(nr==1||nr==3||nr==6||nr==7){
				clipW = iwy;
				clipH = iwx;
			}
			// The frame is centred on (px, py); a 40x20 region at px 100 starts at dstX 80.
			int dstX = px-(clipW>>1);
			int dstY = py-(clipH>>1);
			int cx = dstX;
			int cy = dstY;
			int wx = clipW + cx;
			int wy = clipH + cy;
			if(clip!=null){//剪切
				// A clip bound of -1 means that side is open. The left/right test rejects only
				// when right is below left, while top/bottom also rejects when they are equal.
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
				// A still-negative offset is wrapped once by 2048; a value that stays negative
				// shrinks the region and moves the destination to match.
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
				// Trim the source region to the image edge; the frame is dropped when the offset
				// starts past it.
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
					g.drawRegion(img, ipx, ipy, iwx, iwy, 0, dstX, dstY, 20,scale,false);
					break;
				case 1:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 6, dstX, dstY, 20);
					break;
				case 2:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 3, dstX, dstY, 20);
					break;
				case 3:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 5, dstX, dstY, 20);
					break;
				case 4:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 2, dstX, dstY, 20,scale,if_Trans_mirror_fixed);
					break;
				case 5:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 1, dstX, dstY, 20,scale,false);
					break;
				case 6:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 7, dstX, dstY, 20);
					break;
				case 7:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 4, dstX, dstY, 20);
					break;
				}
				// Restore the full-screen clip for later drawing.
				g.setClip(0,0,decWidth, decHeight);
				}
			}
		}
	
	
	/**
	 * v element 1 holds the frame ids; nt cycles through them by modulo.
	 */
	void getItemRect(int ox,int oy,Vector v,int nt,short[] clip){
		if(v.size()>=2){
			short[] data = (short[])v.elementAt(1);
			getFrameRect(ox,oy,data[nt%data.length],clip,-1);
		}
	}
	
	/**
	 * Writes into clip the left, top, right, bottom of the image centred at (ox, oy).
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
	 * Bounding box of every part in frame id, or only part iPic when iPic >= 0. Parts whose top
	 * byte is 0xFF are skipped. Positions are 10-bit values biased by 512. If no part is used,
	 * clip is left untouched.
	 */
	void getFrameRect(int ox,int oy,int id,short[] clip,int iPic){
		boolean bSet = false;
		short[] temp = new short[4];
		int i;
		int[] nImg = new int[1];
		nImg[0]=id;
		bSet = false;
		nImg = nFramePos[id];
		if(nImg.length>0){
			for(i=0;i<nImg.length;i++){
				if(iPic>=0&&i!=iPic)continue;
				if(((nImg[i]>>24)&0xFF)==0xFF)continue;
				// The 12-bit id field here overlaps the top byte tested just above.
				int imgId = (nImg[i]>>20)&0xFFF;
				int px = ((nImg[i]>>10)&0x3FF);
				px -= (1<<9);
				int py = (nImg[i]&0x3FF);
				py -= (1<<9);
				if(bSet==false){
					getItemRect(ox+px,oy+py,imgId,clip);
					bSet = true;
				}else{
					getItemRect(ox+px,oy+py,imgId,temp);
					if(clip[0]>temp[0])clip[0] = temp[0];
					if(clip[1]>temp[1])clip[1] = temp[1];
					if(clip[2]<temp[2])clip[2] = temp[2];
					if(clip[3]<temp[3])clip[3] = temp[3];
				}
			}
		}
	}
	
	/**
	 * Writes the intersection of A and B into B and returns true only when it has positive width
	 * and height. B is changed even when the result is false.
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
	 * "%n" with a digit n puts in arg[n]; a missing or null arg gives nothing. Any other character
	 * after % is kept as is, so "%%" gives "%". A trailing % throws.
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
	
	public void update() {
		GameThread.getInstance().repaint();
	}
	
	void sleep(int nt){
		try{Thread.sleep(nt);}catch(Exception e){}
	}
	
	/**
	 * A negative subId returns the whole entry; otherwise it returns line subId of it.
	 */
	String getString(int id,int subId){
		if(id<0||id>=strGameData.length)return null;
		return (subId<0)?strGameData[id]:getSubString(strGameData[id],subId);
	}
	
	/**
	 * Returns line id of a newline-separated string; past the end it gives "".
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
	 * '&', '|' and the character after '&' take no width, matching the markup the line splitter
	 * skips.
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
	  * Wraps text to width w; '\n' and '$' force breaks. offsetW adds to the first line only. Mode
	  * true measures the whole line. Otherwise it sums per-character widths, ASCII being
	  * charWidth+2 and other characters font height.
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
				// With nDel, markup widths are subtracted when deciding where to break.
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
	 * Splits on sn, but stops at a separator in position 0, so ",a,b" gives one piece.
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
	
	static void drawDString(String str,int bx,int by,Graphics g,int nc0,int nc1){
		g.setColor(nc1);
		g.drawString(str, bx+1, by+1, Graphics.LEFT|Graphics.TOP);
		g.setColor(nc0);
		g.drawString(str, bx, by, Graphics.LEFT|Graphics.TOP);
	}
	/**
	 * is5D draws the outline colour at four one-pixel offsets before the main text.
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
	 * Draws digits and a few symbols from uiSTRole art, one fontW cell per character; bLeft
	 * centres the string on px. Ids outside 0..17, including '$', only advance.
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
}
