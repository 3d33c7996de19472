/*
 * Forwards to the support FileProvider, which turns a file under a configured root into a content
 * Uri for the given authority.
 */
package com.mivorio.dev518376.app490368;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
