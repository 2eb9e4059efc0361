/*
 * Opens the Storage Access Framework folder picker at the root of the volume that holds a file.
 * The picker asks for read, write and persistable grants. The result comes back to the activity's
 * or fragment's onActivityResult under the given request code. getStorageVolumeUri turns the
 * file's volume into the externalstorage tree uri.
 */
package com.fenvaro.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Storage Access Framework grants for the root of the storage volume that holds a file.
 */
public class SAFUtils {

    /**
     * The tree uri of the volume root: content://com.android.externalstorage.documents/tree/primary%3A
     * for the primary volume, "<uuid>%3A" for a removable one.
     */
    public static Uri getStorageVolumeUri(Context context, File file) {
        // "primary" is kept when StorageManager is missing, the API is below N, the volume is not
        // found, or the volume is primary.
        String volumeId = "primary";
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageVolume volume = storageManager.getStorageVolume(file);
            // A non-primary volume without a uuid also falls back to "primary".
            if (volume != null && !volume.isPrimary() && volume.getUuid() != null) {
                volumeId = volume.getUuid();
            }
        }
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", volumeId + ":");
    }

    private static Intent openVolumeRootIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI exists from Android O; below that the picker opens at its own default
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri root = getStorageVolumeUri(context, file);
            // Turns the tree uri into the document uri of its root document, so the picker starts
            // at the volume root.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUriUsingTree(root, DocumentsContract.getTreeDocumentId(root)));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }

    public static void requestVolumeRootSAFPermission(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(openVolumeRootIntent(activity, file), requestCode);
    }

    public static void requestVolumeRootSAFPermission(Fragment fragment, File file, int requestCode) {
        // This overload sends the result to the fragment's onActivityResult instead of the
        // activity's.
        fragment.startActivityForResult(openVolumeRootIntent(fragment.requireContext(), file), requestCode);
    }
}
