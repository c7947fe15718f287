/*
 * Holds one entry's byte offset, length and relative name in the .kpack, and converts it to and
 * from a manifest line.
 */
package caltavex.packing;

public class CaltavexPackageEntry {

	public CaltavexPackageEntry(long start, long length, String relpath) {

		this.start = start;
		this.length = length;
		this.relname = relpath;
	}
	public long start, length;
	public String relname;

	public static CaltavexPackageEntry ParseEntry(String entry) {

		// Splits at the first ':' and the first '#'; for example, 0:1024#/img/a.png.
		int hash = entry.indexOf('#');
		int colon = entry.indexOf(':');
		String relname = entry.substring(hash + 1);
		String start = entry.substring(0, colon);
		String length = entry.substring(colon + 1, hash);

		long start_lng = Long.parseLong(start);
		long length_lng = Long.parseLong(length);

		return new CaltavexPackageEntry(start_lng, length_lng, relname);

	}

	public String CreateManifestLine() {

		return start + ":" + length + "#" + relname;

	}
}
