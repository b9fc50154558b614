package com.normeria.testautomation.runtime.core.api;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.normeria.testautomation.runtime.core.util.FilePathUtils.newFileFromCanonicalPath;
import static com.normeria.testautomation.runtime.core.util.FilePathUtils.pathOf;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.google.common.net.MediaType;
import com.normeria.krypton.elements.DownloadedFile;
import com.normeria.krypton.elements.ZippedFile;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.ScriptContext;
import com.normeria.testautomation.runtime.core.TemplateEngine;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.TestCacheUtils;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.data.DataFactory;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.data.ExcelContextReader;
import com.normeria.testautomation.runtime.data.ExcelDataFile;
import com.normeria.testautomation.runtime.data.JsonContextReader;
import com.normeria.testautomation.runtime.data.JsonDataFile;
import com.normeria.testautomation.runtime.data.PropertiesDataFile;
import com.normeria.testautomation.runtime.data.TabularDataFile;
import com.normeria.testautomation.runtime.data.XMLDataFile;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.velocity.VelocityContext;

/**
 * create/parse/analyse datafiles
 */
public class TestData extends DataFactory {

    /**
     * These fields mirror Builder's and are set only by the private constructor.
     */
    String dataFile;
    Context datcontext;
    String templateName;
    Path outputFilePath;

    /**
     * Signature method for tabular datafiles.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the file that included tabular datafiles.
     */
    public static TabularDataFile getCSVFile(final String fileName, final String delimiter) {
        // The file is read in full and attached to the test report before parsing, so a missing or
        // unreadable file fails here with a RuntimeException before the parser runs.
        attach(fileName);
        return TabularDataFile.from(getFilePathString(fileName), delimiter);
    }

    /**
     * Signature method for tabular datafiles with a <code>","</code> as delimiter.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the file that included tabular datafiles.
     */
    public static TabularDataFile getCSVFile(final String fileName) {
        return getCSVFile(fileName, ",");
    }

    /**
     * Signature method for excel tabular datafiles.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the file that included tabular datafiles.
     */
    public static ExcelDataFile getExcelDataFile(final String fileName) {
        attach(fileName);
        return ExcelDataFile.from(getFilePathString(fileName));
    }

    /**
     * Signature method for excel files returning native workbooks.
     *
     * @param fileName Relative path and file name.
     * @return workbook of the file.
     */
    public static Workbook getExcelWorkbook(final String fileName) {
        attach(fileName);
        return ExcelDataFile.getWorkbook(getFilePathString(fileName));
    }

    /**
     * Signature method xml-datafiles.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the xml file.
     */
    public static XMLDataFile getXMLDataFile(final String fileName) {
        attach(fileName);
        return XMLDataFile.from(getFilePathString(fileName));
    }

    /**
     * Return XML content
     *
     * @param content Content to be converted to XMLDatafile.
     * @return object representation of the xml content.
     */
    public static XMLDataFile getXMLDataFileFromContent(final String content) {
        // The content is attached as an XML document before it is parsed, so it appears in the
        // report even if parsing fails.
        attachVirtualFile(content, MediaType.XML_UTF_8);
        return XMLDataFile.fromContent(content);
    }

    /**
     * Signature method json datafiles.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the json file.
     */
    public static JsonDataFile getJsonDataFile(final String fileName) {
        attach(fileName);
        return JsonDataFile.from(getFilePathString(fileName));
    }

    /**
     * Return JSON content
     *
     * @param content Content to be converted to JsonDataFile.
     * @return object representation of the json content.
     */
    public static JsonDataFile getJsonDataFileFromContent(final String content) {
        attachVirtualFile(content,MediaType.JSON_UTF_8);
        return JsonDataFile.fromContent(content);
    }

    private static void attachVirtualFile(String content ,MediaType fileType) {
        Actions.attach(content,fileType);
    }

