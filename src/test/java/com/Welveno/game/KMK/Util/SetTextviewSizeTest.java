/*
 * Checks setTextviewSize.Getsize, which maps a text's length and a flag to a font size: shorter
 * text expects larger sizes, the flag changes the size at 130 characters, and past 160 both expect
 * 14.
 */
package com.Welveno.game.KMK.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SetTextviewSizeTest {

	private static String text(int length) {
		return "x".repeat(length);
	}

	@Test
	public void questionSizeShrinksWithLengthAndStaysDefaultPast160() {
		assertEquals(17f, setTextviewSize.Getsize(text(130), true), 0f);
		assertEquals(20f, setTextviewSize.Getsize(text(130), false), 0f);
		assertEquals(22f, setTextviewSize.Getsize(text(10), true), 0f);
		assertEquals(15f, setTextviewSize.Getsize(text(160), true), 0f);
		// Going from 160 to 161 characters drops the expected size from 15 to 14.
		assertEquals(14f, setTextviewSize.Getsize(text(161), true), 0f);
		assertEquals(14f, setTextviewSize.Getsize(text(250), false), 0f);
	}
}
