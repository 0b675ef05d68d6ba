package my.folder.file.locker.Services;

import my.folder.file.locker.Values.Constants;

/** WhatsApp auto-lock for documents ("docs" key); works as WhatsappImage does. */
public class WhatsappDocuement extends WhatsappImage {

    /** Cleared by the settings screen to stop the service at its next look. */
    public static boolean running = false;

    @Override
    String typeKey() {
        return "docs";
    }

    @Override
    String[] mediaFolders() {
        return new String[]{"WhatsApp Documents"};
    }

    @Override
    String kind() {
        return Constants.fileType;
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
