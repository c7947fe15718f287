/*
 * Reads and writes a package made of two files: a manifest at distpath, and a .kpack data file
 * beside it that holds the entry bytes back to back. When opened for reading, the manifest stream
 * is read whole, optionally decrypted, and each UTF-8 line becomes an entry. Entries can then be
 * extracted one at a time as byte arrays or all at once onto disk, each decrypted separately when
 * a CryptoConfig is given. When opened for creation, the package starts empty, collects entries
 * through addEntry and writes its manifest with WriteManifest. Extraction opens the .kpack by path
 * and seeks to every entry from a mark at the stream's start.
 */
package caltavex.packing;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import caltavex.util.CryptoConfig;
import caltavex.util.CryptoHelper;
import caltavex.util.StreamHelper;

public class CaltavexPackage {
	private String distpath;
	
	/**
	 * Keyed by relname for lookup. A relname added twice replaces the earlier entry here, but both
	 * stay in ordereredManifest, which keeps insertion order for CreateManifest.
	 */
	Hashtable<String /*relname*/, CaltavexPackageEntry> manifest = new Hashtable<String, CaltavexPackageEntry>();
	Vector<CaltavexPackageEntry> ordereredManifest = new Vector<CaltavexPackageEntry>();
	private String packfile;
	
	
	public CaltavexPackage(InputStream is, String distpath, CryptoConfig crypto){
		Init(distpath);
		ReadManifest(is, crypto);
	}

	

	/**
	 * Only derives the two paths. The manifest stays empty until addEntry is called, as
	 * PackageMaker does while packing.
	 */
	public CaltavexPackage(String distpath, boolean creatnew) {
		Init(distpath);
		
	}



	


	public void UnpackFileToHdd(File tolocation){
		UnpackFileToHdd(tolocation, null);
	}
	
	public void UnpackFileToHdd(File tolocation, CryptoConfig crypto){
		
		BufferedInputStream bfis = null;
		try {
			tolocation.mkdir();
			bfis = new BufferedInputStream(new FileInputStream(new File(packfile)));
			// Marks offset zero so each entry's absolute start is reached by skipping from here,
			// with the stream reset afterwards. The Integer.MAX_VALUE limit keeps the mark usable
			// however far the skip and read go.
			bfis.mark(Integer.MAX_VALUE);
			// Hashtable values come in no set order, and a relname added twice is extracted once,
			// using the entry added last.
			Collection<CaltavexPackageEntry> entries = manifest.values();
			for(CaltavexPackageEntry entry : entries){
				byte[] bytes = UnpackEntry(bfis,entry);
				if(crypto!=null)
					bytes = CryptoHelper.decrypt(bytes, crypto);
				WriteEntryToHdd(tolocation, entry, bytes);
			}
		}catch(Exception ex){
			// Any failure, including decryption or the outside-folder check, stops the whole
			// unpack; files already written stay on disk.
			throw new RuntimeException("Unpacking failed: " + packfile, ex);
		}finally{
			StreamHelper.CloseStream(bfis);
		}
		
	}
	
	public byte[] UnpackOneEntry(String relname){
		return UnpackOneEntry(relname, null);
	}
	
