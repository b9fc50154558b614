/*
 * Gives access to a downloaded file's path and File, and converts it by zipping or unzipping.
 */
package com.normeria.krypton.elements;

import java.io.File;
import java.nio.file.Path;

public interface DownloadedFile {


    Path getPath();

    ZippedFile zip();

    UnzippedFile unzip();

    /**
     * @return the file
     */
    File getFile();

}
