package my.folder.file.locker.Browser.browser;

/**
 * A view that lists bookmarks and follows the browser's page.
 */
public interface BookmarksView {

    /** Goes up one folder, or closes the bookmarks at the top level. */
    void navigateBack();

    /** The browser's page changed to url. */
    void handleUpdatedUrl(String url);
}
