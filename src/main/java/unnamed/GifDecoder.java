/*
 * Decodes a whole GIF stream eagerly into a list of full-canvas RGB_565 bitmaps, each with its
 * delay in milliseconds. read resets state, parses the header, logical screen and global color
 * table, then loops over blocks. Each image block is LZW-decoded into pixels and composited by
 * renderFrame over the previous frame according to the disposal method. After that, resetFrame
 * moves the frame's geometry and disposal into the last* fields for the next frame. read must
 * finish before getFrame, nextFrame or getDelay are used, since those only index the frames list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {

	/**
	 * One decoded frame already composited to the full logical screen size, with its delay in
	 * milliseconds.
	 */
	class Frame {
		public int delay;
		public Bitmap bitmap;

		public Frame(Bitmap im, int del) {
			bitmap = im;
			delay = del;
		}
	}

	protected Vector<Frame> frames;
	protected int status;
	protected InputStream inputStream;
	protected int width;
	protected int height;
	protected boolean hasGlobalColorTable;
	protected int globalColorTableSize;
	protected int[] globalColorTable;
	protected int[] localColorTable;
	protected int[] activeColorTable;
	protected int bgIndex;
	protected int bgColor;
	protected int prevBgColor;
	protected int pixelAspect;
	protected boolean hasLocalColorTable;
	protected boolean interlace;
	protected int localColorTableSize;
	protected int frameX;
	protected int frameY;
	protected int frameWidth;
	protected int frameHeight;
	protected int lastX;
	protected int lastY;
	protected int lastWidth;
	protected int lastHeight;
	protected Bitmap currentBitmap;
	/**
	 * Replaced by the repeat count from a NETSCAPE2.0 application extension; it stays 1 when the
	 * stream has none.
	 */
	protected int loopCount = 1;
	protected Bitmap prevBitmap;
	protected byte[] pixels;
	protected short[] prefixTable;
	protected byte[] suffixTable;
	protected byte[] pixelStack;
	/**
	 * 256 bytes hold any data sub-block, because a sub-block's length byte is at most 255.
	 */
	protected byte[] blockBuffer = new byte[256];
	protected int blockSize = 0;
	protected int frameCount;
	protected int currentFrame = 0;
	
	/**
	 * pendingDisposal describes the frame now being read. resetFrame copies it into lastDisposal,
	 * which tells the next renderFrame how to prepare its canvas.
	 */
	protected int pendingDisposal = 0;
	protected int lastDisposal = 0;
	protected boolean transparency = false;
	protected int transparentIndex;
	protected int delayTime = 0;
	public int getFrameCount(){
		return this.frameCount;
	}
	public Bitmap getFirstFrame(){
		return this.getFrame(0);
	}
	// Composes the current frame over the previous one according to the last disposal method.
	protected void renderFrame() {
		// dest starts all zero, so with lastDisposal 0 (the first frame) the frame is drawn onto a
		// blank canvas.
		int[] dest = new int[this.width * this.height];
		if (lastDisposal > 0) {
			// Disposal 3 takes as its base the stored frame two places before the one being
			// rendered. For example, while rendering the fourth frame frameCount is 4, n is 2 and
			// getFrame(1) is used. With fewer than three frames there is no base.
			if (lastDisposal == 3) {
				int n = frameCount - 2;
				if (n > 0) {
					prevBitmap = getFrame(n - 1);
				} else {
					prevBitmap = null;
				}
			}
			if (prevBitmap != null) {
				prevBitmap.getPixels(dest, 0, width, 0, 0, width, height);
				// Disposal 2 clears the previous frame's rectangle, clipped to the canvas. It uses
				// the background color saved in prevBgColor, or 0 when the current frame has
				// transparency.
				if (lastDisposal == 2) {
					int c = 0;
					if (!transparency) {
						c = prevBgColor;
					}
					int right = Math.min(lastX + lastWidth, width);
					for (int i = 0; i < lastHeight && (lastY + i) < height; i++) {
						int n1 = (lastY + i) * width + lastX;
						int n2 = (lastY + i) * width + right;
						for (int k = n1; k < n2; k++) {
							dest[k] = c;
						}
					}
				}
			}
		}
		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. For frameHeight 10 the source rows map to canvas rows
		// 0,8,4,2,6,1,3,5,7,9.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {

			int line = i;
			if (interlace) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameY;
			// Rows below the canvas are skipped, and dlim stops a row at the canvas's right edge,
			// so frames that reach past the logical screen are clipped.
			if (line < height) {
				int k = line * width;
				int dx = k + frameX;
				int dlim = dx + frameWidth;
				if ((k + width) < dlim) {
					dlim = k + width;
				}
				int sx = i * frameWidth;
				while (dx < dlim) {
					int index = ((int) pixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					// A 0 entry leaves the canvas pixel as it was. Such entries are the
					// transparent index, which readImage zeroes, and any table slot beyond the
					// colors actually read.
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		currentBitmap = Bitmap.createBitmap(dest, width, height,
				Bitmap.Config.RGB_565);
	}
	/**
	 * Returns null for an index outside 0..frameCount-1.
	 */
	public Bitmap getFrame(int n) {
		Bitmap im = null;
		if ((n >= 0) && (n < frameCount)) {
			im = frames.elementAt(n).bitmap;
		}
		return im;
	}
	/**
	 * Advances cyclically: after the last frame it goes back to index 0. It needs at least one
	 * decoded frame.
	 */
	public Bitmap nextFrame(){
		currentFrame++;
		if(currentFrame > frames.size()-1 ){
			currentFrame = 0;
		}
		return frames.elementAt(currentFrame).bitmap;
	}
	public int getDelay(){
		return frames.elementAt(currentFrame).delay;
		
	}
	/**
	 * Returns the final status: 0 when decoding succeeded, 1 for a format or read error, and 2
	 * when the stream is null.
	 */
	public int read(InputStream is) {
		reset();
		if (is != null) {
			inputStream = is;
			readHeader();
			if (!isError()) {
				readContents();
				if (frameCount < 0) {
					status = 1;
				}
			}
		} else {
			status = 2;
		}
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	// Decodes the LZW-compressed data of the current frame into color table indices.
	protected void decodeLzw() {
		// The prefix and suffix tables hold one entry per possible 12-bit LZW code (4096).
		// pixelStack has room for the longest expansion plus one. All of them are reused across
		// frames.
		int NullCode = -1;
		int npix = frameWidth * frameHeight;
		if ((pixels == null) || (pixels.length < npix)) {
			pixels = new byte[npix];
		}
		if (prefixTable == null) {
			prefixTable = new short[4096];
		}
		if (suffixTable == null) {
			suffixTable = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}

		// Example: with data_size 8, clear is 256, end of information is 257, the first free code
		// is 258, and codes start at 9 bits with mask 511.
		int data_size = readByte();
		int clear = 1 << data_size;
		int end_of_information = clear + 1;
		int available = clear + 2;
		int old_code = NullCode;
		int code_size = data_size + 1;
		int code_mask = (1 << code_size) - 1;
		for (int code = 0; code < clear; code++) {
			prefixTable[code] = 0;
			suffixTable[code] = (byte) code;
		}
		int datum = 0;
		int first = 0;
		int bits = 0;
		int pi = 0;
		int count = 0;
		int bi = 0;
		int top = 0;
		for (int i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Bytes are added above the bits already held, so codes are read
					// least-significant bit first across sub-block boundaries.
					datum += (((int) blockBuffer[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				// Decoding stops at the end-of-information code, at a code beyond the next free
				// slot, or when the sub-blocks run out.
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				if (code == clear) {
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NullCode;
					continue;
				}

				if (old_code == NullCode) {
					pixelStack[top++] = suffixTable[code];
					old_code = code;
					first = code;
					continue;
				}
				int in_code = code;
				// A code equal to the next free slot is not in the table yet. It expands to the
				// previous code's string followed by that string's first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear) {
					pixelStack[top++] = suffixTable[code];
					code = prefixTable[code];
				}
				first = ((int) suffixTable[code]) & 0xff;
				if (available >= 4096) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefixTable[available] = (short) old_code;
				suffixTable[available] = (byte) first;
				available++;
				// The code width grows when the next free code needs one more bit. For example,
				// when available reaches 512 with mask 511, code_size becomes 10 and the mask
				// 1023. Growth stops at 12 bits.
				if (((available & code_mask) == 0) && (available < 4096)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			// Each outer pass emits one pixel popped from the stack, so an expanded string is
			// written in its correct order.
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		// Any pixels the data did not cover are set to index 0.
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
	}
	protected boolean isError() {
		return status != 0;
	}
	public void reset() {
		status = 0;
		frameCount = 0;
		frames = new Vector<Frame>();
		globalColorTable = null;
		localColorTable = null;
	}
	/**
	 * Returns -1 at the end of the stream, which callers treat as an ordinary value. Only an
	 * exception sets the error status.
	 */
	protected int readByte() {
		int curByte = 0;
		try {
			curByte = inputStream.read();
		} catch (Exception e) {
			status = 1;
		}
		return curByte;
	}
	/**
	 * Reads one length-prefixed sub-block into blockBuffer and returns the number of bytes read. A
	 * length of 0 (the block terminator) or -1 reads nothing. A short read sets the error status.
	 */
	protected int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					count = inputStream.read(blockBuffer, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}
	protected int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = inputStream.read(c, n, nbytes - n);
				if (count <= 0) {
					break;
				}
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = 1;
		} else {
			// The table always has 256 entries, so any pixel byte indexes it safely. Each color is
			// stored opaque as 0xFFRRGGBB, and unused slots stay 0.
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}
	protected void readContents() {
		boolean done = false;
		while (!(done || isError())) {
			int code = readByte();
			// Block introducers as defined by the GIF format: 0x2C starts an image, 0x21 an
			// extension whose next byte is its label, and 0x3B ends the stream. Any other byte
			// stops decoding with an error.
			switch (code) {
			case 0x2C:
				readImage();
				break;
			case 0x21:
				code = readByte();
				switch (code) {
				case 0xf9:
					readGraphicControl();
					break;
				case 0xff:
					readBlock();
					String app = "";
					// The first sub-block of an application extension carries an 11-character
					// identifier. Only NETSCAPE2.0 is parsed, and other extensions are skipped.
					for (int i = 0; i < 11; i++) {
						app += (char) blockBuffer[i];
					}
					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExt();
					} else {
						skipBlocks();
					}
					break;
				default:
					skipBlocks();
				}
				break;
			case 0x3b:
				done = true;
				break;
			case 0x00:
				break;
			default:
				status = 1;
			}
		}
	}
	protected void readGraphicControl() {
		int packed = 0;
		// The first byte read is the block size. Bits 2–4 of the packed byte give the disposal,
		// and 0 is treated as 1. Bit 0 is the transparency flag.
		readByte();
		packed = readByte();
		pendingDisposal = (packed & 0x1c) >> 2;
		if (pendingDisposal == 0) {
			pendingDisposal = 1;
		}
		transparency = ((packed & 1) != 0);
		// The delay is stored in hundredths of a second, so 5 becomes 50 ms. The last byte read is
		// the block terminator.
		delayTime = readShort() * 10;
		transparentIndex = readByte();
		readByte();
	}
	protected void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the first three characters of the six-byte signature are checked.
		if (!id.startsWith("GIF")) {
			status = 1;
		} else {
			readLogicalScreen();
			if (hasGlobalColorTable && !isError()) {
				globalColorTable = readColorTable(globalColorTableSize);
				if (globalColorTable != null) {
					bgColor = globalColorTable[bgIndex];
				}
			}
		}
	}
	protected void readImage() {
		frameX = readShort();
		frameY = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		// Rejects an empty canvas, negative frame geometry, and any area that would overflow the
		// int-sized arrays built from it.
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE
				|| frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
		int packed = readByte();
		hasLocalColorTable = ((packed & 0x80) != 0);
		interlace = ((packed & 0x40) != 0);
		// The table size is 2 << n, so n = 7 gives 256 entries and n = 0 gives 2.
		localColorTableSize = 2 << (packed & 7);
		if (hasLocalColorTable) {
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			if (bgIndex == transparentIndex) {
				bgColor = 0;
			}
		}
		int save = 0;
		if (activeColorTable == null) {
			status = 1;
		}
		// The transparent entry is set to 0 only while this frame is decoded, so renderFrame skips
		// those pixels. It is restored afterwards because the global table is shared by later
		// frames.
		if (transparency && activeColorTable != null) {
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		if (isError()) {
			return;
		}
		decodeLzw();
		skipBlocks();
		if (isError()) {
			return;
		}
		// frameCount rises before renderFrame, which relies on it when it looks up the disposal-3
		// base frame.
		frameCount++;
		currentBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		renderFrame();
		frames.addElement(new Frame(currentBitmap, delayTime));

		if (transparency) {
			activeColorTable[transparentIndex] = save;
		}
		resetFrame();
	}
	protected void readLogicalScreen() {
		width = readShort();
		height = readShort();
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0;
		globalColorTableSize = 2 << (packed & 7);
		bgIndex = readByte();
		pixelAspect = readByte();

	}
	protected void readNetscapeExt() {
		do {
			readBlock();
			// A sub-block whose first byte is 1 holds the loop count as a little-endian 16-bit
			// value.
			if (blockBuffer[0] == 1) {
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !isError());
	}
	protected int readShort() {
		// Little-endian: bytes 0x40 then 0x01 give 320.
		return readByte() | (readByte() << 8);
	}
	protected void resetFrame() {
		// Makes the frame just stored the base for the next one. It also clears the state set by
		// the graphic control extension, so a frame without one gets no transparency, a 0 delay
		// and disposal 0.
		lastDisposal = pendingDisposal;
		lastX = frameX;
		lastY = frameY;
		lastWidth = frameWidth;
		lastHeight = frameHeight;
		prevBitmap = currentBitmap;
		prevBgColor = bgColor;
		pendingDisposal = 0;
		transparency = false;
		delayTime = 0;
		localColorTable = null;
	}
	protected void skipBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !isError());
	}
}
