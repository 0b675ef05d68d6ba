/*
 * Follows a new user from the first launch of Privacy_Policy to Gallery, then checks what happens
 * on later runs. Later launches go straight to lockscreecover, refusing storage stops the setup,
 * and the lock screen's keypad treats empty, wrong and right PINs differently.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import java.io.File;
import java.util.Arrays;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunAndUnlockTest {

    @Test
    public void firstRunLeadsToGalleryAndLaterRunsToTheLockScreen() throws Exception {
        Privacy_Policy policy = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        assertEquals(policy.getString(R.string.privacy_title), String.valueOf(((Toolbar) policy.findViewById(R.id.toolbar)).getTitle()));
        Gallery gallery = Steps.firstRun("1234");
        assertSame(gallery, Gallery.instance);
        // Setup marks the policy as finished, and the PIN 1234 is not kept as a plain value in the
        // abc preferences.
        assertEquals("finished", RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", 0).getString("privacystatus", ""));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("abc", 0).getAll().containsValue("1234"));

        // On a later launch, Privacy_Policy finishes at once and hands over to the lock screen.
        Privacy_Policy again = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(lockscreecover.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storageIsAskedBeforeThePinAndARefusalIsTold() throws Exception {
        Steps.freshStorage();
        Privacy_Policy policy = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        Steps.click(policy, R.id.accept_button);
        // Accepting the policy asks for WRITE_EXTERNAL_STORAGE before any PIN is set.
        assertTrue(Arrays.asList(shadowOf(policy).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // A refusal shows Permission_Request_des1, starts nothing and leaves the vault's root
        // folder uncreated.
        Steps.answerStorageRequest(policy, false);
        assertEquals(policy.getString(R.string.Permission_Request_des1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertFalse(new File(Constants.rootDir).exists());
    }

    @Test
    public void rightPinOpensGalleryWrongOrEmptyPinIsRefused() throws Exception {
        Steps.firstRun("1234");
        lockscreecover lock = Robolectric.buildActivity(lockscreecover.class).setup().get();
        EditText field = lock.findViewById(R.id.pin_field);

        // Pressing OK with nothing typed asks for a PIN without counting an attempt. After it and
        // one try with 9999, wrongAttempts is 1.
        Steps.click(lock, R.id.key_ok);
        assertEquals(lock.getString(R.string.please_enter_pin), String.valueOf(field.getError()));
        for (int key : new int[] {R.id.key_9, R.id.key_9, R.id.key_9, R.id.key_9}) Steps.click(lock, key);
        Steps.click(lock, R.id.key_ok);
        assertEquals(lock.getString(R.string.wrong_pin_MSG), String.valueOf(field.getError()));
        assertEquals(1, lock.wrongAttempts);
        assertNull(shadowOf(lock).getNextStartedActivity());

        // 1234 opens Gallery and records the login as "ori".
        for (int key : new int[] {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4}) Steps.click(lock, key);
        Steps.click(lock, R.id.key_ok);
        Steps.next(lock, Gallery.class);
        assertEquals("ori", BrowserApp.loginvia);
    }
}
