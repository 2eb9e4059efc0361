/*
 * Maps absolute file paths on external storage to DocumentsContract document Uris and uses those
 * Uris to create, rename, move and check files through the ContentResolver. A path is first
 * resolved to a volume name, either "primary" or the volume UUID. The volume prefix is then
 * stripped, and the remaining segments are percent-encoded and appended to a tree/document root
 * built for that volume. The Uri builders return null when the volume is unknown or the result is
 * not a document Uri, and the file operations turn that null into false or null. The name helpers
 * split file names on dots and do not depend on the Uri code.
 */
package com.fenvaro.video.mediadiscoverer.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File operations on external storage through DocumentsContract document Uris.
 *
 * 通过 DocumentsContract 文档 Uri 对外部存储中的文件进行操作；
 */
public class FileUtils {
    /**
     * Log tag, used only when the Uri-based existence check fails.
     */
    private static final String TAG = "FileUtils";

    /**
     * Percent-encoded '/', used to join path segments inside the document id so they stay part of
     * one Uri path segment.
     */
    private static final String URI_SPLITTER = "%2F";

    /**
     * 获取文件后缀名
     * @param fileName 文件名称
     * @return 文件后缀名
     */
    public static String getFileSuffix(@NonNull String fileName) {
        // split drops trailing empty strings, so "clip." gives one element and returns null, while
        // ".nomedia" gives ["", "nomedia"] and returns ".nomedia".
        String[] filenameArray = fileName.split("\\.");
        int fileNameArrayLength = filenameArray.length;
        if (fileNameArrayLength < 2) {
            return null;
        }
        // Only the text after the last dot is kept: "a.b.mp4" yields ".mp4".
        return "."+filenameArray[fileNameArrayLength - 1];
    }

    /**
     * 获取文件名（不包含后缀名）
     * @param fileName 文件名称
     * @return 不包含后缀名的文件名称
     */
    public static String getFileName(@NonNull String fileName) {
        String[] filenameArray = fileName.split("\\.");
        int fileNameArrayLength = filenameArray.length;
        if (fileNameArrayLength < 2) {
            // A name with no dot, or with only a trailing dot, is returned unchanged.
            return fileName;
        }
        String suffix = filenameArray[fileNameArrayLength - 1];
        StringBuilder builder = new StringBuilder(fileName);
        // Removes the suffix and its dot from the end: for "a.b.mp4" (length 7, suffix length 3),
        // characters 3 to 7 are deleted, leaving "a.b".
        builder.delete(fileName.length() - suffix.length() - 1, fileName.length());
        return builder.toString();
    }

    /**
     * 获取Uri根目录。当ParentFile在External或Sd中时为外部根目录中的absolute path
     * @param volume 根目录名称
     * @return 返回ParentFile在Sd或External在内部存储中的Root Uri
     */
    public static String getUriRoot(String volume) {
        StringBuilder rootUriBuilder = new StringBuilder();
        rootUriBuilder.append("content://com.android.externalstorage.documents")
                .append("/tree")
                .append("/").append(volume).append("%3A")
                .append("/document")
                .append("/").append(volume).append("%3A");
        return rootUriBuilder.toString();
    }

