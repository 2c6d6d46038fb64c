package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.l;
import javax.microedition.lcdui.r;
import javax.microedition.lcdui.v;
import javax.microedition.midlet.o;

/**
 * Draws text either from a font strip read from "font_0.png" and "font_0.dat" under one path
 * prefix, or from a glyph sheet built by cacheFont. Most branches switch on LayoutConfig.appFlag
 * and GameScreen2.hintsOn.
 */
public final class BitmapFont {

	/**
	 * These colours are read by renderText only when both appFlag and hintsOn are off.
	 */
	static int outlineColor = 0, fillColor = 0xFFFFFF;

	/**
	 * Holds the loaded alphabet. A character's position in it is its index into charX, charY and
	 * charWidth, so every entry in the .dat must be exactly one character or the indexes drift.
	 */
	public String text;
	/**
	 * Holds the alphabet of the cached sheet, which indexes glyphX, glyphY and glyphWidth.
	 */
	public String charSet;

	private byte lineHeight;
	private int[] charX, charY;
	private byte[] charWidth;
	private int charSpacing = 0;
	private boolean cached = false;
	private v fontImage, renderedImage;
	private int spaceWidth = 2;
	private int[] glyphX, glyphY;
	private byte[] glyphWidth;
	public int baseline = 2;

	public BitmapFont() {
	}

	/**
	 * Does nothing unless hintsOn is already set. Read errors are swallowed, and text still gets
	 * the characters read before the failure.
	 */
	public void loadFont(o midlet, String fontImagePath) {
		if (GameScreen2.hintsOn) {
			try {
				// Open file
				fontImage = v.a(new StringBuffer().append(fontImagePath)
						.append("font_0.png").toString());
				StringBuffer alphabetBuffer = new StringBuffer();
				DataInputStream din = new DataInputStream(
						GameBridge.openAsset(new StringBuffer().append(
								fontImagePath).append("font_0.dat").toString()));
				try {
					// This format has a five-byte header (count, spacing, space width, baseline,
					// line height), then per character a UTF string, two ints and a width byte.
					if (LayoutConfig.appFlag) {
						// The count is read unsigned (0 to 255). The other header bytes are
						// signed.
						int alphabetLength = din.readByte() & 0xFF; // Number of
																	// characters
																	// the
																	// alphabet
																	// holds
						charSpacing = din.readByte(); // Get the character
														// spacing
						spaceWidth = din.readByte(); // Get the " " character
														// width
						baseline = din.readByte(); // Gets the baseline
						lineHeight = din.readByte(); // Gets the height of a
														// line
						charX = new int[alphabetLength]; // Reserve space in
															// memeory for the x
															// positions of each
															// character in the
															// alphabet
						charY = new int[alphabetLength]; // Reserve space in
															// memeory for the y
															// positions of each
															// character in the
															// alphabet
						charWidth = new byte[alphabetLength]; // Reserve space
																// in memeory for
																// the widths of
																// each character
																// in the
																// alphabet
						// Load character data
						for (int n = 0; n < alphabetLength; n++) {
							alphabetBuffer.append(din.readUTF()); // Gets the
																	// character
																	// from the
																	// UTF-8
																	// string
							charX[n] = din.readInt(); // Gets the x position of
														// the character on the
														// image
							charY[n] = din.readInt(); // Gets the y position of
														// the character on the
														// image
							charWidth[n] = din.readByte(); // Gets the width of
															// the character
						}
					}
					// Font file format without per-character positions and
					// line height
					else {
						// Init font
						int alphabetLength = din.readByte() & 0xFF; // Number of
																	// characters
																	// the
																	// alphabet
																	// holds
						charSpacing = din.readByte(); // Get the character
														// spacing
						spaceWidth = din.readByte(); // Get the " " character
														// width
						baseline = din.readByte(); // Gets the baseline
						// This format has no line height and no y positions. Each x is the running
						// sum of the widths, e.g. widths 3 and 5 give x 0, 3, 8, hence the extra
						// slot. charY and lineHeight are left untouched.
						charX = new int[alphabetLength + 1]; // Reserve space in
																// memeory for
																// the x
																// positions of
																// each
																// character in
																// the alphabet
						charWidth = new byte[alphabetLength + 1]; // Reserve
																	// space in
																	// memeory
																	// for the
																	// widths of
																	// each
																	// character
																	// in the
																	// alphabet
						// Load character data
						for (int n = 0; n < alphabetLength; n++) {
							alphabetBuffer.append(din.readUTF()); // Gets the
																	// character
																	// from the
																	// UTF-8
																	// string
							charWidth[n] = din.readByte(); // Gets the width of
															// the character
							charX[n + 1] = charX[n] + charWidth[n]; // Gets the
																	// x position
																	// of the
																	// next
																	// character
																	// on the
																	// image
						}
					}
					din.close();

				}
				// Incase any bogus happens
				catch (Exception ex) {
				}

				// Updated alphabet buffer to string conversion
				text = alphabetBuffer.toString();
			}
			// Incase any bogus happens
			catch (Exception ex) {
			}
		}
	}

