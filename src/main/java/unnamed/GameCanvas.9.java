package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import untitled2.MIDletMain;

public final class GameCanvas extends Canvas implements Runnable {
  private static String[] stringTable; // Table loaded from resources
  private static byte[] data;
  private int budget;
  private static MIDlet midlet; // MIDlet class reference
  private long fps;
  //RC4 encryption data
  private byte headerMarker = 2;
  private final byte[] keyBuffer = new byte[256];
  private int cipherI;
  private int cipherJ;
  //SHA-1 engine data
  private int digestH0; private int digestH1; private int digestH2; private int digestH3; private int digestH4;
  private long byteCount;
  private int bufferLength;
  private byte[] blockBuffer; private int[] words;
  //protection checks
  private static long elapsedTime;
  //resources
  public Thread gameThread;
  public Image background; public Image altTileImage; public Image ballImage; public Image cursorImage; public Image bannerImage;
  public Image bannerImage2; public Image[] tileFrames; public Image[] explodeImages; public Image[] digitFrames;
  public MidiPlayer soundPlayer; public int scrollX; public int scrollY; public int speed;
  private static int activation;
  private Image payloadImage;

  private static byte[] buffer; private static int expectedHash2 = -1484669029; private static long expectedHash3 = 1925190089; private static long expectedHash19 = 1925190089;

  /**draws wrapped text on the screen*/
  public final boolean drawWrappedText(Graphics g, String s, int length, int x, int y, int wrapLength) {
    int count; int startLength; int total;
    g.setColor(0);

    // length is the count of characters to show. Once it reaches the string's length, nothing is
    // drawn and true is returned.
    if (length >= s.length()) return true;
    for(count = 0, total = 0; count < (length/wrapLength)+1 && total < length; count++, total += startLength){

      // Lines are wrapLength characters except the last. For length 25 and wrap 10 that is 10, 10,
      // 5, drawn 16 px apart.
      if(length - total >= wrapLength) startLength = wrapLength; else startLength = length - total;

      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      g.drawSubstring(s, total, startLength, x+4, y+(count*16)+4, Graphics.TOP|Graphics.LEFT);
      if(startLength < wrapLength) break;
    }
    return false;
  }

