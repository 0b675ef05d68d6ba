package my.folder.file.locker.Browser.bus;

import my.folder.file.locker.Browser.database.HistoryItem;

/**
 * The bookmark events posted on the app's Bus.
 */
public final class BookmarkEvents {

    private BookmarkEvents() {
    }

    /** A bookmark was deleted. */
    public static class Deleted {

        public final HistoryItem item;

        public Deleted(HistoryItem item) {
            this.item = item;
        }
    }
}
