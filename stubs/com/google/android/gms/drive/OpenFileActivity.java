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
 * The file picker OpenFileActivityBuilder starts: lists the offered files by title and returns
 * the picked one's DriveId under OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID. It has to be
 * declared in the app's manifest.
 */
public class OpenFileActivity extends Activity {

    static final String EXTRA_MIME_TYPES = "mime_types";
    static final String EXTRA_START_FOLDER = "start_folder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        final List<Metadata> files = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            for (Metadata item : LocalDrive.list(this, null, getIntent().getStringExtra(EXTRA_START_FOLDER))) {
                if (!item.isFolder() && offered(mimeTypes, item.d())) {
                    files.add(item);
                    titles.add(item.f());
                }
            }
        } catch (IOException e) {
            Log.e("OpenFileActivity", "Cannot list the drive", e);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID,
                        files.get(position).getDriveId()));
                finish();
            }
        });
        setContentView(list);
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
