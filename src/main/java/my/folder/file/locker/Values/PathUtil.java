/*
 * Lists storage paths in two ways. getStorageVolumePaths puts the primary external storage first
 * and then adds the roots from Constants.getExternalStorageRoots. getMountedVolumePaths reads the
 * kernel mount table and keeps only mount points under /storage/.
 */
package my.folder.file.locker.Values;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Storage volumes of the device: the device storage first, then the SD cards.
 */
public class PathUtil {

    public static String[] getStorageVolumePaths(Context context) {
        List<String> volumes = new ArrayList<>();
        volumes.add(Environment.getExternalStorageDirectory().getPath());
        volumes.addAll(Arrays.asList(Constants.getExternalStorageRoots(context)));
        return volumes.toArray(new String[0]);
    }

    /** The mount points under /storage, as the kernel lists them. */
    public static List<String> getMountedVolumePaths() {
        List<String> paths = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Field 1 of a /proc/mounts line is the mount point, so "/dev/fuse
                // /storage/emulated fuse rw 0 0" adds /storage/emulated.
                String[] parts = line.split(" ");
                if (parts.length > 1 && parts[1].startsWith("/storage/")) {
                    paths.add(parts[1]);
                }
            }
        } catch (Exception e) {
            // If reading fails, the method returns the paths gathered so far, which may be an
            // empty list.
            e.printStackTrace();
        }
        return paths;
    }
}
