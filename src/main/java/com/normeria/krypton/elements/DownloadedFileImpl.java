/*
 * Holds one File and converts it through TestCacheUtils. zip accepts only directories and unzip
 * accepts only paths with a zip extension; otherwise both throw KryptonFileException. Instances
 * come from from or from the TO_DOWNLOADFILE function.
 */
package com.normeria.krypton.elements;

import com.google.common.base.Function;
import com.normeria.testautomation.runtime.core.TestCacheUtils;
import com.normeria.testautomation.runtime.testng.exception.KryptonFileException;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class DownloadedFileImpl implements DownloadedFile {

    private File file;

    @Override
    public Path getPath() {
        return file.toPath();
    }


    @Override
    public ZippedFile zip() {

        if (file.isDirectory()) {

            return TestCacheUtils.zip(getPath());

        } else {
            throw new KryptonFileException();//use Krypton specific uncheck exception
        }
    }

    @Override
    public UnzippedFile unzip() {

        // getExtension takes the text after the last dot. So "report.ZIP" yields "ZIP" and passes
        // the case-insensitive match, while "report.tar" throws.
        if (StringUtils.equalsIgnoreCase(FilenameUtils.getExtension(getPath().toString()), "zip")) {
            return TestCacheUtils.unZip(getPath());
        } else {
            //Has to be extension exception (ZIP) for unzipping
            throw new KryptonFileException();
        }
    }


    DownloadedFileImpl(File file) {
        super();
        this.file = file;
    }

    /**
     * @return the file
     */
    @Override
    public File getFile() {
        return this.file;
    }

    public static DownloadedFile from(File file) {
        return new DownloadedFileImpl(file);
    }

    /**
     * A method reference to from, typed as a Guava Function so lists of Files can be transformed
     * into DownloadedFiles.
     */
    public static Function<File, DownloadedFile> TO_DOWNLOADFILE = DownloadedFileImpl::from;

}
