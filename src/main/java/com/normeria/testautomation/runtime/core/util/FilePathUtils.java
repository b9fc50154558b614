/*
 * Turns paths built by PathUtils into File and Path objects, normally after checking them with the
 * validator from PathValidator.getAccessor(), which here is FilePathValidator. That validator
 * accepts a path only when its absolute and canonical forms match, or match ignoring case on
 * Windows, so segments such as ".." make the check fail. A failed check raises
 * PathValidationException. Most public overloads build a PathResource, pass it to fileFromPath or
 * pathOf, and unwrap the Optional; getSSHFilePath builds its string with no check at all.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.PathUtils.PathValidator;
import com.normeria.testautomation.runtime.core.util.PathUtils.PathWrapper;
import com.normeria.testautomation.runtime.exception.PathValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

/**
 * This class is to provide file and file path related functionality. The APIs
 * in this class compare the absolute path with the canonical path to ensure
 * that a valid path is returned/evaluated.
 * 
 *
 */
public class FilePathUtils {
	// this class's purpose is to only allow file paths to be returned
	// that have been purged of the "..".
	// using the PathUtils class, we can ensure that only a valid path is returned for files

	public static File newFileFromCanonicalPath(final String filePath) {
		// get() cannot fail here, because fileFromPath either throws or returns a present
		// Optional.
		return fileFromPath(PathUtils.fromFilePath(filePath), true).get();
	}

	public static File newFileFromCanonicalPath(final String parent, final String... names) {
		return fileFromPath(PathUtils.fromFilePath(parent, names), true).get();
	}
	public static File newFileFromCanonicalPath(final Path parentPath, final String... resolvingPaths) {
		return fileFromPath(PathUtils.fromFilePath(parentPath, resolvingPaths), true).get();
	}

	/**
	 * Re-checks an existing File and returns a new File for its absolute path, not the argument
	 * itself.
	 */
	public static File ensureValidFile(final File file) {
		return fileFromPath(PathUtils.fromFilePath(file), true).get();
	}
	
	public static FileOutputStream newFileOutputStreamFor(final String filePath, final String... fileName) 
			throws FileNotFoundException {
		// The stream is opened on the validated absolute path, so a rejected path throws
		// PathValidationException before any file is opened or created.
		return new FileOutputStream(fileFromPath(PathUtils.fromFilePath(filePath, fileName), true).get());
	}

	public static FileInputStream newFileInputStreamFor(final String file, final String... fileName)
			throws FileNotFoundException {
		return new FileInputStream(fileFromPath(PathUtils.fromFilePath(file, fileName), true).get());
	}

	public static File fileFromTempDir(final String... tempFileNames) {
		// The one-argument fileFromPath also validates, so temp-dir files are checked like the
		// others.
		return fileFromPath(PathUtils.fromFilePath(Toolbox.getTempDirPath(), tempFileNames)).get();
	}

	public static Optional<File> fileFromPath(final PathWrapper pathWrapper) {
		return fileFromPath(pathWrapper, true);
	}

	/*
	 * Using the PathWrapper interface, here is a means by which we will obtain a file
	 * object.
	 */
	public static Optional<File> fileFromPath(final PathWrapper pathWrapper, boolean validated) {
		// When validated is false this raw wrapper string is used unchecked and may stay relative.
		String validFilePath = pathWrapper.getPath();
		if (validated) {
			// The validator returns the absolute path, so the File is absolute even for relative
			// input: with working directory /w, "a/b.txt" becomes "/w/a/b.txt", while "a/../b.txt"
			// has canonical form "/w/b.txt", which differs from its absolute form, so the call
			// throws.
			validFilePath = PathValidator.getAccessor().getPath(pathWrapper).orElseThrow(() ->
					new PathValidationException("Invalid or altered path"));
		}
		final File file = getProtectedFile(validFilePath);
		return Optional.of(file);
	}

