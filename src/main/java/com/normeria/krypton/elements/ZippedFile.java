package com.normeria.krypton.elements;

import java.nio.file.Path;

/**
 * Representing a zipped file
 *
 */
public interface ZippedFile {

    /**
     * @return the zippedFilePath
     */
    Path getZippedFilePath();

}
