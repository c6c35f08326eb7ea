/*
 * Fetches the system AudioManager from the GameActivity instance when constructed and keeps it in
 * a field for volume control.
 */
package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;

import com.obvator.W1.GameActivity;

public class VolumeControl{
	AudioManager audioManager;
	public VolumeControl(){
		audioManager = (AudioManager) GameActivity.getInstance().getSystemService(Context.AUDIO_SERVICE); 
	}
	public void setLevel(int volume){
		// 未实现，音量不变
	}
}
