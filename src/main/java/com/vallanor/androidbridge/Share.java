package com.vallanor.androidbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Offers text or files to other apps through the system chooser; files go out as content URIs of
 * ShareFileProvider.
 */
public class Share {

    private static Share s_Instance;

    public static Share getInstance() {
        if (s_Instance == null) {
            s_Instance = new Share();
        }
        return s_Instance;
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Main.getActivity().startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Each path must lie in the app's files or cache folder, the ones ShareFileProvider serves.
     */
    public void shareFiles(ArrayList<String> paths) {
        Activity activity = Main.getActivity();
        String authority = activity.getPackageName() + ".fileprovider";
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(activity, authority, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
