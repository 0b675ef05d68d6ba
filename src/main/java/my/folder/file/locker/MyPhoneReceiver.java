/*
 * Intercepts outgoing calls and, when the dialed number is "**" followed by a stored PIN, cancels
 * the call and opens the lockscreecover activity instead. onReceive reads PIN values from the
 * database returned by Constants.openDatabase(). One comes from the table named by
 * Constants.getTrashFolderName(). A second comes from table "trash1", read only when the
 * "fakedialer" flag in the "FAKEPINGALLERY" preferences is true. Both are AES-decrypted with a key
 * built by BaseEncryption. A match on the first PIN returns early; a match on the second switches
 * BrowserApp into "dub" mode and records that in the "lastmode" preferences.
 */
package my.folder.file.locker;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.scottyab.aescrypt.AESCrypt;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;

public class MyPhoneReceiver extends BroadcastReceiver {

    SharedPreferences prefs;

    @Override
    public void onReceive(final Context context, Intent intent) {
        prefs = context.getSharedPreferences(context.getString(R.string.filename),0);

        SharedPreferences pref=context.getSharedPreferences("FAKEPINGALLERY",0);
       Log.e("WORKED:","GET OUTGOING NUMBER");


        // Only outgoing-call broadcasts are handled; for any other action the method does nothing.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Single-element arrays hold the decrypted PINs; they start empty, and the match
            // checks below treat an empty value as no PIN.
            final  String[] dbpassword = {""};
            final  String[] dbpassword1 = {""};

            SQLiteDatabase myDataBase = null;
            try {
                myDataBase=Constants.openDatabase();
                String myTable = "select * from "+Constants.getTrashFolderName();
                Cursor cursor=myDataBase.rawQuery(myTable,null);
                // Each row overwrites dbpassword[0], so after the loop it holds the value from the
                // last row that decrypted without an exception; a row that fails is logged and
                // skipped.
                while (cursor.moveToNext()) {
                    try {
                        BaseEncryption encryption = new BaseEncryption();
                        // The key comes from BaseEncryption.buildEncryptedKey passed through
                        // decodeAndSave, and the ciphertext is read from column index 1 of the
                        // row.
                        dbpassword[0] =AESCrypt.decrypt(encryption.decodeAndSave(context,encryption.buildEncryptedKey(context)), cursor.getString(1));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }cursor.close();

                // When the fake dialer flag is false, dbpassword1 stays empty, so the second match
                // below can never succeed.
                if(pref.getBoolean("fakedialer",false)){
                    String myTable2 = "select * from trash1";
                    Cursor cursor2=myDataBase.rawQuery(myTable2,null);
                    while (cursor2.moveToNext()) {
                        try {
                            BaseEncryption encryption = new BaseEncryption();
                            // Unlike the first table, the ciphertext here is taken from column
                            // index 0.
                            dbpassword1[0] =AESCrypt.decrypt(encryption.decodeAndSave(context,encryption.buildEncryptedKey(context)), cursor2.getString(0));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }cursor2.close();
                }
                myDataBase.close();

                // Example: a stored PIN "1234" matches a dialed "**1234", but neither "1234" nor
                // "*1234" matches.
                if(dbpassword[0] != null && !dbpassword[0].isEmpty() && phoneNumber.equals("**"+dbpassword[0])){

                    // Setting the result data to null on the ordered NEW_OUTGOING_CALL broadcast
                    // cancels the call, so nothing is dialed.
                    setResultData(null);
                    new CommonTracker(context.getApplicationContext(),context.getString(R.string.fakealbumid));
                    SharedPreferences.Editor editor=prefs.edit();
                    // Writes "count" = "1" into the preferences file named by R.string.filename,
                    // the file loaded at the start of onReceive.
                    editor.putString("count","1");
                    editor.commit();
                    SharedPreferences preferences1=context.getSharedPreferences("Managespace",0);
                    String st1=preferences1.getString("status","");
                    // While the icon is hidden ("Managespace" status exactly "yes"), the launcher
                    // entry stays disabled. DONT_KILL_APP keeps the running process alive.
                    if(st1.equals("yes")) {
                        PackageManager pm1 = context.getPackageManager();
                        pm1.setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                    Log.e("WORKED:","LAUNCH ACTIVITY");
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver's context rather than from an activity.
                    context.startActivity(new Intent(context.getApplicationContext(), lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


                    String nodialPin="*#"+dbpassword[0];
                    // Returning here keeps one dialed number from also triggering the second PIN
                    // branch.
                    return;
                }
                if(dbpassword1[0] != null && !dbpassword1[0].isEmpty() && phoneNumber.equals("**"+dbpassword1[0])){
                    new BrowserApp();
                    // The static loginvia field is set to "dub" before the lock screen starts, and
                    // the same mode is saved in "lastmode".
                    BrowserApp.loginvia="dub";
                    setResultData(null);
                    SharedPreferences.Editor editor=context.getSharedPreferences("lastmode",0).edit();
                    editor.putString("lastmode","dub");
                    editor.commit();
                    Intent i=new Intent(context.getApplicationContext(),lockscreecover.class);
                    // CLEAR_TOP removes any activities above an existing lockscreecover in the
                    // task, and NEW_TASK is needed when starting from a receiver.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }



            }catch(Exception e){
                // Any exception while opening, querying or launching lands here; the call is not
                // cancelled unless setResultData already ran.
                Log.e("No Database Found:","yes");
                }finally {
                // Closing in finally also covers the paths where an exception skipped the earlier
                // close.
                if (myDataBase != null) {
                    myDataBase.close();
                }
            }
        }
    }
}