  /**Draws the scrolling background for the title screen*/
  private void drawScrollingBackground(Graphics g) {
    int i; int j;

    g.setColor(0xffffff);
    g.fillRect(0, 0, 176, 220);

    scrollX++;
    scrollY++;

    // The pattern repeats every 240 px (ten 24 px tiles), so resetting both offsets at 240 gives a
    // seamless loop.
    if (scrollX == 240) {
      scrollX = 0;
      scrollY = 0;
    }
    //the tile pattern is drawn four times, shifted by 240 pixels, so it wraps while scrolling
    for (i = 0; i < 10; i += 2) {
      g.drawImage(background, (24 * i) + scrollX - 240, 0+scrollY, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX - 240, 24+scrollY, 0);
      g.drawImage(background, (24 * i) + scrollX - 240, 48+scrollY, 0);
      g.drawImage(altTileImage, (24 * i) + 24 + scrollX - 240, 72+scrollY, 0);
      g.drawImage(altTileImage, (24 * i) + scrollX - 240, 96+scrollY, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX - 240, 120+scrollY, 0);
      g.drawImage(background, (24 * i) + scrollX - 240, 144+scrollY, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX - 240, 168+scrollY, 0);
      g.drawImage(altTileImage, (24 * i) + scrollX - 240, 192+scrollY, 0);
      g.drawImage(altTileImage, (24 * i) + 24 + scrollX - 240, 216+scrollY, 0);
    }
    for (j = 0; j < 10; j += 2) {
      g.drawImage(background, (24 * j) + scrollX - 240, 0+scrollY-240, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX - 240, 24+scrollY-240, 0);
      g.drawImage(background, (24 * j) + scrollX - 240, 48+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * j) + 24 + scrollX - 240, 72+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * j) + scrollX - 240, 96+scrollY-240, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX - 240, 120+scrollY-240, 0);
      g.drawImage(background, (24 * j) + scrollX - 240, 144+scrollY-240, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX - 240, 168+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * j) + scrollX - 240, 192+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * j) + 24 + scrollX - 240, 216+scrollY-240, 0);
    }
    for (i = 0; i < 10; i += 2) {
      g.drawImage(background, (24 * i) + scrollX, 0+scrollY-240, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX, 24+scrollY-240, 0);
      g.drawImage(background, (24 * i) + scrollX, 48+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * i) + 24 + scrollX, 72+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * i) + scrollX, 96+scrollY-240, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX, 120+scrollY-240, 0);
      g.drawImage(background, (24 * i) + scrollX, 144+scrollY-240, 0);
      g.drawImage(background, (24 * i) + 24 + scrollX, 168+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * i) + scrollX, 192+scrollY-240, 0);
      g.drawImage(altTileImage, (24 * i) + 24 + scrollX, 216+scrollY-240, 0);
    }
    for (j = 0; j < 10; j += 2) {
      g.drawImage(background, (24 * j) + scrollX, 0+scrollY, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX, 24+scrollY, 0);
      g.drawImage(background, (24 * j) + scrollX, 48+scrollY, 0);
      g.drawImage(altTileImage, (24 * j) + 24 + scrollX, 72+scrollY, 0);
      g.drawImage(altTileImage, (24 * j) + scrollX, 96+scrollY, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX, 120+scrollY, 0);
      g.drawImage(background, (24 * j) + scrollX, 144+scrollY, 0);
      g.drawImage(background, (24 * j) + 24 + scrollX, 168+scrollY, 0);
      g.drawImage(altTileImage, (24 * j) + scrollX, 192+scrollY, 0);
      g.drawImage(altTileImage, (24 * j) + 24 + scrollX, 216+scrollY, 0);
    }
  }

  /**runs the screen steps in turn, then stops and releases the sound player*/
  public final void initialize() {
    unloadTitleImages();
    unloadCursorImages();
    releaseImages();
    unloadEndImages();
    unloadGameImages();
    unloadMenuImages();
    // stop failures are ignored so release still runs.
    try { soundPlayer.stop();
    } catch (Exception e) { }
    soundPlayer.release();
  }

  //////////////////////////////////
  ///---Decryption Engine---
  //////////////////////////////////
  /**initializes the RC4 algorithm*/
  private void initCipher(byte[] key) {
    int i; int j; int k;

    for (i = 0; i < 256; i++) keyBuffer[i] = (byte)i;

    for (k = 0, j = 0; k < 256; k++) {
      // Key and state bytes are signed, but the sum is masked to 0..255, so it matches unsigned
      // RC4. For example, -1 + 3 gives 2, the same as (255 + 3) & 0xFF.
      j = j + (keyBuffer[k]) + (key[k % key.length]) & 0xFF;
      byte swap_temp = keyBuffer[k];
      keyBuffer[k] = keyBuffer[j];
      keyBuffer[j] = swap_temp;
    }
    cipherI = 0;
    cipherJ = 0;
  }

  private static final int hashString(String target) {
    byte[] bytes = target.getBytes();
    int count = 147;
    try {
      int p = bytes.length;
      while (p > 0){
        // Bytes are read last to first, sign-extended, and the product wraps on int overflow. An
        // empty string hashes to 147.
        count = (count * 147) ^ bytes[--p];
      }
    } catch (Exception ex) {
    }
    return count;
  }

  public static long currentTime() {
    // Until activate has run at least once, this reports 0, and openResource and
    // currentDisplayable report null.
    return activation >= 1 ? System.currentTimeMillis() : ((long)0);
  }

  public static InputStream openResource(Class loader, String name) {
    if (activation < 1) { return null; }

    if (loader != null) {
      return loader.getResourceAsStream(name);
    }
    // With no class given, the lookup goes through String's class, so a leading slash is added to
    // make the name absolute.
    if (!name.startsWith("/")) {
      name = "/" + name;
    }
    return "".getClass().getResourceAsStream(name);
  }

  //////////////////////////////////
  ///---Resource Loader---
  //////////////////////////////////
  /**unscrambles an embedded string*/
  private String unscrambleString(String s) {

    char[] scrambled = new char[s.length()];
    s.getChars(0, s.length(), scrambled, 0);

    int expected = (char) 0;
    for (int i = 0; i < scrambled.length; i++) {
      // Each char becomes (c - 1) XOR its index, since subtraction binds before XOR.
      scrambled[i] = (char) (scrambled[i] - 1 ^ expected++);
    }
    return new String(scrambled);
  }

  /**decrypts resource data with the RC4 algorithm*/
  private void rc4Crypt(byte[] input, int offset, byte[] buf, int outOffset, int length) {
    int p; int j; int k; int t; int y;
    // Starting from the saved indices lets back-to-back calls continue one keystream instead of
    // restarting it.
    p = cipherI;
    j = cipherJ;

    for (y = 0; y < length; y++) {
      p = (p+1) & 0xFF;
      j = (j+(keyBuffer[p])) & 0xFF;

      k = keyBuffer[p];
      keyBuffer[p] = keyBuffer[j];
      keyBuffer[j] = (byte)k;
      // The signed sum is masked the same way, so t always indexes 0..255.
      t = keyBuffer[p] + keyBuffer[j] & 0xFF;

      buf[outOffset+y] = (byte)(input[offset+y] ^ keyBuffer[t]);
    }
    cipherI = p;
    cipherJ = j;
  }

  private final void resetDigest() {
    byteCount = 0L;
    bufferLength = 0;
    digestH0 = 0x67452301;
    digestH1 = 0xEFCDAB89;
    digestH2 = 0x98BADCFE;
    digestH3 = 0x10325476;
    digestH4 = 0xC3D2E1F0;
    blockBuffer = new byte[64];
    words = new int[80];
  }

  private static void writeIntBigEndian(byte[] out, int off, int value) {
      out[off] = (byte)(value >>> 24);
      out[off+1] = (byte)(value >>> 16);
      out[off+2] = (byte)(value >>> 8);
      out[off+3] = (byte)(value);
  }

  /**processes one 64-byte SHA-1 block*/
  private void processBlock(byte[] in, int j) {
    int a; int b; int c; int d;
    int e; //32 bit integers.
    int i = 0; //counter variables.

    int [] w = this.words;

    for(i = 0; i < 16; i++){
      // No mask is needed on the first byte, because the shift by 24 pushes its sign extension out
      // of the int.
      w[i] = (in[j] << 24)
        | ((in[j+1] & 0xFF) << 16)
        | ((in[j+2] & 0xFF) << 8)
        | ( in[j+3] & 0xFF);
      j+=4;
    }

    for(i = 16; i < 80; i++){
      a = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
      w[i] = (a << 1) | (a >>> 31);
    }

    a = digestH0;
    b = digestH1;
    c = digestH2;
    d = digestH3;
    e = digestH4;

    for(i = 0; i < 20; i++){
      int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[i] + 0x5A827999;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 40; i++){
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0x6ED9EBA1;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 60; i++){
      int temp = ((a << 5) | (a >>> 27)) + (( b & c) | (b & d) | (c & d)) + e + w[i] + 0x8F1BBCDC;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 80; i++){
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0xCA62C1D6;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    digestH0 += a;
    digestH1 += b;
    digestH2 += c;
    digestH3 += d;
    digestH4 += e;
    // byteCount counts bits despite its name, adding 512 per 64-byte block.
    byteCount += 512;
  }

  private final void finishDigest(byte[] itag, int off) {
    byte[] buf = blockBuffer;
    if(buf != null){
      int index = bufferLength;
      // Total message length in bits. One full block plus 10 buffered bytes gives 512 + 80 = 592.
      long bitCount = (byteCount + (index << 3));
      buf[index++] = (byte)0x80;
      // After the 0x80 byte, fewer than 8 bytes may be left for the length. In that case the block
      // is zero-filled and flushed, and the length goes into a fresh block.
      if(index > 56){
        while(index < 64)
          buf[index++] = 0;
        processBlock(buf, 0);
        index = 0;
      }

      while(index < 56)
        buf[index++] = 0;

      writeIntBigEndian(buf, 56, (int)(bitCount >> 32));
      writeIntBigEndian(buf, 60, (int)bitCount);

      processBlock(buf, 0);

      // Dropping the buffers means updateDigest needs resetDigest again before reuse. A second
      // finish only rewrites the same H values.
      blockBuffer = null;
      words = null;
    }

    writeIntBigEndian(itag, off, digestH0);
    writeIntBigEndian(itag, off+4, digestH1);
    writeIntBigEndian(itag, off+8, digestH2);
    writeIntBigEndian(itag, off+12, digestH3);
    writeIntBigEndian(itag, off+16, digestH4);
  }

 /**Finishes the SHA-1 hash and returns the digest*/
  private final byte[] computeDigest() {
    byte[] digest = new byte[20];
    finishDigest(digest, 0);
    return digest;
  }

  private final void updateDigest(byte[] in, int i, int j) {
    byte[] buf = blockBuffer;
    int index = bufferLength;
    // Only a pending partial block is topped up here. If the input cannot fill it, the bytes are
    // appended by the final copy.
    if(index > 0){
      int copyLen = 64 - index;
      if(j >= copyLen){
        System.arraycopy(in, i, buf, index, copyLen);
        processBlock(buf, 0);
        index = 0;
        i += copyLen;
        j -= copyLen;
      }
    }

    while(j >= 64){
      processBlock(in, i);
      i+= 64;
      j-= 64;
    }

    System.arraycopy(in, i, buf, index, j);
    bufferLength = index + j;
  }

  public static Displayable currentDisplayable() {
    return Display.getDisplay(midlet).getCurrent() == null ? null : (activation < 1 ? null : Display.getDisplay(midlet).getCurrent());
  }

  private void activate() {
    activation++;
  }

  private static int readIntBigEndian(byte[] s, int p) {
    return (s[p] & 0xFF) << 24
      | (s[p+1] & 0xFF) << 16
      | (s[p+2] & 0xFF) << 8
      |  s[p+3] & 0xFF;
  }

  /**Decrypts the data file*/
  private byte[] decryptPayload(byte[] key, byte[] payload) {
    int dataOffset = 1;
    int size = payload.length;

    // The layout is a marker byte equal to headerMarker, 7 header bytes, then ciphertext. The
    // plaintext holds a 4-byte size, a 4-byte value that must be -1, the content and a 20-byte
    // SHA-1 tag, so 36 bytes is the smallest accepted input.
    if (size < dataOffset + 7 + 20 + 4 + 4 || payload[0] != headerMarker) {
      throw new IllegalArgumentException();
    }

    resetDigest();
    // The RC4 key is SHA-1 over header bytes 1..7 followed by the caller's key, giving a 20-byte
    // key for initCipher.
    updateDigest(payload, 1, 7);
    updateDigest(key, 0, key.length);

    byte[] rc4Key = computeDigest();
    initCipher(rc4Key);

    byte[] decrypted = new byte[size - (dataOffset + 7)];
    rc4Crypt(payload, dataOffset + 7, decrypted, 0, size - (dataOffset + 7));

    resetDigest();
    // The tag covers all 8 leading bytes, marker included, plus the plaintext minus its own
    // trailing 20 bytes. Any change to either makes the byte comparison below throw.
    updateDigest(payload, 0, dataOffset + 7);
    updateDigest(decrypted, 0, decrypted.length - 20);
    byte[] expectedHmac = computeDigest();

    for (int i = 0; i < 20; i++) {
      if (expectedHmac[i] != decrypted[(decrypted.length - 20) + i])
        throw new IllegalArgumentException();
    }

    int expectedSize = readIntBigEndian(decrypted, 0);
    int magic = readIntBigEndian(decrypted, 4);

    // expectedSize must be at least decrypted.length - 28, or the copy below throws and
    // loadPayload returns null.
    byte[] content = new byte[expectedSize];
    if (magic != -1) {
      throw new IllegalArgumentException();
    } else {
      System.arraycopy(decrypted, 4 + 4, content, 0, decrypted.length - 8 - 20);
      return content;
    }
  }

  /**Decrypts the bundled data, or returns null on failure*/
  private byte[] loadPayload() {
    try {
      byte[] key = new byte[16];
      System.arraycopy(unscrambleString("54<725?b").getBytes(), 0, key, 0, 8);
      System.arraycopy(unscrambleString("1d18a3@?").getBytes(), 0, key, 8, 8);

      return decryptPayload(key, data);
    } catch (Exception ex) {
      return null;
    }
  }

  /**Loads the string resource table and the image from the decrypted data*/
  private void loadResources() {
    try {
      int i; int offset;
      data = loadPayload();
      // Each entry becomes the decimal text of a big-endian int. At 4 bytes per entry, up to 20
      // entries fit before the image bytes at offset 80.
      for (i = 0, offset = 0; i < stringTable.length; i++) {
        stringTable[i] = ""+((data[offset] & 0xFF) << 24
          | (data[offset + 1] & 0xFF) << 16
          | (data[offset + 2] & 0xFF) << 8
          | data[offset + 3] & 0xFF);
        offset += 4;
      }
      payloadImage = Image.createImage(data, 80, data.length - 80);
      data = null;

      if (payloadImage == null) midlet.notifyDestroyed();
    } catch (Exception e) {
      // A null payload fails at the first data read and ends up here, destroying the MIDlet.
      data = null;
      midlet.notifyDestroyed();
    }
  }

  ///////////////////////////////////
  //    ---Drawing Engine---
  ///////////////////////////////////
  //GameCanvas effects
  /**Draws highlighted text*/
  private static final void DrawEffect(Graphics gc, String name, int x, int y) {
    gc.setColor(0);

    // Drawing black one pixel up, left, right and down first leaves an outline around the white
    // text drawn last.
    gc.drawString(name, x, y-1, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x-1, y, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x+1, y, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x, y+1, Graphics.TOP | Graphics.LEFT);

    gc.setColor(0xFFFFFF);

    gc.drawString(name, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void startGame() throws Exception {
    ((MIDletMain) midlet).reset();
    ((MIDletMain) midlet).redisplay();
  }

  private void placeholder() {}

  /**Sets up initial information*/
  public GameCanvas(MIDlet midlet) {
    budget = 64;
    fps = 2048L;
    elapsedTime = 0L;
    // midlet must be set before loadResources, whose failure path calls notifyDestroyed on it.
    GameCanvas.midlet = midlet;
    loadResources();

    setFullScreenMode(true);
    Display.getDisplay(GameCanvas.midlet).setCurrent(this);
  }

  /**Starts the GameCanvas thread*/
  public void startThread() {
    new Thread(this).start();
  }

  public static boolean verifyHash2() {
    // True when the table entry's hash, less elapsedTime, differs from the stored constant. The
    // int constant is widened to long for the comparison.
    return expectedHash2 != hashString(stringTable[2]) - elapsedTime;
  }

  public static boolean verifyHash3() {
    return expectedHash3 != hashString(stringTable[3]) - elapsedTime;
  }

  public static boolean verifyHash19() {
    return expectedHash19 != hashString(stringTable[19]) - elapsedTime;
  }
}
