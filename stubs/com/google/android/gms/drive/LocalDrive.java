// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * The store: <files dir>/drive holds, for each item, "<id>.meta" (title, mime type, parent,
 * starred, creation time) and, for a file, "<id>" with its bytes. New contents wait in
 * "<random>.new" until a file is created from them. The root folder has the id "root".
 */
final class LocalDrive {

    static final String ROOT_ID = "root";
    static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final String META = ".meta";

    private LocalDrive() {
    }

    static File directory(Context context) {
        File dir = new File(context.getFilesDir(), "drive");
        dir.mkdirs();
        return dir;
    }

    static File contentFile(Context context, String id) {
        return new File(directory(context), id);
    }

    /** An empty file that new contents are written to. */
    static File newContentsFile(Context context) throws IOException {
        File file = new File(directory(context), UUID.randomUUID() + ".new");
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    /** Creates a folder, or a file from contents (empty when null), inside the folder parentId. */
    static synchronized Metadata create(Context context, String parentId, MetadataChangeSet changes,
                                        DriveContents contents, boolean folder) throws IOException {
        if (!read(context, parentId).isFolder()) {
            throw new IOException(parentId + " is not a folder");
        }
        String id = UUID.randomUUID().toString();
        if (!folder) {
            File target = contentFile(context, id);
            if (contents != null) {
                contents.commitTo(target);
            } else if (!target.createNewFile()) {
                throw new IOException("Cannot create " + target);
            }
        }
        Properties properties = new Properties();
        properties.setProperty("parent", parentId);
        properties.setProperty("title", changes.title != null ? changes.title : "");
        properties.setProperty("mimeType", folder ? FOLDER_MIME_TYPE
                : changes.mimeType != null ? changes.mimeType : "application/octet-stream");
        properties.setProperty("starred", String.valueOf(Boolean.TRUE.equals(changes.starred)));
        properties.setProperty("created", String.valueOf(System.currentTimeMillis()));
        File meta = new File(directory(context), id + META);
        File temp = new File(directory(context), id + META + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
        if (!temp.renameTo(meta)) {
            throw new IOException("Cannot write " + meta);
        }
        return toMetadata(context, id, properties);
    }

    static synchronized Metadata read(Context context, String id) throws IOException {
        if (ROOT_ID.equals(id)) {
            Properties root = new Properties();
            root.setProperty("title", "My Drive");
            root.setProperty("mimeType", FOLDER_MIME_TYPE);
            root.setProperty("created", String.valueOf(directory(context).lastModified()));
            return toMetadata(context, id, root);
        }
        File meta = new File(directory(context), id + META);
        if (!meta.isFile()) {
            throw new FileNotFoundException("No item " + id);
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(meta);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return toMetadata(context, id, properties);
    }

    /** The items that match the query (null: all) inside parentId (null: anywhere), oldest first. */
    static synchronized List<Metadata> list(Context context, Query query, String parentId) throws IOException {
        List<Metadata> items = new ArrayList<>();
        File[] files = directory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(META)) {
                    continue;
                }
                Metadata item = read(context, name.substring(0, name.length() - META.length()));
                if ((parentId == null || parentId.equals(item.parentId))
                        && (query == null || query.matches(item))) {
                    items.add(item);
                }
            }
        }
        Collections.sort(items, new Comparator<Metadata>() {
            @Override
            public int compare(Metadata x, Metadata y) {
                return x.getCreatedDate().compareTo(y.getCreatedDate());
            }
        });
        return items;
    }

    private static Metadata toMetadata(Context context, String id, Properties properties) {
        boolean folder = FOLDER_MIME_TYPE.equals(properties.getProperty("mimeType"));
        long size = folder ? 0 : contentFile(context, id).length();
        return new Metadata(new DriveId(id), properties.getProperty("parent"), properties.getProperty("title"),
                properties.getProperty("mimeType"), Long.parseLong(properties.getProperty("created", "0")), size);
    }
}