	/**
	 * Same flow as the two-argument form, but the thrown PathValidationException carries the
	 * caller's message and context.
	 */
	public static Optional<File> fileFromPath(final PathWrapper pathWrapper, boolean validate, 
			final String message, final Object context) {
		String validFilePath = pathWrapper.getPath();
		if (validate) {
			validFilePath = PathValidator.getAccessor().getPath(pathWrapper).orElseThrow(() -> 
					new PathValidationException(message, context));
		}
		final File file = getProtectedFile(validFilePath);
		return Optional.of(file);
	}
	
	public static Optional<Path> pathOf(final PathWrapper pathWrapper) {
		// The path is validated here and again inside fileFromPath; because that call never
		// returns empty, the result is present whenever no exception is thrown.
		final String validPath = PathValidator.getAccessor().getPath(pathWrapper).orElseThrow(() -> 
		new PathValidationException("Invalid or altered path"));
		return FilePathUtils.fileFromPath(pathWrapper).isPresent()
				? Optional.of(Paths.get(validPath)) : Optional.empty();
	}

	public static Path pathOf(final String parent, final String... resolvingPaths) {
		return pathOf(PathUtils.fromFilePath(parent, resolvingPaths)).get();
	}

	public static Path pathOf(final File parent, final String... resolvingPaths) {
		return pathOf(PathUtils.fromFilePath(parent, resolvingPaths)).get();
	}

	public static Path pathOf(final Path parent, final String... resolvingPaths) {
		return pathOf(PathUtils.fromFilePath(parent, resolvingPaths)).get();
	}

	public static Path pathFromTempDir(final String... resolvingPaths) {
		return pathOf(PathUtils.fromFilePath(Toolbox.getTempDirPath(), resolvingPaths)).get();
	}

	/**
	 * Converts through Path, so the File is built from the already validated string.
	 */
	private static File getProtectedFile(final String validFilePath) {
		return Paths.get(validFilePath).toFile();
	}

	public static class FilePathValidator implements PathValidator {

		/**
		 * Verify whether the File object is a valid file or directory path that is
		 * resolved.
		 */
		protected boolean isValid(final File file) {
			// A null File is a caller error and throws instead of being treated as invalid.
			if (Objects.isNull(file)) {
				throw new IllegalArgumentException("A non-null File object must be passed to the PathValidator");
			}
			boolean isValid = false;
			try {
				final String absPath = file.getAbsolutePath();
				// getCanonicalPath resolves ".", ".." and links, so any such part makes it differ
				// from the absolute path.
				final String canonicalPath = file.getCanonicalPath();
				if (absPath != null && absPath.equals(canonicalPath)) {
					isValid = true;
				} else if (Toolbox.Platform.isWindows() && absPath != null && absPath.equalsIgnoreCase(canonicalPath)) {
					// Windows paths may differ only in letter case
					isValid = true;
				}
			} catch (IOException ioEx) {
			}
			// An IOException from getCanonicalPath leaves isValid false, so the path is rejected
			// rather than the error being passed on.
			return isValid;
		}

		@Override
		public Optional<String> getPath(final PathWrapper pathWrapper) {
			Optional<String> validPath = Optional.empty();
			// A null wrapper or null path string yields an empty Optional, which the fileFromPath
			// and pathOf callers turn into PathValidationException.
			if (pathWrapper != null && pathWrapper.getPath() != null) {
				final File file = Paths.get(pathWrapper.getPath()).toFile();
				if (isValid(file)) {
					// Returns the absolute form, which by this point equals the canonical form
					// apart from letter case on Windows.
					validPath = Optional.of(file.getAbsolutePath());
				}
				return validPath;
			}
			return validPath;
		}

		@Override
		public Type getType() {
			return Type.FILE_DIR;
		}
	}

	public static String getSSHFilePath(String filename) {
		// Builds <user.home>/.ssh/<filename> by plain concatenation with no validation, so
		// filename is used exactly as given.
		return System.getProperty("user.home") + File.separator + ".ssh" + File.separator + filename;
	}
	
}
