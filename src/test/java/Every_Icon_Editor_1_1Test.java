import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

// Starts the sketch as its main does, under a display (Xvfb), and works it with real mouse events.
public class Every_Icon_Editor_1_1Test {

	static final int BLACK = 0x000000;
	static final int WHITE = 0xFFFFFF;
	static final int GRAY = 0x808080;

	Every_Icon_Editor_1_1 sketch;
	Robot robot;
	Point origin;

	@Before
	public void start() throws Exception {
		robot = new Robot();
		robot.mouseMove(0, 0);
		sketch = new Every_Icon_Editor_1_1();
		PApplet.runSketch(new String[] {"Every_Icon_Editor_1_1"}, sketch);
		waitFor(true, () -> sketch.frameCount > 2 && sketch.isShowing());
		// With no window manager, Java may not learn where the window was put: the test places it.
		sketch.frame.setLocation(100, 100);
		waitFor(GRAY, () -> {
			origin = sketch.getLocationOnScreen();
			return pixel(1, 0);
		});
	}

	@After
	public void stop() {
		sketch.dispose();
		sketch.frame.dispose();
	}

	@Test
	public void startShowsGridTextAndTitle() throws Exception {
		assertEquals("Every Icon Editor v1.1", sketch.frame.getTitle());
		assertEquals(225, sketch.width);
		assertEquals(440, sketch.height);
		for (int i = 0; i <= 32; i++) {
			assertEquals(GRAY, pixel(i * 7, 3));
			assertEquals(GRAY, pixel(3, i * 7));
		}
		assertEquals(WHITE, pixel(3, 3));
		// Save, Reset, the title, author and version lines, the projected time and the credit line
		int[][] texts = {{1, 230, 23}, {199, 230, 25}, {1, 265, 223}, {1, 277, 223}, {1, 289, 223},
				{1, 315, 223}, {1, 425, 223}};
		for (int[] text : texts) {
			assertTrue("text at y " + text[1], IntStream.of(pixels(text[0], text[1], text[2], 12))
					.anyMatch(rgb -> (rgb & 0xFF) < 0x80));
		}
	}

	@Test
	public void clickPaintsThenErasesACell() throws Exception {
		clickCell(3, 5);
		assertEquals(1, sketch.grid[3][5]);
		waitFor(BLACK, () -> pixel(5 * 7 + 3, 3 * 7 + 3));
		clickCell(3, 5);
		assertEquals(0, sketch.grid[3][5]);
		waitFor(WHITE, () -> pixel(5 * 7 + 3, 3 * 7 + 3));
	}

	@Test
	public void dragFromWhitePaintsAndDragFromBlackErases() throws Exception {
		drag(6, 2, 6);
		assertEquals(row(2, 3, 4, 5, 6), Arrays.toString(sketch.grid[6]));
		drag(6, 4, 9);
		assertEquals(row(2, 3), Arrays.toString(sketch.grid[6]));
	}

	@Test
	public void dragAfterAClickErasesFromTheClickedCell() throws Exception {
		clickCell(3, 3);
		drag(3, 3, 8);
		assertEquals(row(), Arrays.toString(sketch.grid[3]));
	}

	@Test
	public void editShowsProjectedTime() throws Exception {
		int[] before = pixels(0, 315, 225, 125);
		// Cell index 0 adds 1/100 s, which the division drops: the starting time is written again.
		clickCell(0, 0);
		assertEquals("9:42:30, January, day 27, 1997", projectedTime());
		assertArrayEquals(before, pixels(0, 315, 225, 125));
		clickCell(0, 10);
		assertEquals("9:42:40, January, day 27, 1997", projectedTime());
		waitFor(false, () -> Arrays.equals(before, pixels(0, 315, 225, 125)));
	}

	@Test
	public void monthTablesForCommonAndLeapYears() throws Exception {
		clickCell(1, 4);
		assertEquals("19:8:37, November, day 310, 2018", projectedTime());
		clickCell(1, 4);
		clickCell(1, 6);
		assertEquals("5:26:59, March, day 65, 2084", projectedTime());
		clickCell(1, 6);
		// Day count 31, the 32nd day of the year, is February 1.
		clickCell(0, 25);
		assertEquals("6:54:54, February, day 31, 1997", projectedTime());
	}

