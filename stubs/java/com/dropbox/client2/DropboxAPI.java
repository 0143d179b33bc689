// Stand-in for the Dropbox Core SDK's DropboxAPI. Files come from a local folder, named by the
// setting -Ddropbox.root=<folder> (default <java.io.tmpdir>/dropbox); Dropbox path "/a/b" is
// <root>/a/b. A share link is the file's file:// URI.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	public static final String ROOT_SETTING = "dropbox.root";

	public static class Entry {
		/** The folder's entries when listed; null for a file. */
		public List<Entry> contents;
		public boolean isDir;
		/** Guessed from the file name; null for a folder. */
		public String mimeType;
		/** "/" for the root, else "/a/b" with no trailing slash. */
		public String path;

		/** The path of the enclosing folder with a trailing slash: "/a/" for "/a/b", "/" for "/a". */
		public String parentPath() {
			if (path.equals("/")) {
				return "";
			}
			return path.substring(0, path.lastIndexOf('/') + 1);
		}

		/** The last path segment: "b" for "/a/b"; "" for the root. */
		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	public static class DropboxLink {
		public final String url;

		DropboxLink(String url) {
			this.url = url;
		}
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * The entry at path; with list set, a folder's entries (sorted by name) up to fileLimit, past
	 * which the call fails. hash and rev are not kept by the local folder and are ignored.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		String normalized = normalize(path);
		File file = existingFile(normalized);
		Entry entry = entryFor(normalized, file);
		if (list && entry.isDir) {
			File[] children = file.listFiles();
			if (children == null) {
				throw new DropboxException("cannot list " + normalized);
			}
			if (children.length > fileLimit) {
				throw new DropboxException("too many entries in " + normalized + ": " + children.length);
			}
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			entry.contents = new ArrayList<Entry>();
			String prefix = normalized.equals("/") ? "/" : normalized + "/";
			for (File child : children) {
				entry.contents.add(entryFor(prefix + child.getName(), child));
			}
		}
		return entry;
	}

	/** A link to the file or folder at path: its file:// URI. */
	public DropboxLink share(String path) throws DropboxException {
		File file = existingFile(normalize(path));
		return new DropboxLink("file://" + file.getAbsoluteFile().toURI().getRawPath());
	}

	private File existingFile(String normalized) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxException("session not linked");
		}
		File file = new File(root(), normalized.substring(1));
		if (!file.exists()) {
			throw new DropboxException("not found: " + normalized);
		}
		return file;
	}

	private static Entry entryFor(String path, File file) {
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		if (!entry.isDir) {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			entry.mimeType = type != null ? type : "application/octet-stream";
		}
		return entry;
	}

	/** "/" for the root, else "/a/b": empty and "." segments dropped, ".." refused. */
	private static String normalize(String path) throws DropboxException {
		StringBuilder normalized = new StringBuilder();
		for (String segment : path.split("/")) {
			if (segment.length() == 0 || segment.equals(".")) {
				continue;
			}
			if (segment.equals("..")) {
				throw new DropboxException("bad path: " + path);
			}
			normalized.append('/').append(segment);
		}
		return normalized.length() == 0 ? "/" : normalized.toString();
	}

	private static File root() {
		String root = System.getProperty(ROOT_SETTING);
		if (root == null || root.length() == 0) {
			root = new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath();
		}
		return new File(root);
	}
}
