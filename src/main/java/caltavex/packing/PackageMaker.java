/*
 * Builds a package from a source folder. Files are visited depth first, and each file's bytes,
 * encrypted per file when a CryptoConfig is given, are appended to one .kpack stream held in fos.
 * The shared counter position tracks the running byte offset, so each entry records where its
 * bytes begin and how many were written. After the walk, the manifest is written beside the
 * .kpack, encrypted with the same config.
 */
package caltavex.packing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import caltavex.util.CryptoConfig;
import caltavex.util.CryptoHelper;
import caltavex.util.StreamHelper;

public class PackageMaker {
	
	private FileOutputStream fos;
	int position=0;
	CryptoConfig crypto;
	
	
	public CaltavexPackage Pack(String srcFolder, String destfolder, CryptoConfig crypto) throws Exception{
		
		File sourceFolder = new File(srcFolder);
		
		// destfolder is a path prefix; for example, out/data gives out/data.kmani and
		// out/data.kpack.
		CaltavexPackage pack = new CaltavexPackage(destfolder + ".kmani", true);
		
		File packfile = new File(pack.GetPackfile());
		packfile.createNewFile();
		fos = new FileOutputStream(packfile);
		
		
		try {
			ProcessDir(sourceFolder,sourceFolder, pack, crypto);
			// Written after the walk so it lists every entry added.
			pack.WriteManifest(crypto);
		} finally {
			fos.close();
		}
		
		
		

		return pack;

	}
	
	public void Pack(String srcFolder, String destfolder) throws Exception{
		
		Pack(srcFolder, destfolder, null); 
		
		
		

	}
	
	public void TestUnPack(String destfolder, CaltavexPackage pack, CryptoConfig crypto) throws Exception{
		
		// The target is destfolder with unpack appended; for example, out/dataunpack.
		File tofolder = new File(destfolder + "unpack");
		pack.UnpackFileToHdd(tofolder, crypto);
		
	}
	
	
	
	private void ProcessDir(File dir, File srcFolder, CaltavexPackage pack, CryptoConfig crypto) throws Exception {
		System.out.println("ProcessDir " + dir.getAbsolutePath() );
		
		File[] files = dir.listFiles();
		
		for(int i =0; i < files.length; i++){
			if(files[i].isDirectory()){
				ProcessDir(files[i], srcFolder, pack, crypto);
			}else{
				AddFile(files[i], srcFolder, pack, crypto);
			}
			
			
		}
		
	}


	

	private void AddFile(File file, File srcFolder, CaltavexPackage pack, CryptoConfig crypto) throws Exception{
		
		String srcPath = file.getAbsolutePath();
		String destPath = srcFolder.getAbsolutePath();
		
		// Keeps the path after the source folder, with the leading separator; for example,
		// /home/s/src/img/a.png under /home/s/src gives /img/a.png, which WriteEntryToHdd appends
		// to its target folder.
		String relname = srcPath.substring(srcPath.indexOf(destPath) + destPath.length() );
		
		System.out.println("AddFile " + relname + " " + position);
		FileInputStream fis = new FileInputStream(srcPath);
	
		
		try {
			if(crypto!=null){
				AddCrypted(pack, crypto, relname, fis);
			} else {
				AddClearFile(pack, relname, fis);
			}
		} finally {
			fis.close();
		}
		
		
		
	}

	private void AddClearFile(CaltavexPackage pack, String relname,
			FileInputStream fis) throws IOException {
		byte[] buffer = new byte[1024];
		
		int length = 0;
		int total = 0;
		
		// For example, position 5000 and a 3000-byte file give entry 5000:3000 and leave position
		// at 8000.
		int start = position;
		while((length = fis.read(buffer)) != -1) {
		
			fos.write(buffer, 0, length);
			
			total+=length;
			position+=length;
			
		}
		
		System.out.println("Added File " + position + " " + total);
		fos.flush();
		
		pack.addEntry(new CaltavexPackageEntry(start, total, relname));
	}

	private void AddCrypted(CaltavexPackage pack, CryptoConfig crypto,
			String relname, FileInputStream fis) throws IOException {
		byte[] bytes = CryptoHelper.encrypt(StreamHelper.StreamTobytes(fis), crypto);
		int start = position;
		// The recorded length is the encrypted size, so unpacking reads the whole encrypted block
		// before decrypting it.
		int length = bytes.length;

		fos.write(bytes, 0, bytes.length);
		
		position+=bytes.length;
		fos.flush();
		
		pack.addEntry(new CaltavexPackageEntry(start, length, relname));
	}
	
}
