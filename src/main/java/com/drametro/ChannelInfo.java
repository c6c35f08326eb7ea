/*
 * Loads the channel settings from the "channel" asset into public static fields that other code
 * reads. readInfo passes the whole asset through DecryptBuffer, which XORs it with a repeating
 * key. It then reads each field in one fixed binary order with DataInputStream. Every read must
 * stay in the same order as the asset layout, because one misplaced read shifts every later field.
 * getPrice and getFormatPrice only format the stored price, so they are meaningful only after
 * readInfo has returned true.
 */
package com.drametro;

import com.obvator.W1.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sevn.android.api.lcdui.Image;

public final class ChannelInfo {
	private ChannelInfo() {
	}
	public static int version = 0;
	public static String mobile_type = "";
	public static String mobile_type_no = "";
	public static String channel_id = "";
	public static String wap_url = "";
	public static String about = "";
	public static byte logo_timer = 0;
	public static byte logo_idx = 0;
	public static Image[] img_logos = null;
	public static int[] img_BGColor = null;
	public static boolean ifwapFormat = false;
	public static String long_number = "";
	public static String instruction_word = "";
	public static int price = 0;
	public static String help = "";
	public static boolean SplitScreen = false;
	public static String[] smsContext = {"", ""};
	public static byte maxPrice = 0;
	public static byte freeNum = 0;
	public static String freeLongNumber = "";
	public static boolean freeFormat = false;
	public static String FreeInstructionWord = "";
	public static boolean readInfo() {
		try {
			InputStream zis = GameActivity.getInstance().getAssets().open("channel");
			byte[] res = DecryptBuffer(zis);
			ByteArrayInputStream bais = new ByteArrayInputStream(res);
			DataInputStream dis = new DataInputStream(bais);
			version = dis.readShort(); // 版本
			ifwapFormat = dis.readByte() == 1; // 格式
			mobile_type = dis.readUTF(); // 主渠道
			// These two strings exist in the data only when the format byte was 1, so the layout
			// depends on this flag.
			if (ifwapFormat) {
				mobile_type_no = dis.readUTF();
				channel_id = dis.readUTF();
			}
			wap_url = dis.readUTF(); // WAP地址
			about = dis.readUTF(); // about
			help = dis.readUTF(); // 帮助
			SplitScreen = dis.readByte() == 1; // 分屏
			smsContext[0] = dis.readUTF(); // 短信录入页提示内容
			smsContext[1] = dis.readUTF(); // 短信录入页提示内容
			byte logoNumber = dis.readByte(); // Logo数量
			logo_timer = dis.readByte(); // Logo定时
			// A count of zero or less reads no logo blocks and leaves img_logos and img_BGColor as
			// they were, initially null.
			if (logoNumber > 0) {
				img_logos = new Image[logoNumber];
				img_BGColor = new int[logoNumber];
				for (int ccount = 0; ccount < logoNumber; ccount++) {
					// Each logo block is a colour int, then a length int, then that many image
					// bytes.
					img_BGColor[ccount] = dis.readInt(); // Logo颜色
					int nb = dis.readInt(); // Logo长度
					byte[] data = new byte[nb];
					dis.read(data);
					img_logos[ccount] = Image.createImage(data, 0, nb);
				}
			}
			long_number = dis.readUTF(); // 长号码
			instruction_word = dis.readUTF();
			// Price is a signed byte in tenths, as getFormatPrice shows, so it spans -128 to 127.
			price = dis.readByte(); // 价格
			FreeInstructionWord = dis.readUTF();
			freeNum = dis.readByte();
			maxPrice = dis.readByte();
			freeLongNumber = dis.readUTF();
			freeFormat = dis.readByte() == 1;
			dis.close();
			bais.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] DecryptBuffer(InputStream inputstream)
			throws IOException {
		String key = "CHANNEL_KEY_PLACEHOLDER";
		byte[] keyByte = key.getBytes();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte buffer[] = new byte[2048];
		// Copies the whole stream into memory and stops when read returns 0 or -1.
		for (int len; (len = inputstream.read(buffer)) > 0; os.write(buffer, 0,
				len))
			;
		buffer = os.toByteArray();
		os.close();
		// XOR every byte with the repeating key
		for (int i = 0; i < buffer.length; i++) {
			// Byte i uses key byte i modulo the key length, so the key repeats across the buffer;
			// XOR undoes itself, so the same step both encodes and decodes.
			buffer[i] = (byte) (buffer[i] ^ keyByte[i % keyByte.length]);
		}
		return buffer;
	}
	public static String getPrice() {
		return new StringBuilder(String.valueOf(price)).toString();
	}
	public static String getFormatPrice(boolean showDecimal) {
		// For example, price 25 gives "2.5". Price 20 gives "2" when showDecimal is false and
		// "2.0" when it is true.
		int py = price / 10;
		int pj = price % 10;
		String p;
		if (pj==0&&!showDecimal) {
			p = new StringBuilder(String.valueOf(py)).toString();
		} else {
			p = new StringBuilder(String.valueOf(py)).append(".").append(pj).toString();
		}
		return p;
	}
}