    /**
     * 获取Volume
     * @param context context
     * @param file 文件
     * @return 获取Volume
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.N)
    public static String getStorageVolume(Context context, File file) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }
        // StorageManager.getStorageVolume(File) needs API 24, as the TargetApi states; null means
        // the file lies on no known volume.
        StorageVolume storageVolume = storageManager.getStorageVolume(file);
        if (storageVolume == null) {
            return null;
        }
        // The name returned here is inserted as-is into the Uri root and also selects which path
        // prefix getPathWithoutRootPath removes.
        return storageVolume.isPrimary() ? "primary" : storageVolume.getUuid();
    }

    /**
     * 去除File的Root
     * @param context context
     * @param filePath 文件路径字符串格式
     * @return 去除Root的文件路径
     */
    public static String getPathWithoutRootPath(Context context, String filePath) {
        // The volume is looked up again from the path, so a path on no known volume gives null
        // here too.
        String volume = getStorageVolume(context, new File(filePath));
        if (volume == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(filePath);
        if (volume.equals("primary")) {
            // A primary path is expected to start with "/storage/emulated/0/", and that many
            // leading characters are removed, so "/storage/emulated/0/Movies/a.mp4" becomes
            // "Movies/a.mp4".
            builder.delete(0, "/storage/emulated/0/".length());
        } else {
            // Other volumes are expected under "/storage/<uuid>/", and the length of that prefix
            // is removed the same way.
            builder.delete(0, ("/storage/" + volume + "/").length());
        }
        return builder.toString();
    }

    /**
     *
     * @param context context
     * @param file 过滤ParentFile Uri
     * @return ParentFile Uri
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getDocumentParentUriFromFile(Context context, File file) {
        return getDocumentParentUriFromPath(context, file.getPath());
    }

    /**
     *
     * @param context context
     * @param path Parent file path
     * @return Parent file Uri
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getDocumentParentUriFromPath(Context context, String path) {
        /*parent document*/
        String volume = getStorageVolume(context, new File(path));
        if (volume == null) {
            return null;
        }
        // Both the root and the relative path depend on the same volume lookup, so the null checks
        // guard each step.
        String uriRootStr = getUriRoot(volume);
        String pathWithoutRootStr = getPathWithoutRootPath(context, path);
        if (pathWithoutRootStr == null) {
            return null;
        }
        StringBuilder uriStr = new StringBuilder();
        uriStr.append(pathWithoutRootStr);
        String directoryPathStr = uriStr.toString();
        // Splits "Movies/Clips/a.mp4" into three segments; the builder is then cleared and
        // restarted from the volume root.
        String[] directoryPath = directoryPathStr.split("/");
        uriStr.delete(0, directoryPathStr.length());
        uriStr.append(uriRootStr);
        int temPathLength = directoryPath.length;
        for (int i = 0; i < temPathLength; i++) {
            // The last segment, the file itself, is skipped, so the example appends
            // "Movies%2FClips"; a file directly in the volume root appends nothing and yields the
            // root document.
            if (i != ((temPathLength - 1))) {
                // Each segment is encoded separately so that spaces or '%' are escaped, while the
                // joins between segments use URI_SPLITTER.
                String current = Uri.encode(directoryPath[i]);
                if (i != 0) {
                    uriStr.append(URI_SPLITTER);
                }
                uriStr.append(current);
            }
        }

        Uri fileUri = Uri.parse(uriStr.toString());
        // Returns null unless the framework recognises the built string as a document Uri.
        if (DocumentsContract.isDocumentUri(context, fileUri)) {
            return fileUri;
        } else {
            return null;
        }
    }

    /**
     *
     * @param context context
     * @param file file
     * @return file uri
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getDocumentUriFromFile(Context context, File file) {
        return getDocumentUriFromPath(context, file.getPath());
    }

    /**
     *
     * @param context context
     * @param path file path
     * @return file uri
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getDocumentUriFromPath(Context context, String path) {
        String volume = getStorageVolume(context, new File(path));
        if (volume == null) {
            return null;
        }
        String uriRootStr = getUriRoot(volume);
        String pathWithoutRootStr = getPathWithoutRootPath(context, path);
        if (pathWithoutRootStr == null) {
            return null;
        }
        StringBuilder uriStr = new StringBuilder();
        uriStr.append(pathWithoutRootStr);
        String directoryPathStr = uriStr.toString();
        String[] directoryPath = directoryPathStr.split("/");
        uriStr.delete(0, directoryPathStr.length());
        uriStr.append(uriRootStr);
        int temPathLength = directoryPath.length;
        for (int i = 0; i < temPathLength; i++) {
            // Unlike the parent variant, every segment is kept: "Movies/a b.mp4" becomes the root
            // followed by "Movies%2Fa%20b.mp4".
            String current = Uri.encode(directoryPath[i]);
            if (i != 0) {
                uriStr.append(URI_SPLITTER);
            }
            uriStr.append(current);
        }
        Uri fileUri = Uri.parse(uriStr.toString());
        if (DocumentsContract.isDocumentUri(context, fileUri)) {
            return fileUri;
        } else {
            return null;
        }
    }

    /**
     * Creates a document named fileName of type mimeType inside parentFile through the provider.
     * It throws IllegalStateException when there is no resolver or the parent is missing, and
     * returns false when the parent has no document Uri. An IOException from createDocument
     * reaches the caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean createFile(Context context, @NonNull String mimeType, @NonNull File parentFile, @NonNull String fileName) throws IllegalStateException, IOException
    {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("ContentResolver is null");
        }

        if (!parentFile.exists()) {
            throw new IllegalStateException("ParentFile is not found");
        }

        // The parent directory's own document Uri is the folder that createDocument creates into.
        Uri parentFileUri = getDocumentUriFromFile(context, parentFile);

        if (parentFileUri == null) {
            return false;
        }
        Uri file = DocumentsContract.createDocument(resolver, parentFileUri, mimeType, fileName);
        // True only when the provider returned a Uri for the new document.
        return file != null;
    }

    /**
     * Follows the same steps as createFile with the directory MIME type, but an IOException is
     * caught and reported as false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean createDirctory(Context context, @NonNull File parentFile, @NonNull String fileName) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("ContentResolver is null");
        }

        if (!parentFile.exists()) {
            throw new IllegalStateException("ParentFile is not found");
        }

        Uri parentFileUri = getDocumentUriFromFile(context, parentFile);
        if (parentFileUri == null) {
            return false;
        }
        try {
            Uri file = DocumentsContract.createDocument(resolver, parentFileUri, DocumentsContract.Document.MIME_TYPE_DIR, fileName);
            return (file != null);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plain File rename without any Uri; it refuses when the source is missing or the target
     * already exists, and otherwise returns the result of renameTo.
     */
    public static boolean moveFile(@NonNull File sourceFile, @NonNull File targetFile) {
        if (sourceFile.exists() && !targetFile.exists()) {
            return sourceFile.renameTo(targetFile);
        } else {
            return false;
        }
    }

