/*
 * Packs a boolean array into an int bitmask, with index i mapped to bit i, and unpacks it again.
 */
package unnamed;

public class BitFlags {

    public static int bitAt(int pos) {
        // Java keeps only the low five bits of the shift count, so pos 32 gives 1 again; only
        // positions 0 to 31 map to distinct bits.
        return 1 << pos;
    }

    public static int combine(int bits1, int bits2) {
        return bits1 | bits2;
    }

    public static boolean hasFlags(int bits, int flags) {
        // True only when every bit of flags is set in bits; flags of 0 gives true.
        return (bits & flags) == flags;
    }

    public static int toBits(boolean[] arr) {
        int flags = 0;
        for (int i = 0; i < arr.length; i++) {
            // Example: {true, false, true} sets bits 0 and 2, giving 5.
            if (arr[i]) flags |= bitAt(i);
        }
        return flags;
    }

    public static boolean[] toBooleanArray(int bits, int length) {
        boolean[] arr = new boolean[length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = hasFlags(bits, bitAt(i));
        }
        return arr;
    }
}
