/*
 * Plays the security_pin raw sound once, using a new MediaPlayer on each call.
 */
package my.folder.file.locker;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Play1 {
    private Context context;
    private SoundPool sp;

    public Play1(Context contex) {
        context = contex;
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public void play(){
        MediaPlayer mp = MediaPlayer.create(context, R.raw.security_pin);
        // No reference to the player is kept, so releasing it in the completion listener is what
        // frees it after playback.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }
}
