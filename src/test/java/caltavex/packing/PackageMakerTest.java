/*
 * Checks that a folder packed by PackageMaker reads back through CaltavexPackage, once with a null
 * CryptoConfig and once with one. The test writes two small files in a temporary folder and packs
 * them into base.kpack and base.kmani. It then reads one entry directly and unpacks the whole tree
 * to disk, comparing the texts.
 */
package caltavex.packing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import caltavex.util.CryptoConfig;

/** Packs a folder of player files into a .kpack/.kmani pair and reads it back, plain and encrypted. */
public class PackageMakerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aFolderPacksAndReadsBackWithAndWithoutCrypto() throws Exception {
		File src = tmp.newFolder("player");
		write(new File(src, "stageresult/sudokusamurai_plugin.html"), "<html>samurai</html>");
		write(new File(src, "stageresult/js/player.js"), "var module = {};");

		for (CryptoConfig crypto : new CryptoConfig[] { null, new CryptoConfig("0123456789abcdef", "fedcba9876543210") }) {
			String base = new File(tmp.getRoot(), crypto == null ? "plain" : "crypted").getPath();
			new PackageMaker().Pack(src.getPath(), base, crypto);
			// The script text is readable in the .kpack only when crypto is null, so the encrypted
			// pass shows the content is not stored as plain text.
			assertEquals(crypto == null, read(new File(base + ".kpack")).contains("var module"));

			CaltavexPackage pack = new CaltavexPackage(new FileInputStream(base + ".kmani"), base + ".kmani", crypto);
			// The entry is looked up by a slash-prefixed path relative to the packed folder.
			assertEquals("var module = {};", new String(pack.UnpackOneEntry("/stageresult/js/player.js", crypto), UTF_8));
			File unpacked = new File(base + "unpack");
			pack.UnpackFileToHdd(unpacked, crypto);
			assertEquals("<html>samurai</html>", read(new File(unpacked, "stageresult/sudokusamurai_plugin.html")));
			assertEquals("var module = {};", read(new File(unpacked, "stageresult/js/player.js")));
		}
	}

	private static void write(File file, String text) throws Exception {
		// Creates the stageresult/js parent folders, without which Files.write fails.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}
}
