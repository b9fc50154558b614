/*
 * A JavaFX background task that deletes an emulator's .ini file and then its AVD directory,
 * reporting progress as it goes. call first requires that both paths are given. It removes the
 * file, then each top-level entry of the directory, and finally the directory itself. Deletions go
 * through FileUtilities.cleanUp, and any IOException is logged and turned into a
 * DirectoryOrFileRemoveException.
 */
package com.normeria.testautomation.runtime.mobile.task;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.exception.AVDDirectoryOrIniFileNotFoundException;
import com.normeria.testautomation.runtime.mobile.exception.DirectoryOrFileRemoveException;
import com.normeria.testautomation.runtime.mobile.util.FileUtilities;

import java.io.File;
import java.io.IOException;

import javafx.concurrent.Task;

public class AVDRemovalTask extends Task<Object> {
    private final File directoryToRemove;
    private File fileToRemove;

    public AVDRemovalTask(File directoryToRemove, File fileToRemove) {
        this.directoryToRemove = directoryToRemove;
        this.fileToRemove = fileToRemove;
    }

    @Override
    protected Object call() throws Exception {

        // Throws before anything is deleted when either argument is null.
        searchAVDDirectoryAndIniFile(directoryToRemove, fileToRemove);

        Helper.fileRemove(fileToRemove);

        // The .ini file is deleted before the directory, so a failure inside the directory still
        // leaves the .ini file already removed.
        deleteDirectoryAndAllFiles(directoryToRemove);

        return null;
    }

    private void deleteDirectoryAndAllFiles(File directoryToBeDeleted) {

        File[] allContents = directoryToBeDeleted.listFiles();

        // Deletion only runs when listFiles returned at least one entry. An empty or unlistable
        // directory is left in place.
        if (isContentNullOrEmpty(allContents)) {

            final int content = allContents.length;
            int iterator = 0;

            for (File file : allContents) {

                Helper.cleanUpDirectory(file);

                iterator++;
                // Progress counts top-level entries only. With 4 entries it moves through 1/4,
                // 2/4, 3/4 and 4/4, however large each subtree is.
                this.updateProgress(iterator, content);

            }
            // By this point the children are already gone, so this only removes the now empty
            // directory.
            Helper.cleanUpDirectory(directoryToBeDeleted);

        }

    }


    private void searchAVDDirectoryAndIniFile(File directoryToRemove, File fileToRemove) {

        if (null != directoryToRemove && null != fileToRemove) {
            return;
        }

        throw new AVDDirectoryOrIniFileNotFoundException("avd directory or .ini file not found to remove");

    }


    /**
     * True only when the array is non-null and holds at least one entry.
     */
    private boolean isContentNullOrEmpty(Object[] allContents) {
        return allContents != null && allContents.length > 0;
    }


    static class Helper {

        private Helper() {
        }

        /**
         * Also used for a single file, because cleanUp walks a file as a one-entry tree.
         */
        private static void cleanUpDirectory(File directoryToBeDeleted) {


            try {
                FileUtilities.cleanUp(directoryToBeDeleted);
            } catch (IOException e) {
                Alarm.error("Directory or File remove has Errors", e);
                throw new DirectoryOrFileRemoveException("Directory or File remove has Errors");
            }
        }


        private static void fileRemove(File fileToRemove) {
            cleanUpDirectory(fileToRemove);
        }

    }
}
