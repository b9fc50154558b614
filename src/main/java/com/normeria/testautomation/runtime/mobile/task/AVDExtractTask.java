/*
 * Installs an Android emulator from a zip archive as a JavaFX background task. If a zip named
 * after the selected emulator is already in the AVD folder it is unpacked, otherwise it is first
 * downloaded from an S3 bucket into a temporary download folder and copied there. Unpacking writes
 * every entry into a temp folder under the AVD location and moves files and non-skin folders into
 * the AVD folder. It then rewrites the skin path in config.ini, deletes the zip and moves the
 * system image for the API version taken from the zip name into the SDK system-images folder. Last
 * it moves skins into the SDK skins folder, deletes the temp folder and rewrites every .ini file's
 * path= line. The static Helper class does the file-system steps, and the steps share state only
 * through fixed folders under the user home and ANDROID_HOME, so they must run in this order.
 */
package com.normeria.testautomation.runtime.mobile.task;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.mobile.exception.AmazonS3ServiceException;
import com.normeria.testautomation.runtime.mobile.exception.DirectoryMovingException;
import com.normeria.testautomation.runtime.mobile.exception.DirectoryOrFileRemoveException;
import com.normeria.testautomation.runtime.mobile.exception.EmulatorDownloadFailedException;
import com.normeria.testautomation.runtime.mobile.exception.EmulatorNamingConventionException;
import com.normeria.testautomation.runtime.mobile.exception.FileWriterException;
import com.normeria.testautomation.runtime.mobile.exception.INIFileNotFoundException;
import com.normeria.testautomation.runtime.mobile.exception.KryptonMobileHomeIsNotSetException;
import com.normeria.testautomation.runtime.mobile.exception.PermissionDeniedException;
import com.normeria.testautomation.runtime.mobile.exception.ZipFileDownloadException;
import com.normeria.testautomation.runtime.mobile.exception.ZipFileExtractionException;
import com.normeria.testautomation.runtime.mobile.exception.ZipFileNotFoundException;
import com.normeria.testautomation.runtime.mobile.util.EmulatorAVDPathResource;
import com.normeria.testautomation.runtime.mobile.util.EmulatorZipFileResource;
import com.normeria.testautomation.runtime.mobile.util.FileUtilities;
import com.normeria.testautomation.runtime.mobile.util.HomeUtility;
import com.normeria.testautomation.runtime.mobile.vo.EmulatorVO;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.concurrent.Task;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Runs on a JavaFX worker thread, and updateMessage and updateProgress are its only link to the
 * UI. Each failure leaves call() as an unchecked exception, which the Task turns into its failed
 * state.
 */
public class AVDExtractTask extends Task<Object> {

    /**
     * Read once when the class loads, from configuration key "emulator.s3.bucket" with a built-in
     * default, so changing the configuration later has no effect here.
     */
    private static final String S3_BUCKET_FOR_EMULATORS = Toolbox.getConfiguration().getString("emulator.s3.bucket", "qackryp-mobile-bundle");
    /**
     * The emulator chosen by the user. Its getEmulatorName() must equal, without extension, both
     * the zip file name and the .avd folder name for the lookups to succeed.
     */
    private final EmulatorVO selectedEmulatorVO;
    /**
     * Base name without ".zip", used for S3 key matching and for the local download name. The
     * downloaded file is later found only by emulator name, so the two names must be equal or
     * ZipFileNotFoundException follows.
     */
    private String emulatorZipFileFullName;
    /**
     * Running sum of the byte counts of all download progress events. It starts at zero and is
     * never reset, so each task instance tracks the progress of one download.
     */
    private long allTransferredBytes = 0;

    public AVDExtractTask(EmulatorVO selectedEmulatorVO, String emulatorZipFileFullName) {
        this.selectedEmulatorVO = selectedEmulatorVO;
        this.emulatorZipFileFullName = emulatorZipFileFullName;

    }

    /**
     * Always returns Boolean true when it completes, and any failure leaves as an exception
     * instead. Unpacking is chosen only when a matching zip is already present, for example
     * ".../avd/Pixel_API_29.zip" for the emulator "Pixel_API_29".
     */
    @Override
    protected Object call() {

        //1. user home folder location
        String userLocalAVDFolderLocation = HomeUtility.getUserHomeFolderLocation();

        //2. zip file and check if exists
        EmulatorZipFileResource emulatorZipFileResource = new EmulatorZipFileResource(userLocalAVDFolderLocation + Constants.ANDROID_AVD_PATH);
        // Returns null when no matching zip exists, and throws PermissionDeniedException if the
        // folder cannot be read.
        String emulatorZipFile = findAlreadyDownloadedZipFile(emulatorZipFileResource.value());
        if (null != emulatorZipFile && emulatorZipFile.contains(selectedEmulatorVO.getEmulatorName())) {
            //3. extraction process
            installFromDownloadedZipFile();
        } else {
            //4. download zip file from S3
            downloadAndInstall();
        }
        return true;
    }