    /**
     * Treats a Uri as existing when it can be opened for reading; the descriptor is opened only as
     * a check. Only IOException, including FileNotFoundException, becomes false, and other
     * exceptions reach the caller.
     */
    public static boolean isFileExists(@NonNull Context context, @NonNull Uri uri) {
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor != null) {
                close(descriptor);
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block closes the descriptor on every path; close skips null.
            close(descriptor);
        }
        return true;
    }

    /**
     * Closes without throwing: null is ignored and a close failure is only printed.
     */
    private static void close(AssetFileDescriptor assetFileDescriptor) {
        if (assetFileDescriptor == null) {
            return;
        }
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 10 and later without legacy storage, existence is checked by opening the file's
     * document Uri; here any exception gives false and logs the path.
     */
    public static boolean isFileExists(@NonNull Context context, @NonNull File file) {
        /*Android 10 及以上非传统存储模式下，通过文档 Uri 校验文件是否存在；*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Environment.isExternalStorageLegacy()) {
            // A path that cannot be mapped to a document Uri counts as absent.
            Uri fileUri = FileUtils.getDocumentUriFromFile(context, file);
            if (fileUri == null) {
                return false;
            }
            AssetFileDescriptor descriptor = null;
            try {
                descriptor = context.getContentResolver().openAssetFileDescriptor(fileUri, "r");
                if (descriptor != null) {
                    close(descriptor);
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "FileNotFound: " + file.getPath());
                return false;
            } finally {
                close(descriptor);
            }
            return true;
        }
        // Legacy storage and older releases use the plain File check.
        return file.exists();
    }

    /**
     * Renames the file in place through renameDocument and returns the Uri the provider reports
     * for it, or null when the file has no document Uri; IOException from the provider reaches the
     * caller.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static Uri renameFile(Context context, @NonNull File file, String displayName) throws IOException, IllegalStateException {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("ContentResolver is null");
        }
        Uri fileUri = getDocumentUriFromFile(context, file);
        if (fileUri != null) {
            return DocumentsContract.renameDocument(resolver, fileUri, displayName);
        }
        return null;
    }

    /**
     * Moves a file through the provider; it throws FileNotFoundException when the source is
     * missing and returns null when any of the three Uris cannot be built.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static Uri moveFile(Context context, @NonNull File sourceFile, @NonNull File targetFile) throws IOException, IllegalStateException {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("ContentResolver is null");
        }
        if (!sourceFile.exists()) {
            throw new FileNotFoundException("File not found");
        }
        Uri sourceFileDocumentUri = getDocumentUriFromFile(context, sourceFile);
        // moveDocument needs the source's current parent as well as the source itself.
        Uri sourceParentFileDocumentUri = getDocumentParentUriFromFile(context, sourceFile);
        Uri targetFileDocumentUri = getDocumentUriFromFile(context, targetFile);
        if (sourceFileDocumentUri == null || sourceParentFileDocumentUri == null || targetFileDocumentUri == null) {
            return null;
        }
        // The third argument of moveDocument is the destination parent, so targetFile names the
        // directory the source moves into; the returned Uri is that of the moved document.
        return DocumentsContract.moveDocument(resolver, sourceFileDocumentUri, sourceParentFileDocumentUri, targetFileDocumentUri);
    }
}
