/*
 * Finds the cached copy of a downloaded image by URL in the picasso-cache folder under the app
 * cache directory. Each entry seems to be a ".0" file whose first line is a URL, paired with a
 * ".1" file holding the content.
 */
package io.pelradex.sdk.ads.utils.image;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ImageUtils {

    public static File getImageFile(Context context, String url) {
        String path = context.getCacheDir().getAbsolutePath() + "/picasso-cache/";
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files){
            String fileName = file.getName();
            // Only names whose last extension is exactly ".0" are scanned. For example, "abc.0" is
            // checked, while "abc.01" is skipped.
            if (fileName.contains(".") && fileName.substring(fileName.lastIndexOf(".")).equals(".0")){
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String firstLine = br.readLine();
                    if(firstLine != null && firstLine.equals(url)){
                        // A match on "abc.0" returns "abc.1", but only if that file exists. A file
                        // that cannot be read is skipped, and null is returned if nothing matches.
                        File mainFile = new File(path + fileName.replace(".0", ".1"));
                        if (mainFile.exists()){
                            return mainFile;
                        }
                    }

                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

}
