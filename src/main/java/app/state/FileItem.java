/*
 * Pairs a position index with a file; the one-argument constructor leaves file null, so
 * getFileName then throws NullPointerException.
 */
package app.state;

import java.io.File;

public class FileItem {
    public File file;
    public final int index;

    public String getFileName() {
        return this.file.getName();
    }

    public FileItem(int index) {
        this.index = index;
    }

    public FileItem(int index, File file) {
        this.index = index;
        this.file = file;
    }
}
