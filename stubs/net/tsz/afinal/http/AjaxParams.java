/* Stand-in for the afinal library's request form (the library is not served): the files to post. */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

	/** Adds a file field; the file must exist now. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(key, file);
	}

	/** The file fields, in the order put. */
	public Map<String, File> files() {
		return Collections.unmodifiableMap(files);
	}
}
