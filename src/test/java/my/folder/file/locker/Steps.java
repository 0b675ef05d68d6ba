package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import java.io.File;
import java.util.concurrent.Callable;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helpers: drive screens the way a user does and wait for background work. */
final class Steps {
    private Steps() {}

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** An empty vault folder, as on a fresh install (static paths outlive a test). */
    static void freshStorage() throws Exception {
        FileUtils.deleteQuietly(new File(Constants.rootDir));
    }

    /** Runs the whole first-run set-up with the given PIN and leaves the app on Gallery. */
    static Gallery firstRun(String pin) throws Exception {
        freshStorage();
        Privacy_Policy policy = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        click(policy, R.id.accept_button);
        answerStorageRequest(policy, true);
        izard intro = next(policy, izard.class);
        for (int i = 0; i < 4; i++) click(intro, R.id.buttonNext);
        final CreatePassword create = next(intro, CreatePassword.class);
        waitFor(() -> new File(Constants.splashDir).length() > 0 && Boolean.TRUE.equals(field(create, "databaseCreated")));
        type(create, R.id.createpass_et_new_password, pin);
        type(create, R.id.createpass_et_confirm_password, pin);
        click(create, R.id.createpass_btn_create);
        home_security questions = next(create, home_security.class);
        type(questions, R.id.answer1, "Rex");
        type(questions, R.id.answer2, "Paris");
        type(questions, R.id.answer3, "Blue");
        click(questions, R.id.saveButton);
        Email email = next(questions, Email.class);
        type(email, R.id.email_input, "me@example.com");
        type(email, R.id.email_confirm, "me@example.com");
        click(email, R.id.email_save);
        return next(email, Gallery.class);
    }

    /** The user's answer to the launcher's storage request (none is asked when already granted). */
    static void answerStorageRequest(Privacy_Policy policy, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(policy).getLastRequestedPermission();
        if (asked == null) return;
        shadowOf(policy).getNextStartedActivity(); // the system's permission screen, answered here
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(policy.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        policy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
