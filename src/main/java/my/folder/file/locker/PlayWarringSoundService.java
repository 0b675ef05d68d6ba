/*
 * Plays one of three raw sounds, chosen by the "sound" integer in the preferences file named by
 * R.string.create_pattern1. Each call creates a new MediaPlayer, and the player releases itself
 * when playback ends.
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class PlayWarringSoundService {
    private Context context;
    private SoundPool sp;
    SharedPreferences preferences;

    public PlayWarringSoundService(Context contex) {
        context = contex;
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        preferences = contex.getSharedPreferences(context.getString(R.string.create_pattern1), 0);

    }

    public void playSound() {
        MediaPlayer mediaPlayer=null;
        // Mapping: 0, also the default when "sound" is unset, and 1 both play security_pin; 2
        // plays metalic_pin; 3 plays notify_pin.
        if(preferences.getInt("sound",0)==0 || preferences.getInt("sound",0)==1){
            mediaPlayer=MediaPlayer.create(context,R.raw.security_pin);
        }else if(preferences.getInt("sound",0)==2){
            mediaPlayer=MediaPlayer.create(context,R.raw.metalic_pin);
        }else if(preferences.getInt("sound",0)==3){
            mediaPlayer=MediaPlayer.create(context,R.raw.notify_pin);
        }
        // The player is released in the completion listener because no reference to it is kept
        // after this method returns.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
