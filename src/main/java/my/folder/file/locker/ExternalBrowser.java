/*
 * Activity that writes a flag, creates a tracker, opens lockscreecover and finishes in onCreate,
 * so it never stays on screen.
 */
package my.folder.file.locker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExternalBrowser extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.externalbrowser);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.flaglocker),MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("status",true);
        // commit writes synchronously, so "status" is stored as true before the next activity
        // starts.
        editor.commit();

        CommonTracker tracker = new CommonTracker(getApplicationContext(),getString(R.string.manifestevent));
        Intent intent = new Intent(this,lockscreecover.class);
        // CLEAR_TOP removes activities above an existing lockscreecover in the task; finish() then
        // drops this screen from the back stack.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();

    }
}
