/*
 * Converts signed bytes to unsigned values and renders such values as lowercase hex, two digits
 * per value.
 */
package tr.com.solvafen.adaletkart.helper;

public class HexUtil {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHex(Integer[] data) {
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; ++i) {
            // Only the low eight bits are used: 255 gives "ff" and 10 gives "0a".
            chars[2 * i] = HEX_CHARS[(data[i] & 0xF0) >>> 4];
            chars[(2 * i) + 1] = HEX_CHARS[data[i] & 0x0F];
        }
        return new String(chars);
    }

    public static Integer[] toIntegerArray(byte[] data) {
        Integer[] ret = new Integer[data.length];

        for (int i = 0; i < data.length; ++i) {
            ret[i] = data[i] & 0xFF;
        }

        return ret;
    }
}
