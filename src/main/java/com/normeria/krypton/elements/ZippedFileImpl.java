/*
 * Holds the path it was created with. The private constructor makes from the only way to obtain an
 * instance.
 */
package com.normeria.krypton.elements;

import java.nio.file.Path;

public class ZippedFileImpl implements ZippedFile {

    private Path zippedFilePath;

    private ZippedFileImpl(Path zippedFilePath) {
        this.zippedFilePath = zippedFilePath;
    }

    public static ZippedFile from(Path zippedFilePath) {
        return new ZippedFileImpl(zippedFilePath);
    }

    @Override
    public Path getZippedFilePath() {
        return zippedFilePath;
    }

}
