/*
 * Sorts files alphabetically by their last path segment with case ignored, so names that differ
 * only in case compare as equal.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

/** Orders files by name, ignoring case. */
public class FileNameComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
