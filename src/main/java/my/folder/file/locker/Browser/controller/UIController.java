package my.folder.file.locker.Browser.controller;

/**
 * The browser screen, as seen by its bookmark list.
 */
public interface UIController {

    void closeBookmarksDrawer();
}
