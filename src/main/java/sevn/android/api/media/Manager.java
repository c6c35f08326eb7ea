/*
 * Builds Player wrappers around MediaPlayer instances created from a raw resource id, using either
 * a passed Context or the GameActivity instance.
 */
package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvator.W1.GameActivity;

public class Manager {  
	public static Player createPlayer(Context context, int resid){
		return new Player(MediaPlayer.create(context, resid));
    }
	//参数：R.raw.xxx
	public static Player createPlayer(int id){
		MediaPlayer mp = null;
		try{
			 mp = MediaPlayer.create(GameActivity.getInstance(), id);
			 //设置播放的声音流类型
			 if (mp != null) {
				 mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			 }
		 }catch (IllegalArgumentException e) {
		 }catch (IllegalStateException e) {
		 }
		// mp stays null if create fails or throws either of the two caught exceptions, and the
		// Player is still built around it.
		return new Player(mp);
	}
	
}