    /**
     * Repeats steps 3 to 7 of downloadAndInstall without the download. Both prerequisites are
     * checked before any file is touched, so a missing ANDROID_HOME aborts with the file system
     * unchanged.
     */
    private void installFromDownloadedZipFile() {
        // Throws KryptonMobileHomeIsNotSetException when the SDK location is null.
        String kryptonMobileHome = checkKryptonMobileHomePrerequisites();
        String userLocalAVDFolderLocation = checkAvdAndIniPrerequisites();

        // Both resources are built from the same base path, one naming the folder the archive
        // unpacks into and the other the folder searched for the zip.
        EmulatorAVDPathResource emulatorAVDPathResource = new EmulatorAVDPathResource(userLocalAVDFolderLocation + Constants.ANDROID_AVD_PATH);
        EmulatorZipFileResource emulatorZipFileResource = new EmulatorZipFileResource(userLocalAVDFolderLocation + Constants.ANDROID_AVD_PATH);
        unZipEmulatorZipFile(emulatorAVDPathResource, emulatorZipFileResource, kryptonMobileHome);

        // The temp folder is deleted only after unZipEmulatorZipFile returns, because its last
        // step reads skins from inside this folder.
        File directory = FilePathUtils.newFileFromCanonicalPath(userLocalAVDFolderLocation + Constants.ANDROID_TEMP_PATH);
        Helper.deleteDirectoryAndAllFiles(directory);

        // Must follow unpacking, since the .ini files it edits only reach the AVD folder during
        // that step.
        replacePathLocationWithKryptonMobilePath();
    }

    /**
     * Checks only that the user home location is known and returns it as the base for the AVD path
     * constants.
     */
    private String checkAvdAndIniPrerequisites() {
        String userLocalAVDFolderLocation = HomeUtility.getUserHomeFolderLocation();
        if (null == userLocalAVDFolderLocation) {
            throw new KryptonMobileHomeIsNotSetException(".android Folder is not found on the User Home Location");
        }
        return userLocalAVDFolderLocation;
    }

    /**
     * The returned location is used as the SDK root for both system images and skins.
     */
    private String checkKryptonMobileHomePrerequisites() {
        String kryptonMobileHome = HomeUtility.getAndroidHomeLocation();
        if (null == kryptonMobileHome) {
            throw new KryptonMobileHomeIsNotSetException("Set ANDROID_HOME environment variable in User or System variables");
        }
        return kryptonMobileHome;
    }

    /**
     * The download has to land in the AVD folder before unpacking, because findZipFile searches
     * only there.
     */
    private void downloadAndInstall() {
        //1. download zip from S3
        downloadEmulatorZipFileFromS3();

        //2. Move temp download folder zip file to .android/avd folder
        Helper.moveTempDownloadDirectoryZipFileToAVDDirectory();

        //3. check if OS environment variable ANDROID_HOME exists or not
        String kryptonMobileHome = checkKryptonMobileHomePrerequisites();

        //4. check AVD folder and .ini location
        String userLocalAVDFolderLocation = checkAvdAndIniPrerequisites();

        //5. extraction process
        EmulatorAVDPathResource emulatorAVDPathResource = new EmulatorAVDPathResource(userLocalAVDFolderLocation + Constants.ANDROID_AVD_PATH);
        EmulatorZipFileResource emulatorZipFileResource = new EmulatorZipFileResource(userLocalAVDFolderLocation + Constants.ANDROID_AVD_PATH);
        unZipEmulatorZipFile(emulatorAVDPathResource, emulatorZipFileResource, kryptonMobileHome);

        //6. deleting unzipped temp folder files
        File directory = FilePathUtils.newFileFromCanonicalPath(userLocalAVDFolderLocation + Constants.ANDROID_TEMP_PATH);
        Helper.deleteDirectoryAndAllFiles(directory);

        //7. replace .ini file path value with KRYPTON Mobile Path
        replacePathLocationWithKryptonMobilePath();
    }

    private void downloadEmulatorZipFileFromS3() {
        //Pick the S3 key prefix for the operating system
        boolean isKeyContainsEmulatorZipFileName = false;
 	    String emulatorZipFileNameWithKey = null;
 	    String prefix;
 	    // Windows uses the "windows" key prefix, and every other operating system, Linux included,
 	    // uses "mac".
 	    if (SystemUtils.IS_OS_WINDOWS) {
 	        prefix="windows";
        } else {
 	        prefix="mac";
        }

        //Connection to S3
        AmazonS3 s3Client = AmazonS3ClientBuilder
                .standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(
                        Toolbox.getConfiguration().getString("emulator.s3.endpoint", "https://s3.amazonaws.com"), Regions.US_EAST_1.getName()))
                .withPathStyleAccessEnabled(true)
                .build();
        // Only the prefix chosen above is listed, so keys for the other operating system are never
        // considered.
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest()
                .withBucketName(S3_BUCKET_FOR_EMULATORS)
                .withPrefix(prefix);
        // A single listObjects call returns only the first page of results, at most 1000 keys by
        // default, and only that page is searched.
        ObjectListing objectListing = s3Client.listObjects(listObjectsRequest);

