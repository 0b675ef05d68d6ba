package my.folder.file.locker.Services;

import my.folder.file.locker.Values.Constants;

/** WhatsApp auto-lock for videos ("videos" key); works as WhatsappImage does. */
public class WhatsappVideo extends WhatsappImage {

    /** Cleared by the settings screen to stop the service at its next look. */
    public static boolean running = false;

    @Override
    String typeKey() {
        return "videos";
    }

    @Override
    String[] mediaFolders() {
        return new String[]{"WhatsApp Video"};
    }

    @Override
    String kind() {
        return Constants.videoType;
    }

    @Override
    boolean isRunning() {
        return running;
    }

    @Override
    void setRunning(boolean value) {
        running = value;
    }
}
