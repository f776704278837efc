/*
 * Stateless int bit helpers kept in a lazily created singleton. Bit positions count from 0 at the
 * least significant bit, and Java masks shift counts to five bits, so position 32 acts like 0.
 */
package com.kl.kitlocate.obfuscated;

public class BitMask {

    private static BitMask instance = null;

    private BitMask() {
    }

    public synchronized static BitMask getInstance() {
        if (instance == null) {
            instance = new BitMask();
        }
        return instance;
    }

    public boolean isBitSet(int value, int bit) {
        int mask = 1 << bit;
        return (value & mask) != 0;
    }

    private int setBit(int value, int bit) {
        int mask = 1 << bit;
        return value | mask;
    }

    public int updateBit(int value, int bit, boolean set) {
        int result;
        if(set) {
            result = this.setBit(value, bit);
        } else {
            result = this.clearBit(value, bit);
        }

        return result;
    }

    /**
     * Sets each listed bit in turn. Repeated positions are harmless, and an empty array returns
     * value unchanged.
     */
    public int setBits(int value, int[] bits) {
        int count = bits.length;

        for(int index = 0; index < count; ++index) {
            int bit = bits[index];
            value = this.updateBit(value, bit, true);
        }

        return value;
    }

    public int clearBit(int value, int bit) {
        int mask = 1 << bit;
        // Inverting the one-bit mask keeps every other bit; e.g. value 0b1011 with bit 1 gives
        // 0b1001.
        int result = ~mask;
        result &= value;
        return result;
    }

    public int getEmptyMask() {
        return 0;
    }

    public int combineMasks(int first, int second) {
        return first | second;
    }
}
