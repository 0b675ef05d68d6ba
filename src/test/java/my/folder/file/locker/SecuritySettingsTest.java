/*
 * Robolectric tests cover the settings tab's security features: changing the PIN, the recovery
 * mail, security questions, the shuffled keypad and fingerprint unlock. Each test starts from
 * Steps.firstRun with PIN "1234" and works through dialogs and started activities with the
 * SecuritySteps helpers. It then checks the stored account values, the preferences, toasts and
 * which activity was started next. The recovery-mail test runs a VendorServer that writes its
 * mails into a temporary outbox, and stops it in finally.
 */
package my.folder.file.locker;

import static my.folder.file.locker.SecuritySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.scottyab.aescrypt.AESCrypt;
import example.vendor.VendorServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The PIN, the recovery mail and the security questions, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    @Test
    public void changedPinOpensTheVaultTheOldOneNoMoreAndAFolderPinIsRefused() throws Exception {
        // A folder PIN of 5678 is set on "My Files" first, so it can be offered later as the new
        // vault PIN.
        Gallery gallery = Steps.firstRun("1234");
        Dialog options = folderOptions(gallery, "My Files");
        clickIn(options, R.id.pin);
        Dialog folderPin = dialog();
        typeIn(folderPin, R.id.pin_input, "5678");
        typeIn(folderPin, R.id.reenter_pin, "5678");
        typeIn(folderPin, R.id.folder_pin_hint, "bike lock");
        press(folderPin, DialogInterface.BUTTON_POSITIVE);
        idle();

        Setting_Fragment settings = settings(Gallery.instance);
        tap(settings, R.id.setting_change_pin_txt);
        Dialog change = dialog();
        // A wrong old PIN is refused with resetWrongPassword on the old-PIN field.
        typeIn(change, R.id.setting_old_pin_editText, "1111");
        typeIn(change, R.id.setting_new_pin_editText, "2468");
        typeIn(change, R.id.setting_confirm_pin_editText, "2468");
        press(change, DialogInterface.BUTTON_POSITIVE);
        assertEquals(change.getContext().getString(R.string.resetWrongPassword), String.valueOf(errorOf(change, R.id.setting_old_pin_editText)));

        typeIn(change, R.id.setting_old_pin_editText, "1234");
        // The right old PIN, but the new one equals the folder PIN 5678. It is refused, the dialog
        // stays open and account(1) keeps "1234".
        typeIn(change, R.id.setting_new_pin_editText, "5678");
        typeIn(change, R.id.setting_confirm_pin_editText, "5678");
        press(change, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please choose different PIN", String.valueOf(errorOf(change, R.id.setting_new_pin_editText)));
        assertTrue(change.isShowing());
        assertEquals("1234", account(1));

        typeIn(change, R.id.setting_new_pin_editText, "2468");
        typeIn(change, R.id.setting_confirm_pin_editText, "2468");
        press(change, DialogInterface.BUTTON_POSITIVE);
        // A PIN of 2468 that clashes with nothing closes the dialog and replaces the stored PIN.
        assertFalse(change.isShowing());
        assertEquals("2468", account(1));

        assertFalse(opens("1234"));
        assertTrue(opens("2468"));
    }

    @Test
    public void recoveryMailChangesInTheAccountAndOnTheServerAnInvalidOneIsRefused() throws Exception {
        File outbox = Files.createTempDirectory("outbox").toFile();
        // onlyMail below reads the single mail the server wrote into outbox.
        VendorServer server = server(outbox);
        try {
            Setting_Fragment settings = settings(Steps.firstRun("1234"));
            tap(settings, R.id.emailText);
            Dialog mail = dialog();
            // The dialog opens filled with the mail given at first run.
            assertEquals("me@example.com", ((EditText) mail.findViewById(R.id.setting_change_mail_editText)).getText().toString());

            // An address without a top-level domain is refused, and the stored mail stays as it
            // was.
            typeIn(mail, R.id.setting_change_mail_editText, "me@example");
            press(mail, DialogInterface.BUTTON_POSITIVE);
            assertEquals("Mail id is not valid", String.valueOf(errorOf(mail, R.id.setting_change_mail_editText)));
            assertTrue(mail.isShowing());
            assertEquals("me@example.com", account(2));

            typeIn(mail, R.id.setting_change_mail_editText, "new.me@example.org");
            press(mail, DialogInterface.BUTTON_POSITIVE);
            assertFalse(mail.isShowing());
            assertEquals("new.me@example.org", account(2));
            // The mail is also kept encrypted under "mailid" in the mail preferences. It is
            // decrypted here with the key BaseEncryption rebuilds.
            BaseEncryption encryption = new BaseEncryption();
            assertEquals("new.me@example.org", AESCrypt.decrypt(encryption.decodeAndSave(context(), encryption.buildEncryptedKey(context())),
                    context().getSharedPreferences(context().getString(R.string.mail), 0).getString("mailid", "")));
            String notice = onlyMail(outbox);
            // The notice goes to the new address.
            assertTrue(notice, notice.startsWith("To: new.me@example.org"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void securityQuestionsSetInSettingsShowThePinWhenAnsweredRightOnly() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        tap(settings, R.id.securityQuestionLayout);
        security_question set = build(nextStarted(), security_question.class);
        ((Spinner) set.findViewById(R.id.question2spinner)).setSelection(2);
        Steps.type(set, R.id.answer1, "Milo");
        Steps.type(set, R.id.answer2, "Rome");
        Steps.type(set, R.id.answer3, "Green");
        Steps.click(set, R.id.submit);
        assertTrue(set.isFinishing());
        // onResume makes the fragment read the stored state again, so its label shows "on".
        settings.onResume();
        assertEquals(settings.getString(R.string.on), ((TextView) settings.getView().findViewById(R.id.security_btn)).getText().toString());

        lockscreecover lock = lockScreen();
        Steps.click(lock, R.id.forgot_pin);
        security_question answer = Steps.next(lock, security_question.class);
        assertEquals(set.getString(R.string.secondquestion3), ((Spinner) answer.findViewById(R.id.question2spinner)).getSelectedItem());
        Steps.type(answer, R.id.answer1, "Milo");
        // Only the second answer is wrong.
        Steps.type(answer, R.id.answer2, "Paris");
        Steps.type(answer, R.id.answer3, "Green");
        Dialog before = dialog();
        Steps.click(answer, R.id.submit);
        // No new dialog appears, since the latest is still the earlier one. A toast reports
        // invalid answers instead.
        assertSame(before, dialog());
        assertEquals(answer.getString(R.string.invalidquestionanswer), ShadowToast.getTextOfLatestToast());

        lock = lockScreen();
        Steps.click(lock, R.id.forgot_pin);
        answer = Steps.next(lock, security_question.class);
        Steps.type(answer, R.id.answer1, "Milo");
        Steps.type(answer, R.id.answer2, "Rome");
        Steps.type(answer, R.id.answer3, "Green");
        Steps.click(answer, R.id.submit);
        Dialog shown = dialog();
        assertTrue(shown.isShowing());
        // With all three answers right, a dialog reveals the current PIN.
        assertEquals(answer.getString(R.string.youpasswordis) + " 1234", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void randomPinKeysAreShuffledAndStillTakeThePin() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        tap(settings, R.id.random_pin);
        Random_pin random = build(nextStarted(), Random_pin.class);
        // The switch turns the shuffled keypad on.
        random.findViewById(R.id.random_pin_switch).performClick();
        settings.onResume();
        assertEquals(settings.getString(R.string.on), ((TextView) settings.getView().findViewById(R.id.labelRandomPin)).getText().toString());

        lockscreecover lock = lockScreen();
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int key : lockscreecover.KEY_IDS) labels.add(((TextView) lock.findViewById(key)).getText().toString());
        // The identity order turns up by chance once in 10! = 3,628,800 shuffles.
        assertNotEquals(java.util.Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), labels); // 1 in 10! to fail by chance
        // Each digit is still on exactly one key.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")), new java.util.TreeSet<>(labels));
        // Entering the PIN by the shuffled labels still unlocks and starts Gallery.
        enter(lock, "1234");
        assertEquals(Gallery.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fingerprintUnlocksForPremiumWithTheSettingOnOnly() throws Exception {
        // the device has a sensor with an enrolled finger
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Robolectric's fingerprint shadow reports hardware and one enrolled finger.
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(context().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Steps.firstRun("1234");
        Setting_Fragment settings = settings(unlock("1234"));
        tap(settings, R.id.fingerprintlayout);
        // Without premium, the tap starts Inapppurchase and leaves the setting off.
        assertEquals(Inapppurchase.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(context().getSharedPreferences(context().getString(R.string.fingerprint), 0).getBoolean("status", false));

        // With ismobile set to "yes" in the account preferences, the same tap turns the setting
        // on.
        context().getSharedPreferences(context().getString(R.string.account), 0).edit().putString("ismobile", "yes").commit();
        tap(settings, R.id.fingerprintlayout);
        assertTrue(context().getSharedPreferences(context().getString(R.string.fingerprint), 0).getBoolean("status", false));

        lockScreen();
        // A successful match on the lock screen starts Gallery, just as a right PIN does.
        fingerprints.authenticationSucceeds();
        idle();
        assertEquals(Gallery.class.getName(), nextStarted().getComponent().getClassName());
    }
}
