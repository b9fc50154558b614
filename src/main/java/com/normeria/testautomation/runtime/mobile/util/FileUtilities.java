/*
 * Finds emulator .ini files and AVD directories by exact name in the AVD folder under the user's
 * home directory, and deletes files and directory trees. Deletion walks the tree with
 * Files.walkFileTree and clears read-only protection on each entry before deleting it. Each
 * entry's contents are deleted before the entry itself. The public cleanUp throws IOException,
 * while the other deletion helpers turn it into DirectoryOrFileRemoveException.
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.mobile.exception.DirectoryOrFileRemoveException;
import com.normeria.testautomation.runtime.mobile.exception.PermissionDeniedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.SystemUtils;

public final class FileUtilities {

    /**
     * True only when the array is non-null and has at least one entry.
     */
    private static boolean isContentNullOrEmpty(Object[] allContents) {
        return allContents != null && allContents.length > 0;
    }

    /**
     * Every regular file name in the AVD folder is logged. Returns the first exact, case-sensitive
     * name match, or null when none matches. Throws PermissionDeniedException when the folder
     * cannot be read.
     */
    public static File listFiles(String emulatorIniFileName) {

        File directory = FilePathUtils.newFileFromCanonicalPath(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_AVD_PATH);
        // get all the files from a directory
        if (directory.canRead()) {
            File[] fList = directory.listFiles();
            for (File file : fList) {
                if (file.isFile()) {
                    Alarm.info(file.getName());
                    if (emulatorIniFileName.equals(file.getName())) {
                        Alarm.info("Ini File Found to Remove");
                        return file.getAbsoluteFile();
                    }
                }
            }
            Alarm.info("Ini File Not Found to Remove");
            return null;

        } else {
            Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
            throw new PermissionDeniedException("Permission Not Granted to Read This File ");
        }
    }

    /**
     * Same search as listFiles, but it matches only directories.
     */
    public static File listFolders(String emulatorAvdFolderName) {

        File directory = FilePathUtils.newFileFromCanonicalPath(HomeUtility.getUserHomeFolderLocation() + Constants.ANDROID_AVD_PATH);
        // get all the files from a directory
        if (directory.canRead()) {
            File[] fList = directory.listFiles();
            for (File file : fList) {
                if (file.isDirectory()) {
                    Alarm.info(file.getName());
                    if (emulatorAvdFolderName.equals(file.getName())) {
                        Alarm.info("Emulator Directory found to Remove");
                        return file.getAbsoluteFile();
                    }
                }
            }
            Alarm.info("Emulator Directory Not found to Remove");
            return null;

        } else {
            Alarm.info(directory.getAbsolutePath() + " : Permission Denied");
            throw new PermissionDeniedException("Permission Not Granted to Read This File ");
        }
    }


    public static void deleteDirectoryAndAllFiles(File directoryToBeDeleted) {

        File[] allContents = directoryToBeDeleted.listFiles();

        // An empty or unlistable directory is left in place.
        if (isContentNullOrEmpty(allContents)) {

            Arrays.stream(allContents).forEach(FileUtilities::cleanUpDirectory);

            // The children are already removed here, so this walk only deletes the root directory.
            cleanUpDirectory(directoryToBeDeleted);

        }
    }

    private static void cleanUpDirectory(File directoryToBeDeleted) {
        try {
            cleanUp(directoryToBeDeleted);
        } catch (IOException e) {
            Alarm.error("Directory or File remove has Errors", e);
            throw new DirectoryOrFileRemoveException("Directory or File remove has Errors");
        }
    }

    /**
     * Works on a single file or on a whole tree. Each file is handled in visitFile, and each
     * directory in postVisitDirectory after all of its entries are gone, so every directory is
     * empty by the time it is deleted.
     */
    public static void cleanUp(File directoryToBeDeleted) throws IOException {
        boolean isOsWindows = SystemUtils.IS_OS_WINDOWS;
        // permissions used on non-Windows systems
        Set<PosixFilePermission> posixFilePermissions = new HashSet<>();
        // setPosixFilePermissions replaces every permission bit, so each entry ends up with only
        // these three write bits just before it is deleted.
        posixFilePermissions.add(PosixFilePermission.OWNER_WRITE);
        posixFilePermissions.add(PosixFilePermission.GROUP_WRITE);
        posixFilePermissions.add(PosixFilePermission.OTHERS_WRITE);
        Files.walkFileTree(directoryToBeDeleted.toPath(),
                new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                        return getFileVisitResult(dir, isOsWindows, posixFilePermissions);
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException {
                        return getFileVisitResult(file, isOsWindows, posixFilePermissions);
                    }
                });
    }

    /**
     * Used for both files and directories. On Windows it clears the DOS read-only attribute, and
     * elsewhere it sets the write bits. Files.delete then throws IOException if the entry cannot
     * be removed, which stops the walk.
     */
    private static FileVisitResult getFileVisitResult(Path dir, boolean isOsWindows, Set<PosixFilePermission> posixFilePermissions) throws IOException {
        // condition to chk the OS Windows or not
        if (isOsWindows) {
            Files.setAttribute(dir, "dos:readonly", false);
        } else {
            // To delete read only files on non-Windows systems
            Files.setPosixFilePermissions(dir, posixFilePermissions);
        }

        Files.delete(dir);
        // Returning CONTINUE lets the walk move on to the next entry.
        return FileVisitResult.CONTINUE;
    }


}
