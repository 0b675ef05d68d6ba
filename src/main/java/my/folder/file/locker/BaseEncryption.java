/*
 * Builds and stores two key strings in the "abc" preferences: buildEncryptedKey turns a string
 * resource, Constants.vaultName and the package name into a Base64 string saved as "xpen", and
 * decodeAndSave reverses one Base64 layer and saves the text as "xpde".
 */
package my.folder.file.locker;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import my.folder.file.locker.Values.Constants;

public class BaseEncryption {

    // Get encrypted value of String - extractDecrypt and convert to base 64
    public String buildEncryptedKey(Context aContext) {
        byte[] data = Base64.decode(aContext.getString(R.string.extractDecrypt), Base64.DEFAULT);
        String text = "";
        String append = "";
        try {
            text = new String(data, "UTF-8");

            // The resource text is Base64-decoded twice before being appended.
            byte[] data1 = Base64.decode(text, Base64.DEFAULT);
            append = new String(data1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String newKey = Constants.vaultName + aContext.getPackageName() + append;
        // DEFAULT mode ends the encoded text with a newline, and commit writes it synchronously.
        String finalKey = Base64.encodeToString(newKey.getBytes(), Base64.DEFAULT);
        aContext.getSharedPreferences("abc", Context.MODE_PRIVATE).edit().putString("xpen", "" + finalKey).commit();
        return finalKey;
    }

    // Save Decrypted String Key in preference
    public String decodeAndSave(Context aContext, String string) {
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        String decoded = new String(data);
        aContext.getSharedPreferences("abc", Context.MODE_PRIVATE).edit().putString("xpde", "" + decoded).commit();
        return decoded;
    }

}