        //finds given emulator zip file name contains in S3
        List<S3ObjectSummary> s3ObjectSummaries = objectListing.getObjectSummaries();
        for (S3ObjectSummary summaries: s3ObjectSummaries) {
            String emulatorZipFileKey = summaries.getKey();
            // A prefix match, so for the name "Pixel_API_29", both "windows/Pixel_API_29.zip" and
            // "windows/Pixel_API_290.zip" match. An exact ".zip" key wins; otherwise the last
            // matching key in listing order wins.
            if (emulatorZipFileKey.startsWith(prefix + "/" + emulatorZipFileFullName)) {
                isKeyContainsEmulatorZipFileName = true;
                emulatorZipFileNameWithKey = emulatorZipFileKey;
                if (emulatorZipFileKey.equals(prefix + "/" + emulatorZipFileFullName + ".zip")) {
                    break;
                }
            }
        }
        // Shown until the first progress event replaces it with the download message.
        updateProgressBarMessage("Please Wait...");

        //objectListing not empty then emulator will be downloaded
        if (null != objectListing.getObjectSummaries() || !objectListing.getObjectSummaries().isEmpty()) {
            // When no key matched, the download stops with an exception that names the requested
            // zip.
            if (!isKeyContainsEmulatorZipFileName) {
                throw new EmulatorDownloadFailedException("No emulator found in S3 to download for [" + emulatorZipFileFullName + "]");
            }
            // Writes to the temp download folder as "<emulatorZipFileFullName>.zip", whatever the
            // suffix of the matched S3 key.
            downloadEmulatorZipFile(emulatorZipFileNameWithKey, HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_TEMP_DOWNLOAD_PATH + File.separator + emulatorZipFileFullName + ".zip", s3Client);
        }
    }

    /**
     * Starts an asynchronous TransferManager download to the given file and blocks until it ends.
     * The argument-free shutdownNow in finally also shuts down the S3 client passed in, so that
     * client cannot be reused afterwards.
     */
    private void downloadEmulatorZipFile(String key_name, String file_path, AmazonS3 s3Client) {
        File file = FilePathUtils.newFileFromCanonicalPath(file_path);
        TransferManager transferManager = TransferManagerBuilder.standard().withS3Client(s3Client).build();
        try {
            GetObjectRequest getObjectRequest = new GetObjectRequest(S3_BUCKET_FOR_EMULATORS, key_name);
            Download download = transferManager.download(getObjectRequest, file);
            // The object's content length becomes the total for the progress bar.
            long fileSize = download.getObjectMetadata().getContentLength();
            Alarm.info("File Size : " + fileSize);
            // Each event carries only the bytes moved since the previous event, so
            // updateProgressBarStatus adds them up. Task's update methods may be called from the
            // transfer thread that runs this listener.
            download.addProgressListener((ProgressListener) progressEvent -> {
                long transferredBytes = progressEvent.getBytesTransferred();
                updateProgressBarStatus(transferredBytes, fileSize);
                updateProgressBarMessage("Downloading... : " + key_name);
            });
            download.waitForCompletion();
        } catch (AmazonServiceException e) {
            Alarm.error("Amazon S3 Service encounters with errors", e);
            throw new AmazonS3ServiceException("Amazon S3 Service encounters with errors");
        } catch (InterruptedException e) {
            Alarm.info("S3 Zip file Download Interrupted");
            throw new ZipFileDownloadException("S3 Zip file Download Interrupted");
        } finally {
            transferManager.shutdownNow();
        }
    }

    /**
     * Order matters. The zip name is checked before anything is written, and the archive is
     * unpacked before config.ini can be edited. The system image and skins are moved only after
     * the zip is deleted.
     */
    private void unZipEmulatorZipFile(EmulatorAVDPathResource emulatorAVDPathResource, EmulatorZipFileResource emulatorZipFileResource, String kryptonMobileHome) {
        File zipfile = FilePathUtils.newFileFromCanonicalPath(findZipFile(emulatorZipFileResource.value()));
        String extensionRemovedFileName = FilenameUtils.removeExtension(zipfile.getName());
        Alarm.info("Zip File Name : " + extensionRemovedFileName);

        // "Pixel_4_API_30" splits into ["Pixel_4", "30"], giving API version "30". A name without
        // "_API_" yields one element and is rejected before unpacking.
        String[] splits = extensionRemovedFileName.split("_API_");
        if (splits.length < 2) {
            updateErrorMessage();
            Alarm.warn("Incorrect Emulator Naming Convention");
            throw new EmulatorNamingConventionException("Incorrect Emulator Naming Convention");
        }
        // With two markers, as in "A_API_B_API_30", the version taken is the middle part "B".
        String apiVersion = splits[1];
        extractEmulatorZipFile(emulatorAVDPathResource, zipfile);

        // Returns the .avd folder matching the emulator name or throws, so on return the path is
        // never empty. The config.ini inside that folder gets the new skin path.
        String skinFolder = findSkinFolder(selectedEmulatorVO, emulatorAVDPathResource.value());
        if (StringUtils.isNotEmpty(skinFolder)) {
            Helper.replaceAVDConfigIniFilePathWithKryptonMobileKitPath(skinFolder);
        }

        // Deleting the zip means a later run for the same emulator finds no zip and downloads it
        // again.
        if (zipfile.exists()) {
            Alarm.info(extensionRemovedFileName + " Zip File Exists");
            Helper.cleanUpDirectory(zipfile.toPath(), extensionRemovedFileName);
        }

        // The result is false only when FilePathUtils.pathOf gives no system-images path. In that
        // case the unpacked image is deleted rather than left in the AVD folder.
        boolean isMoved = Helper.moveSystemImageToKryptonMobileKit(kryptonMobileHome, emulatorAVDPathResource, apiVersion);
        if (!isMoved) {
            //delete system image from extracted location
            deleteExtractedSystemImage(emulatorAVDPathResource, apiVersion);
        }

        //move skin at ending of successfully zip file extraction
        Helper.moveExtractedSkinToAndroidHomeSkin(FilePathUtils.newFileFromCanonicalPath(HomeUtility.getAndroidHomeLocation() + Constants.ANDROID_EMULATOR_SKINS).toPath());

    }

    /**
     * Writes each archive entry under "<avd>/temp", rejecting entries whose canonical path falls
     * outside it, and then moves the unpacked content into the AVD folder. Any failure, including
     * one while moving, becomes a ZipFileExtractionException, and files already written stay in
     * temp.
     */
    private void extractEmulatorZipFile(EmulatorAVDPathResource emulatorAVDPathResource, File zipfile) {
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            //fileInputStream
            fileInputStream = new FileInputStream(zipfile.getCanonicalFile());
            // The raw file stream's channel is kept only to read how many bytes have been pulled
            // from the file.
            FileChannel channel = fileInputStream.getChannel();
            //ZipInputStream
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // One 1 KB buffer is reused for every entry.
            byte[] dataBuffer = new byte[1024];
            long length = zipfile.length();
            // The canonical temp path is computed once. A separator is appended when comparing, so
            // a sibling such as "<avd>/temp2/x" fails the "<avd>/temp/" prefix test.
            String tempDirectoryPath = FilePathUtils.newFileFromCanonicalPath(emulatorAVDPathResource.value() + "/temp").getCanonicalPath();

            while (zipEntry != null) {
                String fileName = zipEntry.getName();
                // Entry names may hold "/"-separated folders, and canonicalisation resolves them
                // together with any "..".
                File newFile = FilePathUtils.newFileFromCanonicalPath(emulatorAVDPathResource.value() + "/temp" + File.separator + fileName);
                //entries must stay inside the temp folder
                if (!newFile.getCanonicalPath().startsWith(tempDirectoryPath + File.separator)) {
                    // Caught by the handler below, so one such entry aborts the whole unpacking.
                    throw new IOException("Zip entry is outside of the target directory: " + fileName);
                }
                if (zipEntry.isDirectory()) {
                    //create directories for sub directories in zip
                    newFile.mkdirs();
                } else {
                    Alarm.info("file unzip : " + newFile.getAbsoluteFile());
                    updateProgressBarMessage(newFile);
                    //create all non exists folders else it will hit on File Not Found Exception
                    FilePathUtils.newFileFromCanonicalPath(newFile.getParent()).mkdirs();
                    // write file content
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        while ((len = zipInputStream.read(dataBuffer)) > 0) {
                            fos.write(dataBuffer, 0, len);
                        }
                    }
                }
                //here, channel position is actually bytes read
                updateProgress(channel.position(), length);
                //next ZipEntry
                zipEntry = zipInputStream.getNextEntry();
            }
            //move temp extracted files to actual location .android/avd
            Helper.moveTempDirectoryContentToAVDDirectory();
        } catch (Exception e) {
            // Catching Exception also covers the runtime exceptions thrown by the Helper move. The
            // original cause goes only to the log.
            updateErrorMessage();
            Alarm.error("Zip File Extraction Errors", e);
            throw new ZipFileExtractionException("Zip File Extraction Errors");
        } finally {
            // Closing the zip stream closes the wrapped file stream as well, and the second close
            // is harmless.
            IOUtils.closeQuietly(zipInputStream);
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Removes the folder "android-<apiVersion>" found in the AVD folder.
     */
    private void deleteExtractedSystemImage(EmulatorAVDPathResource emulatorAVDPathResource, String apiVersion) {
        //delete system image from extracted location
        Helper.deleteDirectory(Helper.findSystemImageFolderPath(apiVersion, emulatorAVDPathResource.value()).toFile());
        Alarm.info("Successfully deleted system image for API version : " + apiVersion + " from Extracted Location");
    }

    /**
     * Same lookup as findAlreadyDownloadedZipFile, but a missing zip sets the error message and
     * throws ZipFileNotFoundException.
     */
    private String findZipFile(String emulatorZipFileResourceLocation) {
        String seletedFile = getAbsolutePath(emulatorZipFileResourceLocation);
        if (null != seletedFile) {
            return seletedFile;
        }
        updateErrorMessage();
        Alarm.warn("Emulator zip file is not found");
        throw new ZipFileNotFoundException("Emulator zip file is not found");
    }

    /**
     * Returns the absolute path of the first entry in the AVD folder whose name ends in "avd" and
     * whose name without extension equals the emulator name, such as "Pixel_API_29.avd". It throws
     * ZipFileNotFoundException when none matches and PermissionDeniedException when the folder
     * cannot be read.
     */
    private String findSkinFolder(EmulatorVO selectedEmulatorVO, String emulatorAVDLocation) {
        File directory = FilePathUtils.newFileFromCanonicalPath(emulatorAVDLocation);
        if (directory.canRead()) {
            File[] fList = directory.listFiles();

            for (File file : fList) {
                // The suffix filter is case-sensitive, so "Pixel.AVD" is not matched.
                IOFileFilter fileFilter = FileFilterUtils.suffixFileFilter("avd");
                boolean isAvdFile = fileFilter.accept(file);
                if (isAvdFile) {
                    if (FilenameUtils.removeExtension(file.getName()).equals(selectedEmulatorVO.getEmulatorName())) {
                        return file.getAbsolutePath();
                    }
                }
            }
            //found no file
            updateErrorMessage();
            Alarm.warn("Emulator skin file is not found");
            throw new ZipFileNotFoundException("Emulator skin file is not found");
        } else {
            Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
            updateErrorMessage();
            Alarm.warn("Permission Not Granted to Read This File ");
            throw new PermissionDeniedException("Permission Not Granted to Read This File ");
        }
    }

    /**
     * Unlike findZipFile, returns null instead of throwing when no zip matches, which lets call()
     * choose between the two install paths.
     */
    private String findAlreadyDownloadedZipFile(String emulatorZipFileResourceLocation) {
        return getAbsolutePath(emulatorZipFileResourceLocation);
    }

    /**
     * Lists only the top level of the AVD folder for "*.ini" files, and each one has its path=
     * line rewritten. The .ini files of other installed emulators are rewritten too, and an empty
     * list throws INIFileNotFoundException.
     */
    private void replacePathLocationWithKryptonMobilePath() {
        List<File> files = (List<File>) FileUtils.listFiles(FilePathUtils.newFileFromCanonicalPath(HomeUtility
                .getUserHomeFolderLocation() + Constants.ANDROID_AVD_PATH), new String[]{"ini"}, false);
        if (!files.isEmpty()) {
            for (File file : files) {
                Alarm.info("Ini File Found to Edit : " + file.getAbsolutePath());
                Helper.replaceIniFileAVDPathWithKryptonMobileKitPath(file.getAbsolutePath());
            }
        } else {
            Alarm.warn("INI file not found to Replace in the avd Directory");
            throw new INIFileNotFoundException("INI file not found to Replace in the avd Directory");
        }
    }

    private void updateProgressBarMessage(File file) {
        // The message carries the file's absolute path, so the UI shows each entry as it is
        // written.
        updateMessage("Extracting : " + file.getAbsoluteFile());
    }

    private void updateProgressBarMessage(String message) {
        updateMessage(message);
    }

    /**
     * The same text is used for every failure that calls it, including lookup and permission
     * errors.
     */
    private void updateErrorMessage() {
        updateMessage("Cancelled Extracting Emulator Zip file");
    }

    /**
     * Both values are divided by 100 before reporting, which keeps the ratio. For example, 250000
     * of 1000000 bytes becomes 2500 of 10000, or 25 percent, and integer division drops the
     * remainders.
     */
    private void updateProgressBarStatus(long transferredBytes, long fileSize) {
        allTransferredBytes += transferredBytes;
        updateProgress(allTransferredBytes / 100, fileSize / 100);
    }

    /**
     * Scans only the top level of the folder for a "*.zip" whose name without extension equals the
     * emulator name, and returns the first match in listFiles order. It returns null when none
     * matches and throws PermissionDeniedException if the folder cannot be read.
     */
    private String getAbsolutePath(String emulatorZipFileResourceLocation) {
        File directory = FilePathUtils.newFileFromCanonicalPath(emulatorZipFileResourceLocation);
        if (directory.canRead()) {
            File[] fList = directory.listFiles();
            for (File file : fList) {
                IOFileFilter fileFilter = FileFilterUtils.suffixFileFilter("zip");
                boolean isZipFile = fileFilter.accept(file);
                if (isZipFile) {
                    if (FilenameUtils.removeExtension(file.getName()).equals(selectedEmulatorVO.getEmulatorName())) {
                        return file.getAbsolutePath();
                    }
                }
            }
            return null;
        } else {
            Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
            updateErrorMessage();
            Alarm.warn("Permission Not Granted to Read This File ");
            throw new PermissionDeniedException("Permission Not Granted to Read This File ");
        }
    }

    /**
     * Static file-system steps. Each one resolves its folders fresh from HomeUtility instead of
     * keeping state between calls.
     */
    static class Helper {

        /**
         * The file inside the .avd folder whose skin.path entry is rewritten.
         */
        private static final String CONFIG_INI_FILE = "config.ini";
        private static final String SKIN_PATH_VARIABLE = "skin.path=";
        /**
         * Name of the temp subfolder that the AVD move leaves in place for the later skin move.
         */
        private static final String SKIN = "skin";

        private Helper() {

        }

        /**
         * Returns true only when the array is non-null and has at least one element, and callers
         * go ahead only in that case.
         */
        private static boolean isContentNullOrEmpty(Object[] allContents) {
            return allContents != null && allContents.length > 0;
        }

        /**
         * Deletes each child and then the folder itself. If the folder is empty or missing,
         * listFiles gives nothing and even the folder stays in place.
         */
        private static void deleteDirectoryAndAllFiles(File directoryToBeDeleted) {
            File[] allContents = directoryToBeDeleted.listFiles();
            if (isContentNullOrEmpty(allContents)) {
                Arrays.stream(allContents).forEach(Helper::cleanUpDirectory);
                cleanUpDirectory(directoryToBeDeleted);
            }
        }

        /**
         * Same removal as cleanUpDirectory but without logging the cause.
         */
        private static void deleteDirectory(File directoryToBeDeleted) {
            try {
                FileUtilities.cleanUp(directoryToBeDeleted);
            } catch (IOException e) {
                throw new DirectoryOrFileRemoveException("Directory Remove encountered with an Error");
            }
        }

        private static void cleanUpDirectory(File directoryToBeDeleted) {
            try {
                FileUtilities.cleanUp(directoryToBeDeleted);
            } catch (IOException e) {
                Alarm.error("Directory or File remove has Errors", e);
                throw new DirectoryOrFileRemoveException("Directory or File remove has Errors");
            }
        }

        /**
         * Files.delete fails on a missing file or a non-empty folder, and either failure becomes
         * DirectoryOrFileRemoveException.
         */
        private static void cleanUpDirectory(Path path, String extensionRemovedFileName) {
            try {
                Files.delete(path);
                Alarm.info("Zip File " + extensionRemovedFileName + " Deleted Successfully");
            } catch (IOException e) {
                Alarm.error("Zip File " + extensionRemovedFileName + " Deletion Unsuccessful", e);
                throw new DirectoryOrFileRemoveException("Zip File " + extensionRemovedFileName + " Deletion Unsuccessful");
            }
        }

        /**
         * Returns the first folder in listFiles order whose name contains "android-<apiVersion>",
         * or null. Because "contains" is used, API "3" also matches a folder named "android-30".
         */
        private static Path findSystemImageFolderPath(String apiVersion, String avdLocation) {
            File directory = FilePathUtils.newFileFromCanonicalPath(avdLocation);
            if (directory.canRead()) {
                File[] fList = directory.listFiles();
                for (File file : fList) {
                    if (file.isDirectory()) {
                        Alarm.info(file.getName());
                        if (file.getName().contains("android-" + apiVersion)) {
                            Alarm.info("Found System Image File in the Extracted Location");
                            return file.toPath();
                        }
                    }
                }
            } else {
                Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
                throw new PermissionDeniedException("Permission Not Granted to Read This File ");
            }

            Alarm.info("Not Found System Image File");
            return null;
        }

        /**
         * Same search as findSystemImageFolderPath, but inside the SDK system-images folder. Its
         * result shows whether an image for this API must be removed before the move.
         */
        private static Path findSystemImageFolderPathInAndroidSDKFolder(String apiVersion, String kryptonMobileHome) {
            File directory = FilePathUtils.newFileFromCanonicalPath(kryptonMobileHome + Constants.ANDROID_SDK_SYSTEM_IMAGES);
            if (directory.canRead()) {
                File[] fList = directory.listFiles();
                for (File file : fList) {
                    if (file.isDirectory()) {
                        Alarm.info(file.getName());
                        if (file.getName().contains("android-" + apiVersion)) {
                            Alarm.info("Found System Image File inside the system-images location");
                            return file.toPath();
                        }
                    }
                }
            } else {
                Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
                throw new PermissionDeniedException("Permission Not Granted to Read This File ");
            }

            Alarm.info("Not Found System Image File in the system-images");
            return null;
        }

        /**
         * Collects the folder names in the SDK skins folder, and an unreadable skins folder just
         * leaves that list empty. For each folder in temp, only its first child is compared with
         * those names. For example, temp/skin/pixel_4 next to an existing SDK skins/pixel_4
         * returns true and the move is skipped.
         */
        private static boolean findEmulatorSkinPathInAndroidHomeSkinFolder(Path sdkSkinFolderPath) {
            File sdkSkinDirectory = sdkSkinFolderPath.toFile();
            List<String> skinFileList = new ArrayList<>();
            if (sdkSkinDirectory.canRead()) {
                File[] fList = sdkSkinDirectory.listFiles();
                Arrays.stream(fList).filter(File::isDirectory).forEach(file -> {
                    Alarm.info(file.getName());
                    skinFileList.add(file.getName());
                });
            }

            File directory = FilePathUtils.newFileFromCanonicalPath(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_TEMP_PATH);
            if (directory.canRead()) {
                File[] fList = directory.listFiles();
                for (File file : fList) {
                    if (file.isDirectory()) {
                        Alarm.info(file.getName());
                        File[] listFiles = file.listFiles();
                        if (listFiles.length != 0) {
                            Optional<String> first = skinFileList.stream().filter(skin -> listFiles[0].getName().equals(skin)).findFirst();
                            if (first.isPresent()) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
                throw new PermissionDeniedException("Permission Not Granted to Read This File ");
            }

            Alarm.info("Not Found Emulator Skin Folder");
            return false;
        }

        /**
         * Replaces any SDK image for the same API with the unpacked one. AtomicBoolean is used
         * because a lambda cannot assign a local variable.
         */
        private static boolean searchSystemImageFolderAndMove(String avdLocation, String apiVersion, String kryptonMobileHome) {
            AtomicBoolean isMoved = new AtomicBoolean(false);
            Path systemImageFolderPathToMove = findSystemImageFolderPath(apiVersion, avdLocation);
            Optional<Path> pathOptional = FilePathUtils.pathOf(() -> kryptonMobileHome + Constants.ANDROID_SDK_SYSTEM_IMAGES);
            pathOptional.ifPresent(targetDirectoryPath -> {
                try {
                    Path imageFolderPath = findSystemImageFolderPathInAndroidSDKFolder(apiVersion, kryptonMobileHome);
                    if (imageFolderPath != null) {
                        //if system image for same API version exists in system-images folder then deleting image from system-images
                        Alarm.info("Found system image for API " + apiVersion + " on location - " + imageFolderPath.toFile().getAbsolutePath());
                        //deleting folder from system image
                        FileUtils.deleteDirectory(imageFolderPath.toFile());
                    }
                    //move system image file
                    FileUtils.moveDirectoryToDirectory(systemImageFolderPathToMove.toFile(), targetDirectoryPath.toFile(), true);
                    isMoved.set(true);
                } catch (IOException e) {
                    throw new DirectoryMovingException("System image directory Moving Error");
                }
            });
            return isMoved.get();
        }

        /**
         * Replaces each same-named folder in the SDK skins folder with the one from the temp skin
         * folder. It returns true whenever the target path can be built, even when there was
         * nothing to move.
         */
        private static boolean moveExtractedSkinToAndroidHomeSkins() {
            AtomicBoolean isMoved = new AtomicBoolean(false);
            File skinFileLocation = FilePathUtils.newFileFromCanonicalPath(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_TEMP_SKIN_PATH);
            Optional<Path> pathOptional = FilePathUtils.pathOf(() -> HomeUtility.getAndroidHomeLocation() + Constants.ANDROID_EMULATOR_SKINS);
            pathOptional.ifPresent(targetDirectoryPath -> {
                try {
                    File[] files = skinFileLocation.listFiles();
                    if (skinFileLocation.canRead() && files != null) {
                        for (File file : files) {
                            //remove the skin already present in the SDK skins folder
                            File targetFile = FilePathUtils.newFileFromCanonicalPath(targetDirectoryPath, file.getName());
                            // FileUtils.deleteDirectory does nothing when the target does not
                            // exist, so first-time skins pass through.
                            FileUtils.deleteDirectory(targetFile);
                            FileUtils.moveDirectoryToDirectory(file, targetDirectoryPath.toFile(), true);
                        }

                    }
                    isMoved.set(true);
                } catch (IOException e) {
                    throw new DirectoryMovingException("Skin directory moving Error");
                }
            });
            return isMoved.get();
        }

        /**
         * Wraps searchSystemImageFolderAndMove and passes on its result.
         */
        private static boolean moveSystemImageToKryptonMobileKit(String kryptonMobileHome, EmulatorAVDPathResource emulatorAVDPathResource, String apiVersion) {
            boolean isMoved = searchSystemImageFolderAndMove(emulatorAVDPathResource.value(), apiVersion, kryptonMobileHome);
            Alarm.info("Successfully moved system image for API version : " + apiVersion + " to system-image folder");
            return isMoved;
        }

        /**
         * Moves skins only when no unpacked skin name is already present in the SDK skins folder.
         */
        private static void moveExtractedSkinToAndroidHomeSkin(Path sdkSkinFolderPath) {
            boolean isFoundSkinFolder = findEmulatorSkinPathInAndroidHomeSkinFolder(sdkSkinFolderPath);
            if (isFoundSkinFolder) {
                Alarm.info("skin folder found inside Android Home Sdk folder");
            } else {
                boolean isMovedSuccessfully = moveExtractedSkinToAndroidHomeSkins();
                if (isMovedSuccessfully) {
                    Alarm.info("Successfully moved the skin folder to Android Home skins folder");
                }
            }
        }

        /**
         * Plain files such as the .ini are moved with replacement into the AVD folder. Folders
         * other than "skin" replace any same-named folder there, while "skin" stays in temp for
         * the skin step.
         */
        private static void moveTempDirectoryContentToAVDDirectory() {
            Optional<Path> pathOptional = FilePathUtils.pathOf(() -> HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_AVD_PATH);
            pathOptional.ifPresent(targetDirectoryPath -> {
                try {
                    List<Path> files = listFolders();
                    for (Path path : files) {
                        File targetFile = FilePathUtils.newFileFromCanonicalPath(targetDirectoryPath, path.toFile().getName());
                        //moving metadata and avd folder
                        if (path.toFile().isFile()) {
                            //moving ini file to .android avd folder
                            Files.move(path, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        //moving avd folder
                        if (path.toFile().isDirectory() && !path.toFile().getName().equals(SKIN)) {
                            FileUtils.deleteDirectory(targetFile);
                            FileUtils.moveDirectoryToDirectory(path.toFile(), targetDirectoryPath.toFile(), true);

                        }

                    }
                } catch (IOException e) {
                    Alarm.error("AVD directory Moving Error", e);
                    throw new DirectoryMovingException("AVD directory Moving Error");
                }
            });
        }

        /**
         * Copy-then-delete rather than a move. copyDirectory overwrites same-named files already
         * in the AVD folder.
         */
        private static void moveTempDownloadDirectoryZipFileToAVDDirectory() {
            Path targetDirectoryPath = FilePathUtils.pathOf(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_AVD_PATH);
            Path sourceDirectoryPath = FilePathUtils.pathOf(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_TEMP_DOWNLOAD_PATH);
            try {
                FileUtils.copyDirectory(sourceDirectoryPath.toFile(), targetDirectoryPath.toFile());
                FileUtils.deleteDirectory(sourceDirectoryPath.toFile());
            } catch (IOException e) {
                Alarm.error("Downloaded ZIP file Moving Error", e);
                throw new DirectoryMovingException("Downloaded ZIP file Moving Error");
            }
        }

        /**
         * Returns both files and folders at the top of the temp folder, or an empty list when the
         * folder cannot be read.
         */
        private static List<Path> listFolders() {
            List<Path> pathList = new ArrayList<>();
            File directory = FilePathUtils.newFileFromCanonicalPath(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_TEMP_PATH);
            if (directory.canRead()) {
                File[] fList = directory.listFiles();
                pathList = Arrays.stream(fList).filter(file -> file.isDirectory() || file.isFile())
                        .map(File::toPath).collect(Collectors.toList());
            }
            return pathList;
        }

        /**
         * Rewrites every line starting with "path=" to the .avd folder beside the .ini file. All lines are read into memory before the
         * file is reopened, because FileWriter truncates it on open.
         */
        private static void replaceIniFileAVDPathWithKryptonMobileKitPath(String filePath) {
            BufferedWriter bufferedWriter = null;
            BufferedReader bufferedReader = null;
            final File file = FilePathUtils.newFileFromCanonicalPath(filePath);
            final List<String> dataToAppendToPath = new ArrayList<>();
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                bufferedReader.lines().forEach(currentLine -> {
                    Alarm.info(currentLine);
                    if (currentLine.startsWith("path=")) {
                        // For filePath "/home/u/.android/avd/Pixel_API_29.ini", the line becomes
                        // "path=/home/u/.android/avd/Pixel_API_29.avd".
                        String changed = "path=" + FilenameUtils.removeExtension(filePath) + ".avd";
                        dataToAppendToPath.add(changed);
                    } else {
                        dataToAppendToPath.add(currentLine);
                    }
                });
                // Opening FileWriter empties the file, which is why the whole content was
                // collected first. It writes in the platform's default charset.
                bufferedWriter = new BufferedWriter(new FileWriter(filePath));
                for (String strToCopy : dataToAppendToPath) {
                    bufferedWriter.write(strToCopy);
                    bufferedWriter.newLine();
                }
            } catch (Exception e) {
                Alarm.error("File content modification has errors", e);
                throw new FileWriterException("File content modification has errors");
            } finally {
                IOUtils.closeQuietly(bufferedWriter);
                IOUtils.closeQuietly(bufferedReader);
            }
        }

        /**
         * Finds config.ini at the top of the .avd folder and sets skin.path to
         * "<ANDROID_HOME>/skins/<skin.name>", adding that line at the end when none exists. If no
         * config.ini is present, opening the reader fails and FileWriterException is thrown.
         */
        private static void replaceAVDConfigIniFilePathWithKryptonMobileKitPath(String filePath) {
            File configFile = null;
            List<File> files = (List<File>) FileUtils.listFiles(FilePathUtils.newFileFromCanonicalPath(filePath), null, false);
            Optional<File> configIniFile = files.stream().filter(file -> file.getName().equals(CONFIG_INI_FILE)).findFirst();
            if (configIniFile.isPresent()) {
                configFile = configIniFile.get();
            }
            BufferedWriter bufferedWriter = null;
            BufferedReader bufferedReader = null;
            String currentLine;
            final File file = configFile;
            final List<String> dataToAppendToPath = new ArrayList<>();
            boolean skinPathFound = false;
            String skinName = StringUtils.EMPTY;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                while ((currentLine = bufferedReader.readLine()) != null) {
                    Alarm.info(currentLine);
                    // skinName is known only once its line has been read, so skin.name must come
                    // before skin.path in the file.
                    if (currentLine.startsWith("skin.name")) {
                        skinName = currentLine.replace("skin.name=", StringUtils.EMPTY);
                    } else if (currentLine.startsWith("skin.path")) {
                        skinPathFound = true;
                        // For "skin.name=pixel_4" read earlier, this yields
                        // "skin.path=<ANDROID_HOME>/skins/pixel_4".
                        String sdkPath = SKIN_PATH_VARIABLE + HomeUtility.getAndroidHomeLocation() + File.separator + "skins" + File.separator + skinName;
                        dataToAppendToPath.add(sdkPath);
                    } else {
                        dataToAppendToPath.add(currentLine);
                    }
                }
                // Adds the line at the end, using whatever skin name was read, or an empty one if
                // none was.
                if (!skinPathFound) {
                    String sdkPath = SKIN_PATH_VARIABLE + HomeUtility.getAndroidHomeLocation() + File.separator + "skins" + File.separator + skinName;
                    dataToAppendToPath.add(sdkPath);
                }
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (String strToCopy : dataToAppendToPath) {
                    bufferedWriter.write(strToCopy);
                    bufferedWriter.newLine();
                }
            } catch (Exception e) {
                Alarm.error("File content modification has errors", e);
                throw new FileWriterException("File content modification has errors");
            } finally {
                IOUtils.closeQuietly(bufferedWriter);
                IOUtils.closeQuietly(bufferedReader);
            }
        }

    }
}
