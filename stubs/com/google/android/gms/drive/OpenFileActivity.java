// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The file picker OpenFileActivityBuilder starts: it browses the drive from the start folder (the
 * root without one), listing ".." (the parent folder, except in the root), then its folders and
 * offered files together, oldest first, each by its title (a folder's ends in "/"). A folder
 * tapped is opened; a file tapped returns its DriveId under
 * OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID. It has to be declared in the app's manifest.
 */
public class OpenFileActivity extends Activity {

    static final String EXTRA_MIME_TYPES = "mime_types";
    static final String EXTRA_START_FOLDER = "start_folder";

    private final List<Metadata> items = new ArrayList<>();
    private ArrayAdapter<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(titles);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Metadata item = items.get(position);
                if (item.isFolder()) {
                    show(item.getDriveId().getResourceId());
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID,
                        item.getDriveId()));
                finish();
            }
        });
        setContentView(list);
        String startFolder = getIntent().getStringExtra(EXTRA_START_FOLDER);
        show(startFolder != null ? startFolder : LocalDrive.ROOT_ID);
    }

    /** Lists the folder's parent, then its folders and offered files in the drive's order (oldest first). */
    private void show(String folderId) {
        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        items.clear();
        titles.clear();
        try {
            Metadata folder = LocalDrive.read(this, folderId);
            if (folder.parentId != null) {
                items.add(LocalDrive.read(this, folder.parentId));
                titles.add("..");
            }
            for (Metadata item : LocalDrive.list(this, null, folderId)) {
                if (item.isFolder() || offered(mimeTypes, item.getMimeType())) {
                    items.add(item);
                    titles.add(item.isFolder() ? item.getTitle() + "/" : item.getTitle());
                }
            }
        } catch (IOException e) {
            Log.e("OpenFileActivity", "Cannot list the drive", e);
        }
    }

    private static boolean offered(String[] mimeTypes, String mimeType) {
        if (mimeTypes == null || mimeTypes.length == 0) {
            return true;
        }
        for (String type : mimeTypes) {
            if (type.equals("*/*") || type.equals(mimeType)
                    || (type.endsWith("/*") && mimeType.startsWith(type.substring(0, type.length() - 1)))) {
                return true;
            }
        }
        return false;
    }
}