	/**
	 * Marks the stream's current position, so entry offsets count from there and the stream must
	 * sit at the start of the .kpack. Returns null when relname is not in the manifest or when
	 * reading or decryption fails; the error is printed rather than thrown.
	 */
	public byte[] UnpackOneEntry(BufferedInputStream bfis, String relname, CryptoConfig crypto){
		
		byte[] bytes = null;
		
		try {
			bfis.mark(Integer.MAX_VALUE);
			CaltavexPackageEntry entry = manifest.get(relname);
			if(entry!=null){
				bytes = UnpackEntry(bfis, entry);
				if(crypto!=null)
					bytes = CryptoHelper.decrypt(bytes, crypto);
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return bytes;
		
		
	}
	
	public byte[] UnpackOneEntry(String relname, CryptoConfig crypto){
		BufferedInputStream bfis = null;
		byte[] result = null;
		try{
			bfis = new BufferedInputStream(new FileInputStream(new File(packfile)));
			result = UnpackOneEntry(bfis, relname, crypto);
		} catch(Exception ex){
			ex.printStackTrace();
		}finally{
			StreamHelper.CloseStream(bfis);
		}
		return result;
		
		
	}

	private void WriteEntryToHdd(File tolocation, CaltavexPackageEntry entry, byte[] bytes) throws IOException,
			FileNotFoundException {
		
		
		// relname is appended as text and carries its own leading separator; for example, target
		// /out and /img/a.png give /out/img/a.png.
		File file = new File(tolocation + entry.relname);
		String basePath = tolocation.getCanonicalPath();
		// The trailing separator stops a sibling folder such as /out2 from passing as inside /out.
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		// Canonical paths resolve .. segments, so a relname like /../etc/x is rejected before any
		// folder or file is created.
		if (!file.getCanonicalPath().startsWith(basePath))
			throw new IOException("Entry outside target folder: " + entry.relname);
		File dir = new File(file.getParent());
		dir.mkdirs();
		file.createNewFile();
		
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(bytes, 0, bytes.length);
		} finally {
			fos.close();
		}
		
	}

	private byte[] UnpackEntry(BufferedInputStream bfis,
			CaltavexPackageEntry entry) throws IOException {
		
		// skip forward to the entry's offset, then rewind to the mark afterwards
		long skipped = 0;
		// skip can move fewer bytes than asked, so the loop adds up what it got; for example,
		// start 3000 might take a skip of 2048 and then one of 952.
		while (skipped != entry.start) {
			skipped += bfis.skip(entry.start - skipped);
		}
		
		byte[] bytes = new byte[(int) entry.length];
		bfis.read(bytes);
		// Resetting to the mark lets the next call skip from the package start again, whatever
		// order entries are read in.
		bfis.reset();
		return bytes;
	}

	private void ReadManifest(InputStream is, CryptoConfig crypto) {
		
		
		
		BufferedReader br = null;
		try {
			// The whole manifest is decrypted as one block before being split into lines, matching
			// WriteManifest, which encrypts the whole text.
			byte[] tmp = StreamHelper.StreamTobytes(is);
			
			if(crypto !=null){
				tmp = CryptoHelper.decrypt(tmp, crypto);
			}
			
			InputStream istrw = new ByteArrayInputStream(tmp);
			
			String entry;
			
			br = new BufferedReader(new InputStreamReader(istrw, Charset.forName("UTF-8")));
			
			while ((entry = br.readLine()) != null) {
				addEntry(CaltavexPackageEntry.ParseEntry(entry));
			}
			
			
		}catch(Exception ex){
			throw new RuntimeException("Reading manifest failed: " + distpath, ex);
		}finally{
			StreamHelper.CloseStream(br);
			// The caller's stream is closed here as well.
			StreamHelper.CloseStream(is);
		}
		
		
	}

	private void Init(String distpath) {
		this.distpath = distpath;
		
		File manifest = new File(distpath);
		
		// The .kpack sits beside the .kmani, by the path as given: an asset name stays relative, an
		// absolute path stays absolute.
		int index = manifest.getPath().lastIndexOf(".kmani");
		// distpath must contain .kmani, or lastIndexOf gives -1 and substring throws; for example,
		// data/pack.kmani yields data/pack.kpack.
		packfile = manifest.getPath().substring(0, index);
		packfile +=".kpack";
		
	}

	public String CreateManifest(){
		
		StringBuilder sb = new StringBuilder();
		
		for (CaltavexPackageEntry  entry: ordereredManifest) {
			// ReadManifest splits these CRLF line ends back apart with BufferedReader.readLine.
			sb.append(entry.CreateManifestLine() +"\r\n");
		}
		
		return sb.toString();
	}
	
	public void addEntry(CaltavexPackageEntry entry){
		manifest.put(entry.relname, entry);
		ordereredManifest.add(entry);
	}



	public void WriteManifest() {
		
			WriteManifest(null);
		
		
	}
	
	/**
	 * Writes to distpath, replacing any existing file. Failures are printed, not thrown, so
	 * callers get no sign the manifest is missing.
	 */
	public void WriteManifest(CryptoConfig crypto){
		
		FileOutputStream fo = null;
		
		try {
			String manifest = CreateManifest();
			
			File mani = new File(GetManifestPath());
			fo = new FileOutputStream(mani);
			byte[] bytes = manifest.getBytes("UTF-8");
			
			if(crypto !=null){
				bytes = CryptoHelper.encrypt(bytes, crypto);
			}
			
			fo.write(bytes);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			StreamHelper.CloseStream(fo);
		}
		
		
	}


	public String GetManifestPath() {
		return distpath;
	}

	public String GetPackfile() {
		return packfile;
	}
}
