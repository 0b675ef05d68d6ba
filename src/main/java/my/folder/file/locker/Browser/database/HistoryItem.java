package my.folder.file.locker.Browser.database;

/**
 * One entry of the bookmarks: a page (url and title, kept in a folder, "" for the top level) or,
 * when isFolder() is true, a folder whose title is the folder's name.
 */
public class HistoryItem {

    private String url = "";
    private String title = "";
    private String folder = "";
    private boolean isFolder = false;

    public HistoryItem(String url, String title) {
        this.url = url != null ? url : "";
        this.title = title != null ? title : "";
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /** The folder the bookmark is in; "" for the top level. */
    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder != null ? folder : "";
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    @Override
    public String toString() {
        return title;
    }
}