    /**
     * Signature method property file.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the property file.
     */
    public static PropertiesDataFile getPropertyFile(final String fileName) {
        attach(fileName);
        return new PropertiesDataFile(getFilePath(fileName));
    }

    /**
     * Context readers by file extension.
     */
    static final Map<String, Class<? extends ContextReader>> DEFAULT_FILE_HANDLER = ImmutableMap.<String, Class<? extends ContextReader>> builder()
            .put("xlsx", ExcelContextReader.class)
            .put("json", JsonContextReader.class)
            .build();


    /**
     * Read the contents of the file as string
     *
     * @param contextFileName name of the file
     */
    public static String readContext(String contextFileName) {

        // Blank names are rejected up front rather than resolving to the data folder itself.
        Preconditions.checkArgument(StringUtils.isNotBlank(contextFileName), "File Name cannot be Blank");

        // Resolution prefers the current test case's subfolder, as in getFilePath.
        Path path = getFilePath(contextFileName);

        try {
            // The whole file is read as UTF-8 whatever the platform charset, and an IOException is
            // rethrown unchecked with the path in the message.
            return Files.toString(path.toFile(), Charsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read Content for path" + path, e);
        }
    }
    /**
     * Load the Object from Context File Specified
     */
    public static <T extends Context> T contextFromFile(AbstractContext abstractContext) {

        Preconditions.checkArgument(StringUtils.isNotBlank(abstractContext.getFileName()), "File Name cannot be Blank");

        Path path = FilePathUtils.pathOf(TestData.getFilePath(abstractContext.getFileName()));

        // The extension is taken without the dot and compared case-sensitively, so "orders.xlsx"
        // gives "xlsx" while "orders.XLSX" finds no reader.
        String fileExtension = FilenameUtils.getExtension(pathOf(path).toString());

        try {

            // An unmapped extension yields null here, and the NullPointerException from
            // newInstance is caught below. Any failure inside read is reported the same way. A new
            // reader is created for each call through its no-arg constructor.
            ContextReader reader = DEFAULT_FILE_HANDLER.get(fileExtension).newInstance();
            return reader.read(path, abstractContext.getContext());

        } catch (Exception e) {
            throw new IllegalArgumentException("No file Handler defined for the type " + e.toString());
        }

    }


    /**
     * Returns Absolute Path for the FileName Provided
     */
    public static String getFilePathString(final String fileName) {
        // This resolves against getDataFolder only and makes the result absolute. For example,
        // data folder /d and "a/b.csv" give /d/a/b.csv.
        return getDataFolder().resolve(fileName).toAbsolutePath().toString();
    }

    /**
     * Resolves a file in the data folder, preferring a sub folder named after the current test case
     *
     * @param fileName file name with complete path relative to the data folder
     * @return path
     */
    public static Path getFilePath(final String fileName) {

        // Only null is rejected. An empty name resolves to the folder itself.
        checkNotNull(fileName, "File name can not be empty");
        // The test case id is null outside a running test case, which skips straight to the data
        // folder.
        Optional<String> testCaseId = Optional.fromNullable(TestCache.getCurrentTestCaseId());

        if (testCaseId.isPresent()) {
            File nestedDataFolder = newFileFromCanonicalPath(getDataFolder(), testCaseId.get().toString());
            // The subfolder is used only if it exists and is a directory; otherwise lookup falls
            // back to the data folder.
            if (nestedDataFolder.exists() && nestedDataFolder.isDirectory()) {
                // Logging happens only while the test cache is open.
                if (TestCache.isOpen()) {
                    TestCache.getLogger().info("[TestData]File is being loaded from " + testCaseId.get());
                }
                return pathOf(nestedDataFolder,fileName);
            }
        }
        return getDataFolder().resolve(fileName);
    }

    /**
     * Accesses script's data root folder
     *
     * @return data root folder
     */
    public static Path getDataRootFolder() {
        return Paths.get(ScriptContext.Helper.getCurrent().getScriptData());
    }

    /**
     * Accesses script's home folder
     *
     * @return script home folder
     */
    public static Path getScriptHome() {
        return Paths.get(ScriptContext.Helper.getCurrent().getScriptHome());
    }

    /**
     * Accesses the data folder, taking the configured data folder and the current test case into account
     *
     * @return data folder
     */
    public static Path getDataFolder() {

        // Lookup order is: data root plus configured folder plus test case id; then, within data
        // root plus configured folder (or the data root when none is configured), a test case
        // subfolder; then that folder itself. The first existing candidate wins.
        Path dataPath = pathOf(getDataRootFolder());

        try {

            if (TestCache.getDataFolder().isPresent()) {

                if (StringUtils.isNotBlank(TestCache.getCurrentTestCaseId())) {
                    File nestedDataFolderWithDataFolderSet = newFileFromCanonicalPath(dataPath, TestCache.getDataFolder().toString(), TestCache.getCurrentTestCaseId());
                    // Only existence is checked here, not that it is a directory.
                    if (nestedDataFolderWithDataFolderSet.exists()) {
                        return nestedDataFolderWithDataFolderSet.toPath();
                    }
                }

                dataPath = pathOf(dataPath, TestCache.getDataFolder().get());
            }

            if (StringUtils.isNotBlank(TestCache.getCurrentTestCaseId())) {

                File nestedDataFolderWithoutDataFolderSet = newFileFromCanonicalPath(dataPath, TestCache.getCurrentTestCaseId().toString());

                if (nestedDataFolderWithoutDataFolderSet.exists()) {
                    return nestedDataFolderWithoutDataFolderSet.toPath();
                }
            }

        } catch (Exception invalid_data_folder) {
            // Any failure is printed and the root or partly resolved path is returned. This method
            // never throws for a bad folder setting.
            invalid_data_folder.printStackTrace();
        }

        return dataPath;

    }

    /** Builder for creating dynamic files using a template name and data context*/
    public static class Builder {

        private String dataFile;
        private  Context datcontext;
        private String templateName;
        private Path outputFilePath;


        public Builder withOutputFilePath(Path outputFilePath) {
            this.outputFilePath = outputFilePath;
            return this;
        }

        public Builder withDataFile(String dataFile) {
            this.dataFile = dataFile;
            return this;
        }

        public Builder withDatcontext(Context datcontext) {
            this.datcontext = datcontext;
            return this;
        }

        public Builder withTemplateName(String templateName) {
            this.templateName = templateName;
            return this;
        }

        public DataFile build() {
            // This runs before the try, so a bad template name escapes unwrapped. "order.xml.vm"
            // gives "order.xml", "order.vm" throws, and a name with no dot fails in substring.
            String outputFileName = processOutputFileName(templateName);
            boolean isOutPutFileNameGiven = false;
            // Output defaults to the test's temp directory.
            Path outputFilePath = pathOf(TestCache.getTestTempDir());
            try {
                if (this.outputFilePath != null) {
                    outputFilePath = this.outputFilePath;
                    final String lastNameOfPath = this.outputFilePath.getFileName().toString();
                    // A last path segment containing a dot is taken as the file name and used as
                    // given. Otherwise the path is treated as a folder and the template-derived
                    // name is appended.
                    if (lastNameOfPath.contains(".")) {
                        isOutPutFileNameGiven = true;
                    }
                }
                // getFileName drops any directory part, so "tpl/order.xml.vm" writes "order.xml".
                if (!isOutPutFileNameGiven) outputFilePath = outputFilePath.resolve(Paths.get(outputFileName).getFileName());
                VelocityContext vContext = new VelocityContext();
                // Every readable bean property of the context becomes a template variable under
                // its property name, including "class". A null context fails here and is wrapped
                // below.
                BeanInfo info = Introspector.getBeanInfo(datcontext.getClass());
                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    Method reader = pd.getReadMethod();
                    if (reader != null) {
                        vContext.put(pd.getName(), reader.invoke(datcontext));
                    }
                }
                DataFile dataFile = TemplateEngine.generate(templateName, vContext, outputFilePath);

                // The bytes use the platform default charset.
                byte[] data = dataFile.getContent().getBytes();
                FileAttachment dataAttach = new FileAttachment();
                dataAttach.setData(data);
                dataAttach.setTimestamp(Calendar.getInstance().getTime());
                dataAttach.setSize(data.length);
                dataAttach.setFilename(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
                dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
                dataAttach.setDescription(outputFilePath.getFileName().toString());
                TestCache.attach(dataAttach);
                return dataFile;
            } catch (Exception e) {
                // Every failure is rethrown with only the cause's text; the cause itself is not
                // chained.
                throw new RuntimeException("Error while Process VelocityContext" + e.toString());
            }

        }

        /**
         * The template name must carry two dots, as in <name>.<type>.vm. Only the last extension
         * is removed.
         */
        private String processOutputFileName(String templateName) {
            String outputFileName;
            outputFileName = templateName.substring(0, templateName.lastIndexOf("."));
            if (!outputFileName.contains(".")) {
                throw new RuntimeException("Error while Process VelocityContext : " + "Template Name should be " +
                        "<Templatename><.><xml/txt/EDI><.><vm>");
            }
            return outputFileName;
        }

    }

    private TestData(Builder builder) {
        outputFilePath = builder.outputFilePath;
        dataFile = builder.dataFile;
        datcontext = builder.datcontext;
        templateName = builder.templateName;
    }

    /**
     * Signature method for plain data files.
     *
     * @param fileName Relative path and file name.
     * @return object representation of the file content.
     */
    public static DataFile getDataFile(final String fileName) {
        // This returns the file without attaching it, unlike the other getters. getAttribute
        // always returns null.
        return new DataFile(pathOf(getFilePath(fileName))) {
            public String getAttribute(String name) {
                return null;
            }
        };
    }


    /**
     * Returns a Collection of downloaded files.
     *
     * @param timeOutInSeconds time out to wait for file creation
     */
    public static Collection<DownloadedFile> getDownloadFiles(long timeOutInSeconds) {
        return TestCacheUtils.getDownloadFiles(timeOutInSeconds);
    }


    /**
     * Returns a downloaded file given a file name
     *
     * @param fileName         Full file name or partial
     * @param timeOutInSeconds time out to wait for file creation
     */
    public static DownloadedFile getDownloadFile(final String fileName, long timeOutInSeconds) {
        return TestCacheUtils.getDownloadFile(fileName,timeOutInSeconds);
    }

    /**
     * Create a zip file from the files found in the path
     *
     * @param filePath Path of the folder where to find files to be zip
     */
    public static ZippedFile zip(Path filePath) {
        return TestCacheUtils.zip(filePath);
    }

    /**
     * Reads a file from zip and build a map of file
     */
    public static Map<String, File> getEntriesFromZip(String path) {
        Map<String, File> filesMap = null;
        try {
            filesMap = Toolbox.getEntriesFromZip(path);
        } catch (IOException e) {
            throw new RuntimeException("ERROR: Unrecoverable error when accessing the zip file");
        }
        return filesMap;
    }

    /**
     * attach datafiles
     */
    private static void attach(String fileName) {
        String filePath = getFilePathString(fileName);
        Path path = pathOf(filePath);
        try {
            String contentType = java.nio.file.Files.probeContentType(path);
            MediaType fileType;
            if (contentType != null) {
                fileType = MediaType.parse(contentType);
            } else {
                fileType = MediaType.ANY_APPLICATION_TYPE;
            }
            // The whole file is held in memory for the attachment.
            Actions.attach(java.nio.file.Files.readAllBytes(path),path.getFileName().toString(),fileType);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
