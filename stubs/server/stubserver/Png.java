// Stand-in for the app's content server: the image host's pictures, each a PNG of the asked size in
// one solid colour taken from the image id (written with java.util.zip only, so it works headless
// and inside Robolectric's sandbox).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {}

    /** A colour from the id's CRC, each channel kept in 48..207 so that it is neither black nor white. */
    static int colourOf(String id) {
        CRC32 crc = new CRC32();
        crc.update(id.getBytes(StandardCharsets.UTF_8));
        long h = crc.getValue();
        int r = 48 + (int) ((h >> 16) & 0xff) * 160 / 256;
        int g = 48 + (int) ((h >> 8) & 0xff) * 160 / 256;
        int b = 48 + (int) (h & 0xff) * 160 / 256;
        return (r << 16) | (g << 8) | b;
    }

    static byte[] solid(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace
        chunk(out, "IHDR", header.toByteArray());
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        z.write(row); // filter 0: the pixels themselves
        byte[] same = new byte[row.length];
        same[0] = 2; // filter 2 ("up"): every later row equals the one above, all zeros
        for (int y = 1; y < height; y++) z.write(same);
        z.finish();
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
