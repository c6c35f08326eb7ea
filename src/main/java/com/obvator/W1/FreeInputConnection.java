/*
 * Sends soft-keyboard input into the shared Pk.PvpPlayerName string and caps the name at nameMaxL
 * characters. commitText appends text and cuts off the part that would pass the cap. sendKeyEvent
 * handles backspace by removing the last character.
 */
package com.obvator.W1;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.yc.Pk;

public class FreeInputConnection extends BaseInputConnection {
	final byte nameMaxL=5; //最大输入为 5 个
	public FreeInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		boolean ok=false;
		int NowLenght=Pk.PvpPlayerName.length();
		// When the name is already full, the text is dropped and false is returned. For example,
		// with a length of 3 and "abcd" committed, othercharL is 2, so only "ab" is kept and the
		// length becomes 5.
		if(NowLenght<(nameMaxL)){
			String addText = text.toString();
			int addLenght=addText.length();
			int othercharL=NowLenght+addLenght-nameMaxL;
			if(othercharL>0)	addText= addText.substring(0,(nameMaxL-NowLenght));
			Pk.PvpPlayerName+=addText;
			ok=true;
		}
		return ok;
	}
	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		boolean ok=false;
        // Key-up events and keys other than backspace return true and change nothing; only a
        // backspace on an empty name returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_DEL: // Backspace
	                if (Pk.PvpPlayerName.length() > 0) {
	                	Pk.PvpPlayerName=Pk.PvpPlayerName.substring(0, Pk.PvpPlayerName.length() - 1);
	                	break;
	                }
	                // nothing left to delete
	                return ok;
            }
        }
        return true;
	}
}