	/**
	 * A null graphics object draws nothing. Without appFlag, g.b receives the full screen size
	 * before rendering.
	 */
	public void drawString(r g, String string, int x, int y, int layout) {
		if (g != null) {
			if (!LayoutConfig.appFlag) {
				g.b(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
			}
			renderText(g, string, x, y, layout);
		}
	}

	public void renderText(r g, String string, int x, int y, int layout) {
		// For ILANG 9 and above, hintsOn is taken from this string only for the current call.
		if (ResourceTable.getInt("ILANG", 0) >= 9 && !GameScreen2.hintsOn) {
			GameScreen2.hintsOn = LevelRenderer.isValidCode(string);
		}
		// The cached sheet is used only when cached is set and hintsOn is off. Otherwise the
		// loaded strip and text are used.
		if (LayoutConfig.appFlag) {
			// If cached we use that
			if (cached && !GameScreen2.hintsOn) {

				// Save clippings
				int savedClipX = GameScreen2.clipX, savedClipY = GameScreen2.clipY, savedClipWidth = GameScreen2.clipWidth, savedClipHeight = GameScreen2.clipHeight;

				// Move positions based on layout
				if ((layout & 0x01) == 1) // If text-anchor is set to...
											// center
											// horizontally
					x -= (getStringWidth(string) >> 1); // ...take the
														// String-with divide it
														// by 2 and shift the
														// x-position with the
														// value
				if ((layout & 0x08) == 8) // If text-anchor is set to...right
					x -= getStringWidth(string); // ...take the String-with
													// and shift the x-position
													// with the value
				if ((layout & 0x40) == 64) // If text-anchor is set to...vertical
											// center
					y -= getLineHeight() - baseline; // ...shift the y-position
														// by the line height
														// minus the baseline
				if ((layout & 0x20) == 32) // If text-anchor is set to...bottom
					y -= getLineHeight(); // ...take the font's line height
											// measure and shift the y-position
											// with the value
				for (int n = 0; n < string.length(); n++) {
					// If it's a space character
					if (string.charAt(n) == ' ')
						x += spaceWidth;
					// '~' and '|' are skipped
					else if (string.charAt(n) == '~' || string.charAt(n) == '|') {
					}
					// Otherwise
					else {
						// Get the index of the character in the alphabet
						int charIndex = charSet.indexOf(string.charAt(n));

						// If the character is in the alphabet
						if (charIndex != -1) {
							// Draw the character
							GameScreen2.intersectClip(x, y,
									glyphWidth[charIndex], lineHeight + 2);
							// The source offset adds however far the clip moved past x,y, so a
							// partly clipped glyph still lines up. For example, x 10 with clipX 12
							// starts the source 2 pixels into the glyph. The cell is lineHeight +
							// 2 tall to hold the one-pixel outline.
							GameBridge.drawRegion(
									g,
									renderedImage,
									(GameScreen2.clipX - x)
											+ glyphX[charIndex],
									(GameScreen2.clipY - y)
											+ glyphY[charIndex],
									GameScreen2.clipWidth,
									GameScreen2.clipHeight,
									GameScreen2.clipX,
									GameScreen2.clipY);

							// The caller's clip is restored after each glyph, so the next
							// intersect starts from it rather than from this glyph's cell.
							GameScreen2.setClip(savedClipX, savedClipY,
									savedClipWidth, savedClipHeight);

							// Move the X position for the next character
							x = x + glyphWidth[charIndex] + charSpacing;
						}
					}
				}
			} else {
				// Save clippings
				int savedClipX = GameScreen2.clipX, savedClipY = GameScreen2.clipY, savedClipWidth = GameScreen2.clipWidth, savedClipHeight = GameScreen2.clipHeight;

				// Move positions based on layout
				if ((layout & 0x01) == 1) // If text-anchor is set to...
											// center
											// horizontally
					x -= (getStringWidth(string) >> 1); // ...take the
														// String-with divide it
														// by 2 and shift the
														// x-position with the
														// value
				if ((layout & 0x08) == 8) // If text-anchor is set to...right
					x -= getStringWidth(string); // ...take the String-with
													// and shift the x-position
													// with the value
				if ((layout & 0x40) == 64) // If text-anchor is set to...vertical
											// center
					y -= getLineHeight() - baseline; // ...shift the y-position
														// by the line height
														// minus the baseline
				if ((layout & 0x20) == 32) // If text-anchor is set to...bottom
					y -= getLineHeight(); // ...take the font's line height
											// measure and shift the y-position
											// with the value
				for (int n = 0; n < string.length(); n++) {
					// If it's a space character
					if (string.charAt(n) == ' ')
						x += spaceWidth;
					// '~' and '|' are skipped
					else if (string.charAt(n) == '~' || string.charAt(n) == '|') {
					}
					// Otherwise
					else {
						// Get the index of the character in the alphabet
						int charIndex = text.indexOf(string.charAt(n));

						// If the character is in the alphabet
						if (charIndex != -1) {
							// Draw the character
							GameScreen2.intersectClip(x, y,
									charWidth[charIndex], lineHeight);
							// This branch runs only with appFlag set, so charY comes from the
							// five-byte format. Characters missing from text draw nothing and do
							// not advance x.
							GameBridge.drawRegion(
									g,
									fontImage,
									(GameScreen2.clipX - x)
											+ charX[charIndex],
									(GameScreen2.clipY - y)
											+ charY[charIndex],
									GameScreen2.clipWidth,
									GameScreen2.clipHeight,
									GameScreen2.clipX,
									GameScreen2.clipY);

							GameScreen2.setClip(savedClipX, savedClipY,
									savedClipWidth, savedClipHeight);

							// Move the X position for the next character
							x = x + charWidth[charIndex] + charSpacing;
						}
					}
				}
			}
		}
		else {
			// In this branch, vertical centring shifts by half the line height, whereas the other
			// branches subtract lineHeight minus baseline, e.g. 12 - 2 moves y up 10.
			if (!GameScreen2.hintsOn) {
				// Horizontal-center anchor bit
				int referencePos = (layout & 1);

				try {

					// Move positions based on layout
					if (referencePos == 0x01) // If text-anchor is set to...center
												// horizontally
						x -= getStringWidth(string) >> 1; // ...take the
															// String-with divide
															// it by 2 and shift
															// the x-position
															// with the value
					if ((layout & 0x08) == 8) // If text-anchor is set to...right
						x -= getStringWidth(string); // ...take the String-with and
														// shift the x-position with
														// the value
					if ((layout & 0x40) == 64) // If text-anchor is set to...vertical
												// center
						y -= getLineHeight() >> 1; // ...take the font's line height
													// measure divide it by 2 and
													// shift the y-position with
													// the value
					if ((layout & 0x20) == 32) // If text-anchor is set to...bottom
						y -= getLineHeight(); // ...take the font's line height
												// measure and shift the y-position
												// with the value

					// Draw outline
					g.a(BitmapFont.outlineColor);
					// The four one-pixel offsets come first, and the unshifted position is drawn
					// last so the fill lands over the outline.
					g.a(string, x - 1, y, 20);
					g.a(string, x, y - 1, 20);
					g.a(string, x + 1, y, 20);
					g.a(string, x, y + 1, 20);

					// Draw inside text
					g.a(BitmapFont.fillColor);
					g.a(string, x, y, 20);
				}
				// Drawing errors are ignored
				catch (Exception ex) {
				}
			} else if (GameScreen2.hintsOn) {
				// The clip is saved once and restored after every character, as in the appFlag
				// branch.
				int oldClipX = g.a(), oldClipY = g.b(), oldClipW = g.c(), oldClipH = g
						.d();
				if ((layout & 0x01) == 1) // If text-anchor is set to...center
											// horizontally
					x -= (getStringWidth(string) >> 1); // ...take the
														// String-with divide it
														// by 2 and shift the
														// x-position with the
														// value
				if ((layout & 0x08) == 8) // If text-anchor is set to...right
					x -= getStringWidth(string); // ...take the String-with
													// and shift the x-position
													// with the value
				if ((layout & 0x40) == 64) // If text-anchor is set to...vertical
											// center
					y -= getLineHeight() - baseline; // ...shift the y-position
														// by the line height
														// minus the baseline
				if ((layout & 0x20) == 32) // If text-anchor is set to...bottom
					y -= getLineHeight(); // ...take the font's line height
											// measure and shift the y-position
											// with the value
				for (int n = 0; n < string.length(); n++) {
					// If it's a space character
					if (string.charAt(n) == ' ')
						x += spaceWidth;
					// '~' and '|' are skipped
					else if (string.charAt(n) == '~' || string.charAt(n) == '|') {
					}
					// Otherwise
					else {
						// Get the index of the character in the alphabet
						int charIndex = text.indexOf(string.charAt(n));

						// If the character is in the alphabet
						if (charIndex != -1) {
							// Draw the character
							g.a(x, y, charWidth[charIndex],
									fontImage.d());

							// The whole strip is shifted left by the character's x so that
							// character lands at x, e.g. charX 30 with x 100 places the strip at
							// 70.
							g.a(fontImage, x - charX[charIndex], y, 20);
							g.b(oldClipX, oldClipY, oldClipW, oldClipH);

							// Move the X position for the next character
							x = (x + charWidth[charIndex]) + charSpacing;
						}
					}
				}
			}
		}
		// hintsOn is reset on every call, whatever it was before: true below ILANG 9, false from 9
		// up.
		GameScreen2.hintsOn = ResourceTable.getInt("ILANG", 0) >= 9 ? false
				: true;
	}

	/**
	 * With appFlag this returns the height byte read from the file. Without it, the result depends
	 * on hintsOn.
	 */
	public int getLineHeight() {
		if (LayoutConfig.appFlag) {
			return lineHeight;
		} else {
			if (!GameScreen2.hintsOn) {
				return l.a().b();
			} else {
				return this.fontImage.d();
			}
		}
	}

	/**
	 * Must advance exactly like renderText so centring and right anchoring match. Spaces add
	 * spaceWidth, '~', '|' and unknown characters add 0, and each known character adds its width
	 * plus spacing, so the total includes a trailing spacing. For example, widths 5 and 6 with
	 * spacing 1 give 13.
	 */
	public int getStringWidth(String string) {
		boolean savedHintsOn = GameScreen2.hintsOn;
		if (ResourceTable.getInt("ILANG", 0) >= 9 && !GameScreen2.hintsOn) {
			GameScreen2.hintsOn = LevelRenderer.isValidCode(string);
		}
		int currentWidth = 0;
		if (LayoutConfig.appFlag) {
			for (int n = 0; n < string.length(); n++) {
				if (string.charAt(n) == ' ')
					currentWidth += spaceWidth;
				else if (string.charAt(n) == '~' || string.charAt(n) == '|') {

				} else {
					int charIndex = -1;
					// This picks the same table renderText would draw from, so measuring and
					// drawing stay consistent.
					if (cached && !GameScreen2.hintsOn) {
						charIndex = charSet.indexOf(string.charAt(n));
						if (charIndex != -1)
							currentWidth += glyphWidth[charIndex] + charSpacing;

					} else {
						charIndex = text.indexOf(string.charAt(n));
						if (charIndex != -1) {
							currentWidth += charWidth[charIndex] + charSpacing;
						}
					}
				}
			}
		} else {
			if (!GameScreen2.hintsOn) {
				currentWidth = l.a().a(string);
			} else {
				if (GameScreen2.hintsOn) {
					for (int n = 0; n < string.length(); n++) {
						if (string.charAt(n) == ' ') {
							currentWidth += spaceWidth;
						} else if (string.charAt(n) == '~'
								|| string.charAt(n) == '|') {

						} else {
							int charIndex = text.indexOf(string.charAt(n));
							if (charIndex != -1) {
								currentWidth += charWidth[charIndex]
										+ charSpacing;
							}
						}
					}
				}
			}
		}
		// hintsOn is put back to its value on entry, so calling this from renderText's anchor
		// step leaves hintsOn as renderText set it.
		GameScreen2.hintsOn = savedHintsOn;
		return currentWidth;
	}

	/**
	 * Always reads the five-byte format whatever appFlag says. The parameters cached and
	 * outlineColor shadow the fields, so the static outline colour is not used here. When cached
	 * is false only the file is loaded.
	 */
	public void cacheFont(o midlet, String fontImagePath, boolean cached,
			int color, int outlineColor) {
		try {
			// Open file
			fontImage = v.a(new StringBuffer().append(fontImagePath)
					.append("font_0.png").toString());
			StringBuffer alphabetBuffer = new StringBuffer();
			DataInputStream din = new DataInputStream(
					GameBridge.openAsset(new StringBuffer().append(
							fontImagePath).append("font_0.dat").toString()));
			try {
				int alphabetLength = din.readByte() & 0xFF; // Number of
															// characters the
															// alphabet
															// holds
				charSpacing = din.readByte(); // Get the character spacing
				spaceWidth = din.readByte(); // Get the " " character width
				baseline = din.readByte(); // Gets the baseline
				lineHeight = din.readByte(); // Gets the height of a line
				charX = new int[alphabetLength]; // Reserve space in memeory
													// for the x positions of
													// each character in the
													// alphabet
				charY = new int[alphabetLength]; // Reserve space in memeory
													// for the y positions of
													// each character in the
													// alphabet
				charWidth = new byte[alphabetLength]; // Reserve space in
														// memeory for the
														// widths of each
														// character in the
														// alphabet

				// Load character data
				for (int n = 0; n < alphabetLength; n++) {
					alphabetBuffer.append(din.readUTF()); // Gets the
															// character from
															// the UTF-8
															// string
					charX[n] = din.readInt(); // Gets the x position of the
												// character on the image
					charY[n] = din.readInt(); // Gets the y position of the
												// character on the image
					charWidth[n] = din.readByte(); // Gets the width of the
													// character
				}
				din.close();

			}
			// Incase any bogus happens
			catch (Exception ex) {
			}

			// Updated alphabet buffer to string conversion
			text = alphabetBuffer.toString();

		}
		// Incase any bogus happens
		catch (Exception ex) {
		}

		if (cached) {
			this.cached = cached;

			// The glyph arrays are sized from GameScreen2.charset, not from the loaded alphabet.
			charSet = new String(GameScreen2.charset);
			int charSetLength = charSet.length();

			glyphX = new int[charSetLength]; // Reserve space in memeory for
												// the x positions of each
												// character in the alphabet
			glyphY = new int[charSetLength]; // Reserve space in memeory for
												// the y positions of each
												// character in the alphabet
			glyphWidth = new byte[charSetLength]; // Reserve space in
													// memeory for the
													// widths of each
													// character in the
													// alphabet
			l fontString = new l(
					64, 0,
					lineHeight - 2);
			fontString.a.setTextSize(lineHeight);

			renderedImage = v.b(1024, 1024);
			// xStart, extra X space between characters, text height
			int x0, extraX = 4, textHeight = lineHeight;
			// Starting y at -1 marks that no row is open yet. The first wrap then places the row
			// at 4, and each later row sits textHeight + 8 lower, e.g. lineHeight 16 gives rows at
			// 4, 28 and 52.
			int y0 = -1;

			// Start past the right edge so the first character opens a row
			x0 = 1024;
			r fontImageGraphics = renderedImage.b();
			fontImageGraphics.a(fontString);

			for (int i = 0; i < charSet.length(); i++) {
				char currentChar = charSet.charAt(i);

				int stringWidth = fontString
						.a(String.valueOf(currentChar));

				// Rows wrap at 1024, matching the first size passed when the sheet is created.
				if (x0 + stringWidth > 1024) {
					x0 = extraX;
					if (y0 == -1)
						y0 = extraX;
					else
						y0 += textHeight + extraX * 2;
				}

				fontImageGraphics.a(outlineColor);
				fontImageGraphics.a(currentChar, x0 - 1, y0, 20);
				fontImageGraphics.a(currentChar, x0, y0 - 1, 20);
				fontImageGraphics.a(currentChar, x0 + 1, y0, 20);
				fontImageGraphics.a(currentChar, x0, y0 + 1, 20);
				fontImageGraphics.a(color);
				fontImageGraphics.a(currentChar, x0, y0, 20);

				// Each cell starts one pixel up and left and is two pixels wider, to include the
				// outline. For example, a glyph at (4,4) that is 7 wide is stored as (3,3) and 9
				// wide. The byte cast wraps measured widths above 125 to negative values.
				glyphX[i] = x0 - 1;
				glyphY[i] = y0 - 1;
				glyphWidth[i] = (byte) (stringWidth + 2);
				// The 4-pixel gap keeps neighbouring outlines from touching.
				x0 += stringWidth + extraX;
			}
		}
	}
}
