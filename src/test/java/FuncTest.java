/*
 * Checks the wrapping done by Func.getSubsection. Every returned line must fit the pixel width of
 * a sample string in the host font, and the lines joined together must give back the text without
 * its newlines.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Func.getSubsection, the wrapping behind About, Help and the story texts. */
public class FuncTest {
	/**
	 * Wraps text to the width of widest and asserts both rules above, so each test only has to
	 * check where the breaks fall.
	 */
	static Vector lines(String text, String widest, String split) {
		Host.start();
		Font f = Set.f;
		int width = f.stringWidth(widest);
		Vector v = Func.getSubsection(text, f, width, split);
		StringBuffer all = new StringBuffer();
		for (Object line : v) {
			assertTrue((String) line, f.stringWidth((String) line) <= width);
			all.append(line);
		}
		assertEquals(text.replace("\n", ""), all.toString());
		return v;
	}

	@Test
	public void linesBreakAfterTheirLastSplitCharacter() {
		Vector v = lines("alpha beta gamma delta epsilon zeta eta theta", "alpha beta gamma", " ");
		assertTrue(v.size() > 2);
		for (int i = 0; i < v.size() - 1; i++)
			assertTrue((String) v.get(i), ((String) v.get(i)).endsWith(" "));
	}

	@Test
	public void textWithoutTheSplitCharacterBreaksAtTheWidth() {
		String text = "abcdefghijklmnopqrstuvwxyz";
		Vector v = lines(text, "abcdefgh", " ");
		String first = (String) v.get(0);
		// The first line is as long as can fit: adding the next character would make it wider than
		// "abcdefgh".
		assertTrue(Set.f.stringWidth(text.substring(0, first.length() + 1)) > Set.f.stringWidth("abcdefgh"));
	}

	@Test
	public void aNewlineEndsALineOnlyWhereTheTextBeforeItFits() {
		assertEquals(Arrays.asList("ab", "cd"), lines("ab\ncd", "abcdefgh", " "));
		// "abcdefgh ij" is wider than the limit, so the break falls after the space; the newline
		// then ends "ij", and "k" starts a new line.
		assertEquals(Arrays.asList("abcdefgh ", "ij", "k"), lines("abcdefgh ij\nk", "abcdefgh ", " "));
	}
}
