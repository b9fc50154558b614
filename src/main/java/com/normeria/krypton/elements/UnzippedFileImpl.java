/*
 * Holds the path of unzipped content. The field named zippedFilePath stores the path given to
 * from, and getUnZippedFilePath returns it unchanged.
 */
package com.normeria.krypton.elements;

import java.nio.file.Path;

public class UnzippedFileImpl implements UnzippedFile {

    private Path zippedFilePath;

    private UnzippedFileImpl(Path zippedFilePath) {
        super();
        this.zippedFilePath = zippedFilePath;
    }

    public static UnzippedFileImpl from(Path unZippedFilePath) {
        return new UnzippedFileImpl(unZippedFilePath);
    }

    /* (non-Javadoc)
     * @see com.normeria.krypton.elements.UnzippedFile#getUnZippedFilePath()
     */
    @Override
    public Path getUnZippedFilePath() {
        return zippedFilePath;
    }



}
