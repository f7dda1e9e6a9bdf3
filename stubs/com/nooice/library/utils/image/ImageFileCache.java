// Stand-in for the maker's library com.nooice.library: where a downloaded image is kept on disk.
package com.nooice.library.utils.image;

import android.content.Context;

import com.nooice.library.utils.FileUtils;
import com.nooice.library.utils.Md5Utils;

public class ImageFileCache {

    /**
     * The cache's "imagesCache" folder, file md5(url) plus the url's extension from its last ".", the name the
     * profile screen writes a new avatar under. A url with no extension after its last "/" gets none.
     */
    public static String getFilePath(String url, Context context) {
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        return FileUtils.getCacheFile(context, Md5Utils.md5(url) + ext, "imagesCache", true).getPath();
    }
}
