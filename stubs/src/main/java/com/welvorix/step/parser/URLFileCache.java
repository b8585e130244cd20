// Stand-in for the maker's STEP library (not available): holds a STEP file read from a stream, a
// URL or the .ifc entry of a zip until a model parses it.
package com.welvorix.step.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class URLFileCache implements UrlDownloadProgress {

	private volatile long bytesRead;
	private byte[] data;

	public URLFileCache() {
	}

	/** Reads the whole stream and closes it. */
	public void loadStepFile(InputStream in) throws IOException {
		try (InputStream stream = in) {
			data = copy(stream);
		}
	}

	/** Reads the first .ifc entry of a zip stream and closes it. */
	public void loadZipFile(InputStream in) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".ifc")) {
					data = copy(zip);
					return;
				}
			}
		}
		throw new IOException("The zip file holds no .ifc file");
	}

	private byte[] copy(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[65536];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			bytesRead += n;
		}
		return out.toByteArray();
	}

	public long getBytesRead() {
		return bytesRead;
	}

	/** The cached file. */
	public byte[] getData() throws IOException {
		if (data == null)
			throw new IOException("Nothing was loaded into the cache");
		return data;
	}
}
