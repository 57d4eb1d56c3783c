/*
 * Exercises DeskewDEMO.main end to end through files in the working directory: each test prepares
 * or deletes clipboard.bmp or recodeskew.dll, calls run to capture what main prints, and checks
 * that text. Because these files persist between runs, the result of one run shapes the next.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;

// Runs in target/ (see pom.xml), where the user32 stand-in's clipboard.bmp is.
public class DeskewDEMOTest {

	private final File clipboard = new File("clipboard.bmp");

	/**
	 * Restores the real streams in finally, so a throwing main cannot leave later output captured;
	 * any stderr output fails the test.
	 */
	private String run() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		System.setErr(new PrintStream(errors));
		try {
			DeskewDEMO.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("", errors.toString());
		return printed.toString();
	}

	// Dark lines on white, turned by degrees, onto the clipboard.
	private void copy(double degrees) throws Exception {
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 400);
		g.setColor(Color.BLACK);
		g.rotate(Math.toRadians(degrees), 300, 200);
		for (int y = 80; y < 320; y += 20)
			g.fillRect(100, y, 400, 2);
		ImageIO.write(image, "bmp", clipboard);
	}

	@Test
	public void skewedImageIsDeskewed() throws Exception {
		copy(3);
		// The regex keeps only the number after "Image deskewed by"; abs ignores the sign, so 3
		// degrees is accepted within 2.8 to 3.2.
		assertEquals(3, Math.abs(Double.parseDouble(run().replaceAll("(?s).*Image deskewed by (\\S+) degree .*", "$1"))), 0.2);
		// A second run expects nothing left to correct.
		assertTrue(run().endsWith("Image don't need to be deskewd !"));
	}

	@Test
	public void straightImageIsLeft() throws Exception {
		copy(0);
		assertTrue(run().endsWith("Image don't need to be deskewd !"));
	}

	@Test
	public void noImageHasNoValidHandle() {
		clipboard.delete();
		assertTrue(run().endsWith("DIBHandle is not valid ! "));
	}

	@Test
	public void startExportsTheBundledLibrary() throws Exception {
		File dll = new File("recodeskew.dll");
		dll.delete();
		assertTrue(run().contains("jna library path --> "));
		// The exported file must equal the bundled resource byte for byte.
		assertArrayEquals(DeskewDEMO.class.getResourceAsStream("/recodeskew.dll").readAllBytes(), Files.readAllBytes(dll.toPath()));
		assertTrue(run().contains("recodeskew.dll --> exported"));
	}
}
