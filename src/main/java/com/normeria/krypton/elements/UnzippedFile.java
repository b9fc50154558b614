package com.normeria.krypton.elements;

import java.nio.file.Path;

/**
 * Representing a un-zipped file
 *
 */
public interface UnzippedFile {
    /**
     * @return the unZippedPath
     */
    Path getUnZippedFilePath();

}
