/*
 * Static entry points for test data files. Each method first checks its arguments with Guava
 * Preconditions, which throw IllegalArgumentException on failure. The readers, the assertion and
 * the path lookup then hand a path to a new DataFileProcessor. The workbook loader instead opens
 * the file itself with Apache POI, and getData delegates to Actions.
 */
package com.normeria.testautomation.runtime.data;

import com.google.common.base.Preconditions;
import com.normeria.testautomation.runtime.core.ScriptContext;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.DataFileProcessor;
import com.normeria.testautomation.runtime.core.api.Transformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Contains APIs to process test data files.
 */
public class DataFactory {
    /**
     * Reads content of a test data file.
     *
     * @param dataFilePath Relative path of the file as maintained within the script data components of the test case.
     *                     Ex: <code>Paths.get("dataFile.json")</code>
     * @return Content of the test data file
     */
    public static String readDataFileContent(Path dataFilePath) {
        // Null is checked before the blank check because the blank check calls toString on the
        // path.
        Preconditions.checkArgument(dataFilePath != null, "DataFile path  cnnot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotBlank(dataFilePath.toString()), "File Name cannot be Blank");
        // A new processor is built on each call, so nothing is kept between calls.
        return new DataFileProcessor(dataFilePath).readContent();
    }

    public static boolean assertDataFileContent(Path dataFilePath, String property, String assertValue) {
        Preconditions.checkArgument(dataFilePath != null, "DataFile path  cnnot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotBlank(dataFilePath.toString()), "File Name cannot be Blank");
        return new DataFileProcessor(dataFilePath).assertContent(property, assertValue);
    }

    public static Path getDataFilePath(String fileName) {
        Preconditions.checkArgument(StringUtils.isNotBlank(fileName), "File Name cannot be Blank");
        // The file name is resolved against the current script's data directory, so a data
        // directory "/data/s1" and "a.json" give "/data/s1/a.json".
        Path tempFilePath = Paths.get(ScriptContext.Helper.getCurrent().getScriptData())
                .resolve(fileName).toFile().toPath();
        return new DataFileProcessor(tempFilePath).getPath();
    }

    public static XSSFWorkbook newExcelWorkBookObj(Path excelFilePath) {
        // Only null is rejected here; a missing or unreadable file fails inside the try block
        // instead.
        Preconditions.checkArgument(excelFilePath != null, "DataFile path  cnnot be null or empty");
        XSSFWorkbook workbook = null;
        FileInputStream inputStream = null;
        // Any failure while opening or parsing is printed and swallowed, so the caller gets null
        // rather than an exception.
        try {
            inputStream = new FileInputStream(new File(excelFilePath.toString()));
            workbook = new XSSFWorkbook(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether or not the workbook was built.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return workbook;
    }

    /**
     * The transformer classes pass to Actions.getData unchanged, in the given order.
     */
    public static DataFile getData(String templateName, Class<? extends Transformer>... transform) {
        return Actions.getData(templateName, transform)
                ;
    }
}
