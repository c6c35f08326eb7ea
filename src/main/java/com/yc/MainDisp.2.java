package com.yc;
import android.util.Log;
import com.obvator.W1.GameActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable
{
	public static byte nStatus;
	public static short decWidth;//图片象剪切宽度
	public static short decHeight;//图片象剪切高度
	private static byte nFramCount[];//操作帧动画数据记数
	public Games game;

	public byte nLoadPecent;//读取资源时读取数据的百分比

	int nMap;//地图编号
	private String strUIResource = "resUI.bin";//打开UI编译文件自定义

	private String strDataSets = "resDataSets.bin";//打开表格编译文件就自定义

	private String strFiles = "resFiles.bin";//  复用图片文件编译就自定义

    private String resFrame = "resFrame.bin";//  读取动画编译文件自定义

    public boolean bDrawLoad = true;//读取资源时是否显示读取进度
    boolean BIsLoading;//是否带地图块的加载图

    protected byte TipsNum; //画提示语编号

    int imageBit;			// 参数编码数据位,用来解码动画图片序号

    private int nResPos[][];		// 所有有内容的资源块数据位置 nResPos[i][x]
    protected Image drawImg[];		// 所有读取出的图片数据
    protected int nDrawPos[];		// 所有剪切图片的数据
    protected int nFramePos[][];		// 所有读取出的动画数据
    private byte nImgCount[];		// 每一个图片资源对应操作人数
    void freeImg()
    {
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

    boolean resLoadMap(int idx,Games map,boolean bSet)
    {
    	nMap=idx;
    	freeMap(map);
		nLoadPecent = -1;
    	// Map indices are checked against the size of the map offset table before the file is
    	// opened.
    	if (nResPos[5]==null || idx<0 || idx>=nResPos[5].length) return false;
    	String strMap="resmap"+idx+".bin";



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
			map.strName= in.readUTF();
    		map.dibInfo= (short[])loadData(in,0,2);
    		map.frameInfo= (short[])loadData(in,0,2);
    		String[] Items=(String[])loadData(in,0,0);
    		int[] nItem=(int[])loadData(in,0,1);
    		map.mapInfo= new byte[12];
    		in.read(map.mapInfo);
    		map.nMask=(int[])loadData(in,5,1);
    		short nc=in.readShort();
    		if (nc>0) map.mapItem=(short[])loadData(in,nc*2,2);
    		for(int m=0;m<2;m++)
    		{
				nc = in.readShort();
				map.nObjItem[m]=new short[nc];
				for (int i=0;i<nc;i++) map.nObjItem[m][i]=in.readShort();
			}
    		nc=in.readShort();
            // Slot 0 holds the item table read earlier, and slots 1..nc hold the per-object tables
            // that follow in the stream.
            map.strItemInfo=new String[nc+1][];
        	map.nItemInfo=new int[nc+1][];
            map.strItemInfo[0]=Items;
            map.nItemInfo[0]=nItem;
            for(int i=0;i<nc;i++)
            {
            	map.strItemInfo[i+1]=(String[])loadData(in,0,0);
            	map.nItemInfo[i+1]=(int[])loadData(in,0,1);
            }

            short mw=(short)in.readByte();
            short mh=(short)in.readByte();
            // Width and height are stored as unsigned bytes, so negative values are shifted back
            // into the range 0..255.
            if (mw<0) mw+=256;
            if (mh<0) mh+=256;
            map.nMapData= new int[mh][];
            for (int i=0;i<mh;i++)  {
				map.nMapData[i]= (int[])loadData(in,mw,1);
			}
            // These combine the map's tile size with per-tile offsets from mapInfo to get the full
            // projected extent; the short cast can wrap on large maps.
            map.nWorkData[8]=(short)(map.mapInfo[6]*mw + map.mapInfo[9]*mh);
            map.nWorkData[9]=(short)(map.mapInfo[8]*mh + map.mapInfo[7]*mw);
            map.nWorkData[10]=mw;
            map.nWorkData[11]=mh;
		} catch (Exception e) {
		}
        try{
            in.close();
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
    public int getUIImageId(Vector vData,int nFrame,int nPic)
    {
    	if (vData.size()<2 || nPic==-1) return -1;
    	short[] info=(short[])vData.elementAt(1);
    	return getUIImageId(info,nFrame,nPic);
    }

    public int getUIImageId(short []info,int nFrame,int nPic)
    {
        int id;
        int nImg[]={info[nFrame]};
        if (notImage(nFramePos[nImg[0]][nPic])) return -1;
        // A frame word packs the cut-rect index in bits 20..31, and each cut rect takes two ints
        // in nDrawPos, so the first int of rect id is at id<<1 and its bits 22..31 give the image
        // id.
        id=(nFramePos[nImg[0]][nPic]>>20) & 0xFFF;
        return (nDrawPos[id<<1]>>22) & 0x3FF;
    }
    private boolean notImage(int aFrames)	// 是否表示没有图片显示
    {
		// Treats a word as "no image" when every bit at and above imageBit is set, for example
		// with imageBit 24 the top byte must be 0xFF.
		return ((aFrames >> imageBit)&((1<<(32-imageBit))-1))==((1<<(32-imageBit))-1);
	}
    protected Object loadData(DataInputStream in,int nc,int nClass) throws Exception
	{
		Object  o=null;
		// A count of zero or less means the count is read as a short from the stream; if that is
		// also zero or less, the result is null.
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
			// A single read() call may fill fewer than nc bytes.
			in.read(bs);
			};break;

		default:break;
		}
		return o;
	}
    protected void writeData(DataOutputStream out,Object obj,int nClass) throws Exception
   	{
   		// A null array is written as a zero count, and loadData reads that back as null.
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
   		int i,iPos,iOff,iBit,id;
   		int nMask;
   		int dt[];
   		// Rows start at vector index 2 as String[] / int[] pairs, so row r has its strings at 2r+2
   		// and its ints at 2r+3.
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
			// A numeric column is described by nFmt: bits 8..15 give the int slot in the row, bits
			// 16..23 give the bit offset, and bits 24..31 give the field width; a width of 32 or
			// more means the whole int is used.
			i=dt[iPos]>>iOff;
			if (iBit<32) i&=(1<<iBit)-1;
           return i;
   		}
		if (iBit>=32) dt[iPos]=nValue;
		else
		{
	        // For example, with iBit=4 and iOff=8 the mask is 0xF, so only bits 8..11 are cleared
	        // and replaced, and any bits of nValue above 4 are dropped.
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
		if ((iFlag&2)!=0)
		{
    		nc=0;
    		for (i=0;i<nFramCount.length;i++)
    		{
    			// A frame whose count drops to zero or below is released, and one that is needed
    			// but not yet loaded is counted so the file is only opened when needed.
    			if(nFramCount[i]<=0)nFramePos[i]=null;
    			else if(nFramePos[i]==null)nc++;
    		}
    		if(nc>0)
			try
			{
				nc=0;
				InputStream inData = GameActivity.getInstance().getAssets().open(resFrame);
				DataInputStream in = new DataInputStream(inData);
	    		// nResPos[6] holds the starting offset of each frame block, so frames that are not
	    		// needed are skipped by the gap to the next block.
	    		in.skipBytes(nResPos[6][0]);
    			for (i=0;i<nFramCount.length;i++)
    			if (nFramCount[i]>0 && nFramePos[i]==null)
    			{
    				nFramePos[i]=(int[])loadData(in,0,1);nc++;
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
    		   	   // With isLoadObj set, the image counts come from game.dibInfo after unused
    		   	   // objects are released, instead of from ni.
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
	    	if (nCount>0) try								// 加载加入的图片
	        {
	    		if(nStatus >= 99 && nLoadPecent <= 0 && bDrawLoad){
		            nLoadPecent = 10;
		        }
	            nc=0;
	    		// Progress is scaled over whatever is left of 100. For example, if it starts at 10
	    		// and 4 of 8 images are loaded, it becomes 10+90*4/8=55.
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
					// Collection is triggered only on even progress values, which keeps it from
					// running after every image.
					if(nLoadPecent % 2 == 0)
		        		System.gc();
				}
		        if (nLoadPecent >=0 && bDrawLoad && !BIsLoading)
	             {
					nLoadPecent = -1;
	             }
		        nLoadPecent = -1;
			}catch(Exception e){}
    	}
   	}
   	void freeUI(Vector vData,int flags)
   	{
		// The UI vector holds the dib ids at index 0, the draw data at 1 and the frame ids at 2,
		// matching the order used by resLoadUI.
		if(vData.size()>0) resetDib((short[])vData.elementAt(0),(short[])vData.elementAt(2),flags,false);
   			   vData.removeAllElements();
   	}
   	   //vData为UI的节点数据
   	boolean resLoadUI(int idx,Vector vData,boolean bSet)
   	{
   		// The references held by the previous contents are released before this vector is
   		// refilled.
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
		// nResPos[4] holds the byte offset of each UI block inside the UI resource file.
		in.skip(nResPos[4][idx]);
		ni=(short[])loadData(in,0,2);// 读取dib
		frame=(short[])loadData(in,0,2);// 读取帧
		short[] data=(short[])loadData(in,0,2);
		vData.addElement(ni);
		vData.addElement(data);
		vData.addElement(frame);
        }catch(Exception e){
        }
		try{
	        if(nStatus >= 99 && nLoadPecent + 5 < 100 && bDrawLoad){
	            nLoadPecent+=5;
	        }
			 in.close();
			   // With bSet the flag is 3, which adds references and also loads the missing
			   // resources; with 1 only the counts change.
			   resetDib(ni,frame,bSet?3:1,false);
 		}catch(Exception e){
        }
		return true;
   	}
    byte[] resLoadRes(int iMapId){
		DataInputStream in = null;
		InputStream inData = null;
		byte []byTemp=null;
		try {
			inData = GameActivity.getInstance().getAssets().open(strFiles);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	        in = new DataInputStream(inData);
	        try{
			// The block length is read as a signed short, so blocks larger than 32767 bytes cannot
			// be represented.
			in.skip(nResPos[2][iMapId]);
			int iSize=in.readShort();
			byTemp=new byte[iSize];
			in.read(byTemp);
	        }catch(Exception e){
	 	        }
	        try{
	 			 in.close();
	 		}catch(Exception e){
	         }
			return byTemp;
    }
   		//vData为数据集节点数据
   	boolean resLoadData(int idx,Vector vData)
   	{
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
		strLabel=(String[])loadData(in,nCols,0);
		int[] nFormat=(int[])loadData(in,nCols,1);
		vData.addElement(strLabel);
		vData.addElement(nFormat);
		short nRowStr=in.readShort();
		short nRowInt=in.readShort();
		// Every row adds two elements, its strings followed by its ints; vecGetSetData depends on
		// this layout.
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
    void drawFrame(Graphics g,short[] frames,int px, int py,int frameIndex,int nPic, short[] nClip,boolean isPlayer,int nRightTurn,int scale)
	{
		// The frame index wraps around the frame list, so it can keep counting up.
		int[] info={frames[frameIndex%frames.length]};
		info=nFramePos[info[0]];
		int id,tempx,tempy,ox,oy;
		for (int i=0;i<info.length;i++) {
			if (nPic>=0 && i!=nPic) continue;
			if (((info[i] >> 24) & 0xFF) == 0xFF)// 以0xFF编码表示没有图片显示
				continue;
			id = (info[i] >> 20) & 0xFFF;
			// The offsets are stored as 10-bit values biased by 512, giving a range of -512..511,
			// for example 0x200 maps to 0.
			ox = ((info[i] >> 10) & 0x03FF) - 512;		// 显示坐标
			oy = (info[i] & 0x03FF) - 512;
				boolean TRANS_MIRROR_X_FIXED=false;
				boolean faceToLeft=false;
		      if(isPlayer)
			   {
			       int nr= (nDrawPos[(id<<1)+1] >> 24) & 0xFF;
			        // A value of 0 for nRightTurn mirrors the offset horizontally; drawUI passes
			        // -1, so UI frames are never mirrored.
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
					tempx=nClip[2];
					tempy=nClip[3];
				}else{
					tempx=decWidth;
					tempy=decHeight;
				}
			drawImg(g,id,px+ox,py+oy,nClip,0,tempx,tempy,isPlayer,scale,TRANS_MIRROR_X_FIXED,faceToLeft);
		}
	}
void drawUI(Graphics g,Vector vData,int x,int y,int nFrame,int nPic, short[] nClip){
		if (vData.size()>=2){
				short[] frames=(short[])vData.elementAt(1);
				drawFrame(g,frames,x,y,nFrame,nPic,nClip,false,-1,10);
		}
	}

}
