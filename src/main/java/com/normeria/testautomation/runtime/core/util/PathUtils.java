/*
 * Wraps file paths as lazily computed strings. PathWrapper supplies a path string, and every
 * fromFilePath overload returns a PathResource whose lambda rebuilds the string on each getPath()
 * call. Most overloads yield null rather than throwing when an argument is null.
 * PathValidator.getAccessor hands out the checker that FilePathUtils uses to accept or reject
 * these strings.
 */
package com.normeria.testautomation.runtime.core.util;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

public class PathUtils {

	@FunctionalInterface
	public interface PathWrapper {

		String getPath();
	}
	
	public static final class PathResource implements PathWrapper {

		private PathWrapper pathWrapper;

		public PathResource(final PathWrapper pathWrapper) {
			// The wrapper must exist, but the path it produces may still be null.
			if (pathWrapper == null) {
				throw new IllegalArgumentException("Invalid pathWrapper");
			} 

			this.pathWrapper = pathWrapper;
		}
		
		public String asString() {
			return getPath();
		}
		
		public Path toPath() {
			return Paths.get(getPath());
		}

		public String getPath() {
			return pathWrapper.getPath();
		}
	}

	public static PathResource fromFilePath(final String path) {
		return new PathResource(() -> Paths.get(path).toString());
	}

	public static PathResource fromFilePath(final String parent, final String... names) {
		// Joins the parts with the platform separator, so "a" and {"b", "c.txt"} give "a/b/c.txt"
		// on Unix; a null parent or names array gives null.
		return new PathResource(() -> parent != null && names != null ? Paths.get(parent, names).toString(): null);
	}

	public static PathResource fromFilePath(final Path path) {
		return new PathResource(() -> path != null ? path.toString() : null);
	}

	public static PathResource fromFilePath(final Path parentPath, final String... resolvingPaths) {
		return new PathResource(() -> {
			String fullPath = null;
			// Parts are resolved one by one: /tmp with {"x", "y"} gives /tmp/x/y. An empty array
			// gives the parent itself, and an absolute part replaces everything resolved before
			// it.
			if (parentPath != null && resolvingPaths != null) {
				Path resolvedPath = parentPath;
				for (final String path : resolvingPaths) {
					resolvedPath = resolvedPath.resolve(path);
				}
				fullPath = resolvedPath.toString();
			}
			return fullPath;
		});
	}

	public static PathResource fromFilePath(final File file) {
		return new PathResource(() -> file != null && file.toPath() != null ? file.toPath().toString() : null );
	}

	public static PathResource fromFilePath(final File file, final String... resolvingPaths) {
		// Delegates to the Path overload, so the same resolution rules and null handling apply.
		return new PathResource(() -> file != null && file.toPath() != null ? 
				fromFilePath(file.toPath(), resolvingPaths).getPath() : null);
	}

	public interface PathValidator extends PathAccessor {
		
		String DEFAULT_PATH_VALIDATION_FAILURE_MESSAGE = "Invalid or altered path";
		String DEFAULT_URL_VALIDATION_FAILURE_MESSAGE = "Invalid or altered URL";
		Type DEFAULT_TYPE = Type.FILE_DIR;
		
		enum Type {FILE_DIR, URL}
		
		Type getType();

		/**
		 * A null type falls back to FILE_DIR, and a new FilePathValidator is returned on each
		 * call; URL throws UnsupportedOperationException.
		 */
		static PathAccessor getAccessor(Type type) {
			if (Objects.isNull(type)) {
				type = DEFAULT_TYPE;
			}
			switch (type) {
			case FILE_DIR:
				return new FilePathUtils.FilePathValidator();
			default:
				throw new UnsupportedOperationException(
						String.format("Does not support for %s Path Accessor type!", type));
			}
		}
		
		static PathAccessor getAccessor() {
			return getAccessor(DEFAULT_TYPE);
		}
	}
	
	/**
	 * Package-private, so callers outside this package reach it only through PathValidator.
	 */
	@FunctionalInterface
	interface PathAccessor {
		Optional<String> getPath(final PathWrapper pathWrapper);
	}
}
