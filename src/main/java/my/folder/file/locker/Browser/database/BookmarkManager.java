package my.folder.file.locker.Browser.database;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The bookmarks, kept on the device in <files dir>/bookmarks.json (one object per bookmark: url,
 * title, folder). Every instance reads and writes that same file, so they all see the same
 * bookmarks; each call returns a new list. A bookmark is known by its url.
 */
public class BookmarkManager {

    private static final String TAG = "BookmarkManager";
    private static final String FILE_NAME = "bookmarks.json";
    private static final Object LOCK = new Object();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File file;
    /** The folder the last getBookmarksFromFolder listed; null for the top level. */
    private String currentFolder;

    public BookmarkManager(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    /** Adds a bookmark; false when its url is empty or already bookmarked. */
    public boolean addBookmark(HistoryItem item) {
        synchronized (LOCK) {
            if (item.getUrl().isEmpty()) {
                return false;
            }
            List<HistoryItem> bookmarks = read();
            if (indexOf(bookmarks, item.getUrl()) >= 0) {
                return false;
            }
            bookmarks.add(item);
            return write(bookmarks);
        }
    }

    /** Deletes the bookmark with the item's url; false when there is none. */
    public boolean deleteBookmark(HistoryItem item) {
        synchronized (LOCK) {
            List<HistoryItem> bookmarks = read();
            int index = indexOf(bookmarks, item.getUrl());
            if (index < 0) {
                return false;
            }
            bookmarks.remove(index);
            return write(bookmarks);
        }
    }

    /** Replaces the bookmark with oldItem's url by newItem, in the same place. */
    public boolean editBookmark(HistoryItem oldItem, HistoryItem newItem) {
        synchronized (LOCK) {
            List<HistoryItem> bookmarks = read();
            int index = indexOf(bookmarks, oldItem.getUrl());
            if (index < 0 || newItem.getUrl().isEmpty()) {
                return false;
            }
            int other = indexOf(bookmarks, newItem.getUrl());
            if (other >= 0 && other != index) {
                return false;
            }
            bookmarks.set(index, newItem);
            return write(bookmarks);
        }
    }

    /** Moves the bookmarks of folder oldName into folder newName. */
    public boolean renameFolder(String oldName, String newName) {
        synchronized (LOCK) {
            List<HistoryItem> bookmarks = read();
            for (HistoryItem bookmark : bookmarks) {
                if (bookmark.getFolder().equals(oldName)) {
                    bookmark.setFolder(newName);
                }
            }
            return write(bookmarks);
        }
    }

    /** Deletes the folder with the bookmarks in it. */
    public boolean deleteFolder(String name) {
        synchronized (LOCK) {
            List<HistoryItem> bookmarks = read();
            List<HistoryItem> kept = new ArrayList<>();
            for (HistoryItem bookmark : bookmarks) {
                if (!bookmark.getFolder().equals(name)) {
                    kept.add(bookmark);
                }
            }
            return write(kept);
        }
    }

    /** Every bookmark, in any folder; sorted by title when sort is true, else as added. */
    public List<HistoryItem> getAllBookmarks(boolean sort) {
        List<HistoryItem> bookmarks;
        synchronized (LOCK) {
            bookmarks = read();
        }
        if (sort) {
            sortByTitle(bookmarks);
        }
        return bookmarks;
    }

    /**
     * The bookmarks of a folder (null or "": the top level), sorted by title. At the top level,
     * withFolders puts the folders first. The folder becomes the current folder.
     */
    public List<HistoryItem> getBookmarksFromFolder(String folder, boolean withFolders) {
        String name = folder != null ? folder : "";
        currentFolder = name.isEmpty() ? null : name;
        List<HistoryItem> all = getAllBookmarks(true);
        List<HistoryItem> result = new ArrayList<>();
        if (name.isEmpty() && withFolders) {
            Set<String> folders = new LinkedHashSet<>();
            for (HistoryItem bookmark : all) {
                if (!bookmark.getFolder().isEmpty()) {
                    folders.add(bookmark.getFolder());
                }
            }
            for (String title : folders) {
                HistoryItem item = new HistoryItem("", title);
                item.setIsFolder(true);
                result.add(item);
            }
            sortByTitle(result);
        }
        for (HistoryItem bookmark : all) {
            if (bookmark.getFolder().equals(name)) {
                result.add(bookmark);
            }
        }
        return result;
    }

    /** Every bookmark as stored, in the order added. */
    public List<HistoryItem> returndata() {
        return getAllBookmarks(false);
    }

    public boolean isRootFolder() {
        return currentFolder == null;
    }

    /** The folder the last getBookmarksFromFolder listed; null for the top level. */
    public String getCurrentFolder() {
        return currentFolder;
    }

    private static int indexOf(List<HistoryItem> bookmarks, String url) {
        for (int i = 0; i < bookmarks.size(); i++) {
            if (bookmarks.get(i).getUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    private static void sortByTitle(List<HistoryItem> items) {
        Collections.sort(items, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem first, HistoryItem second) {
                return first.getTitle().compareToIgnoreCase(second.getTitle());
            }
        });
    }

    private List<HistoryItem> read() {
        List<HistoryItem> bookmarks = new ArrayList<>();
        if (!file.isFile()) {
            return bookmarks;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] data;
            try {
                data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(data, UTF8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HistoryItem item = new HistoryItem(object.optString("url"), object.optString("title"));
                item.setFolder(object.optString("folder"));
                bookmarks.add(item);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read " + file, e);
        }
        return bookmarks;
    }

    private boolean write(List<HistoryItem> bookmarks) {
        try {
            JSONArray array = new JSONArray();
            for (HistoryItem bookmark : bookmarks) {
                JSONObject object = new JSONObject();
                object.put("url", bookmark.getUrl());
                object.put("title", bookmark.getTitle());
                object.put("folder", bookmark.getFolder());
                array.put(object);
            }
            File temp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(array.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
            return temp.renameTo(file);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return false;
        }
    }
}