	@Test
	public void saveWritesNumberedFrames() throws Exception {
		File first = new File("Every_Icon_Editor-1.png");
		File second = new File("Every_Icon_Editor-2.png");
		try {
			clickCell(2, 2);
			click(10, 235);
			click(10, 235);
			waitFor(true, second::exists);
			BufferedImage saved = ImageIO.read(first);
			assertEquals(225, saved.getWidth());
			assertEquals(440, saved.getHeight());
			assertEquals(BLACK, saved.getRGB(2 * 7 + 3, 2 * 7 + 3) & WHITE);
			assertEquals(GRAY, saved.getRGB(0, 3) & WHITE);
		} finally {
			first.delete();
			second.delete();
		}
	}

	@Test
	public void resetRedrawsTheStartingWindow() throws Exception {
		int[] before = pixels(0, 0, 225, 440);
		clickCell(4, 4);
		clickCell(0, 10);
		click(210, 235);
		move(100, 300);
		for (int[] row : sketch.grid) {
			assertEquals(row(), Arrays.toString(row));
		}
		waitFor(true, () -> Arrays.equals(before, pixels(0, 0, 225, 440)));
	}

	@Test
	public void hoverUnderlinesSaveResetAndCredit() throws Exception {
		move(10, 235);
		waitFor(true, () -> underlined(241, 0, 22));
		move(210, 235);
		waitFor(false, () -> underlined(241, 0, 22));
		waitFor(true, () -> underlined(241, 198, 223));
		move(150, 430);
		waitFor(false, () -> underlined(241, 198, 223));
		waitFor(true, () -> underlined(436, 111, 196));
		move(100, 300);
		waitFor(false, () -> underlined(436, 111, 196));
	}

	@Test
	public void creditLineOpensTheLinkAndTheSketchGoesOn() throws Exception {
		File links = new File("opened-links.txt");
		links.delete();
		try {
			click(150, 430);
			waitFor(true, () -> links.exists()
					&& Files.readAllLines(links.toPath()).contains("http://artist.example"));
			clickCell(5, 5);
			assertEquals(1, sketch.grid[5][5]);
			waitFor(BLACK, () -> pixel(5 * 7 + 3, 5 * 7 + 3));
		} finally {
			links.delete();
		}
	}

	// The fields that the info box is written from; days counts from 0 at the start of the year.
	String projectedTime() {
		return sketch.hours + ":" + sketch.mins + ":" + sketch.secs + ", " + sketch.month + ", day "
				+ sketch.days + ", " + sketch.years;
	}

	// The row as Arrays.toString gives it, with the given columns set.
	static String row(int... set) {
		int[] cells = new int[32];
		for (int col : set) {
			cells[col] = 1;
		}
		return Arrays.toString(cells);
	}

	<T> void waitFor(T expected, Callable<T> actual) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(actual.call()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(expected, actual.call());
	}

	// Waits until the sketch has handled every event given so far.
	void settle() throws Exception {
		robot.waitForIdle();
		int frame = sketch.frameCount;
		waitFor(true, () -> sketch.frameCount > frame + 1);
	}

	void move(int x, int y) throws Exception {
		robot.mouseMove(origin.x + x, origin.y + y);
		settle();
	}

	void click(int x, int y) throws Exception {
		robot.mouseMove(origin.x + x, origin.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
	}

	void clickCell(int row, int col) throws Exception {
		click(col * 7 + 3, row * 7 + 3);
	}

	// Presses at the left edge of the first cell and moves right a pixel at a time to the last.
	void drag(int row, int fromCol, int toCol) throws Exception {
		robot.mouseMove(origin.x + fromCol * 7 + 1, origin.y + row * 7 + 3);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Held past the double-click time, the press makes the first move a drag already.
		Thread.sleep((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval"));
		// One move at a time: AWT merges drag events that are still waiting.
		for (int x = fromCol * 7 + 1; x <= toCol * 7 + 3; x++) {
			robot.mouseMove(origin.x + x, origin.y + row * 7 + 3);
			robot.waitForIdle();
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
	}

	int[] pixels(int x, int y, int width, int height) {
		return robot.createScreenCapture(new Rectangle(origin.x + x, origin.y + y, width, height))
				.getRGB(0, 0, width, height, null, 0, width);
	}

	int pixel(int x, int y) {
		return pixels(x, y, 1, 1)[0] & WHITE;
	}

	boolean underlined(int y, int x0, int x1) {
		return IntStream.of(pixels(x0, y, x1 - x0 + 1, 1)).allMatch(rgb -> (rgb & WHITE) == BLACK);
	}
}
