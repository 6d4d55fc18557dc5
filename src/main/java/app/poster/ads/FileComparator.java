/*
 * Sorts files by their modification time.
 */
package app.poster.ads;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modified time, oldest first. GalleryActivity reverses the sorted list, so
 * the newest poster comes first there.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        // Long.compare avoids subtraction overflow, and a file that doesn't exist reads as time 0,
        // so it sorts first.
        return Long.compare(first.lastModified(), second.lastModified());
    }
}
