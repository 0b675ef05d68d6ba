/*
 * Opens the manage-space screen and routes the user by sign-up state. It applies the stored
 * language and shows the memory-info layout. If the SIGNUP flag is set, it records managetest as
 * yes, reports the screen to CommonTracker, opens lockscreecover and finishes. Otherwise it
 * finishes and shows a toast asking the user to sign up first.
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import my.folder.file.locker.Values.Constants;

public class managespace extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The language code is read from the MODE preferences, with en as the default, and applied
        // before setContentView runs.
        SharedPreferences prefs = this.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String Language = prefs.getString("La", "en");
        Constants.applyLocale(this.getApplicationContext(), Language);

        setContentView(R.layout.phonememoryinfo);
        SharedPreferences prefs2=getSharedPreferences("SIGNUP", Context.MODE_PRIVATE);
        boolean test=prefs2.getBoolean("signup",false);
        if(test){
            SharedPreferences sharedManage=getSharedPreferences("Managespace", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditorManage=sharedManage.edit();
            prefEditorManage.putString("managetest","yes");
            prefEditorManage.commit();

            new CommonTracker(getApplicationContext(), getString(R.string.screen_Manage_Space));

            // CLEAR_TOP and NEW_TASK are added to the intent, and the finish call that follows
            // keeps this screen out of the back stack.
            startActivity(new Intent(managespace.this, lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
        else {
            finish();
            Toast.makeText(managespace.this,"First, you have to set up sign up process!",Toast.LENGTH_SHORT).show();
        }
    }
}
