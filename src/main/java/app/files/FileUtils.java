/*
 * Static path helpers: one returns a path's parent, the other lists a directory's filtered entries
 * sorted with FileNameComparator.
 */
package app.files;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class FileUtils {

	public static String getParentPath(String path) {
		final int count = path.length() - path.replace("/", "").length();
		// With one slash or none, as in "/storage", the parent is the root "/".
		if (count <= 1) {
			return "/";
		}
		final String parent = path.substring(0, path.lastIndexOf("/"));
		if (parent.equals("/storage/emulated")) {
			return "/storage";
		}
		return parent;
	}

	public static List listSortedFiles(String path, FileFilter filter) {
		File[] files = new File(path).listFiles(filter);
		// listFiles returns null for a path that is not a directory or on an I/O error, and that
		// becomes an empty list.
		if (files == null) {
			return new ArrayList();
		}
		// Fixed-size, array-backed list, so adding or removing elements throws.
		final List list = Arrays.asList(files);
		Collections.sort(list, new FileNameComparator());
		return list;
	}
}
