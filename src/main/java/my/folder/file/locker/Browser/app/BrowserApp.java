package my.folder.file.locker.Browser.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.drive.DriveId;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Browser.preference.PreferenceManager;

/**
 * The application class. Screens hand state to each other through its static fields, also
 * through instances made with new BrowserApp(), so all state is static.
 */
public class BrowserApp extends Application {

    private static BrowserApp instance;
    public static Context context;

    /** "ori" after the real PIN, "dub" after the fake PIN (the decoy vault). */
    public static String loginvia = "ori";
    public static String processlogin = "ori";
    /** Images are stored with the encryption header. */
    public static boolean isencenabled = true;
    /** True while files are being moved into or out of the vault. */
    public static boolean processisgoing = false;
    /** True while shared files are being imported. */
    public static boolean fromshare = false;
    /** "yes" when the recycle bin changed the vault and Gallery must start on its first tab. */
    public static String gotofirtstfragment = "No";
    public static String clickurl = "";
    public static String getrestore = "";
    public static String from = "";
    public static String levelvariable = "";
    public static boolean isrunning = false;
    public static String getsub = "false";
    public static boolean getpro = false;
    public static DriveId folderid;
    public static boolean sync = false;

    /** The app's object graph (AppComponent), made in onCreate. */
    private static AppComponent appComponent;
    Bus mBus;
    PreferenceManager mPreferenceManager;

    private static boolean[] lockStates = new boolean[0];
    private static List<String> folderNames = new ArrayList<>();

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appComponent = new AppComponent(this);
        appComponent.inject(this);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /** Keeps the selection of the file pickers, one flag per listed file. */
    public void storeboolean(boolean[] states) {
        lockStates = states;
    }

    public boolean[] getlock() {
        return lockStates;
    }

    /** Keeps the folder names in the order the user sorted them. */
    public void storefoldernames(List<String> names) {
        folderNames = names;
    }
}
