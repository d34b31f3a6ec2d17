/*
 * Turns encoded string constants back into text by sending each one to one of ten single-key or
 * eight dual-key decoders, chosen by a small index argument. Callers use decodePair or decodeDual.
 * Each runs its implementation, which calls initTables to build the decoder lists and key table
 * once, then interns the result. Both lists are filled in a fixed order and then shuffled with the
 * same seeded Random, so a given seed always yields the same index-to-decoder mapping, and setSeed
 * only matters before the first build. The public static state, one, two and check counters are
 * written on many paths, but no decoded character is computed from them.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/*
 * Decodes obfuscated string constants through two lists of decoders that are shuffled
 * with a fixed seed. The state/one/two/check fields only feed opaque predicates.
 */
public class StringDecryptor {
    /**
     * Ten single-key decoders in shuffled order. Null until initTables runs; a char index from
     * decodePairImpl picks one, so only 0 to 9 reach a decoder.
     */
    private static List<SingleKeyDecoder> pairDecoders;
    /**
     * Eight dual-key decoders in shuffled order. Null until initTables runs; valid indexes are 0
     * to 7.
     */
    private static List<DualKeyDecoder> dualDecoders;
    /**
     * Shared key table read by the XOR-based decoders through getKeyTable. It is null until
     * initTables fills it, so those decoders need the table built first.
     */
    private static char[] keyTable;
    /**
     * True means the tables still need building. Static init sets it, and initTables clears it
     * after the first build; it is public, so setting it back to true forces a rebuild and
     * reshuffle on the next decode.
     */
    public static boolean initialized;
    /**
     * Seed for both shuffles. Defaults to 91 and is clamped by setSeed to 0..128.
     */
    private static int seed;
    /**
     * Public mutable counter shared with the checks below. Decoding results never read it.
     */
    public static int state;
    public static int two;
    public static int one;
    public static int check;
    
    static {
        // With state 11, one 1 and two 2, 11 * 12 % 2 is 0, so the branch below is skipped at
        // class load.
        StringDecryptor.state = 11;
        StringDecryptor.one = 1;
        StringDecryptor.two = 2;
        if (StringDecryptor.state * (StringDecryptor.one + StringDecryptor.state) % getTwo() != 0) {
            StringDecryptor.state = getEighteen();
            StringDecryptor.check = 13;
            if (StringDecryptor.state * (StringDecryptor.one + StringDecryptor.state) % StringDecryptor.two != 0) {
                StringDecryptor.state = 53;
                StringDecryptor.check = getEighteen();
            }
        }
        // Marks the tables as pending. The first initTables call builds them and clears this flag.
        StringDecryptor.initialized = true;
        // Default seed used if setSeed is never called before the first decode.
        StringDecryptor.seed = 91;    
    }
    
    /**
     * Constant helper used throughout to reset the counter fields.
     */
    public static int getEighteen() {
        return 18;
    }
    
    /**
     * Returns the shared keyTable array itself, not a copy, so any write by a caller changes the
     * table for every later decode.
     */
    public static char[] getKeyTable() {
        try {
            // Throwing null raises a NullPointerException, which the catch below handles, so the
            // table is always returned from the catch block.
            throw null;
        }
        catch (Exception ex) {
            final int current = StringDecryptor.state = getEighteen();
            // This is null if initTables has not yet run. Decoders that index it would then fail,
            // and decodePairImpl and decodeDualImpl turn that failure into an empty string.
            final char[] table = StringDecryptor.keyTable;
            // Only state and check are touched here; the returned table is unaffected.
            if ((current + getOne()) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = getEighteen();
                StringDecryptor.check = getEighteen();
            }
            return table;
        }
    }
    
    /**
     * Entry point for single-key decoding. c is the key and c2 picks the decoder by its shuffled
     * position. Interning means two decodes with the same text return the same String instance.
     */
    public static String decodePair(final String s, final char c, final char c2) {
        return decodePairImpl(s, c, c2).intern();
    }
    
    /**
     * Entry point for dual-key decoding. c and c2 are the keys and c3 picks the decoder. The
     * counter updates below happen before decoding and do not change its output.
     */
    public static String decodeDual(final String s, final char c, final char c2, final char c3) {
        if (StringDecryptor.state * (StringDecryptor.one + StringDecryptor.state) % getTwo() != 0) {
            if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = 65;
                StringDecryptor.check = getEighteen();
            }
            StringDecryptor.state = 25;
            StringDecryptor.check = getEighteen();
        }
        // intern makes equal decoded texts share one instance, so repeated decodes of one constant
        // do not pile up copies.
        return decodeDualImpl(s, c, c2, c3).intern();
    }
    
    /**
     * Builds the tables if needed, then delegates to the pair decoder at index c2. Any failure,
     * such as an index outside 0 to 9 or an invalid code point in the result, yields an empty
     * string instead of an exception.
     */
    private static String decodePairImpl(final String s, final char c, final char c2) {
    	int i = 4;
        // Division by zero always throws; decoding only happens inside the handlers.
        try {
        	while(true) {
        		i/=0;
        	}
        } 
        catch (Exception ex) {
            StringDecryptor.state = getEighteen();
            // This loop runs at most once: the inner division always throws, and its handler
            // always returns.
            while (true) {
                if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                    StringDecryptor.state = getEighteen();
                    StringDecryptor.check = getEighteen();
                }
                try {
                    i/=0;
                }
                catch (Exception ex2) {
                    StringDecryptor.state = 40;
                    // Must run before the list lookup, because pairDecoders and keyTable stay null
                    // until the first build.
                    initTables();
                    try {
                        // The char c2 widens to an int index into the shuffled list. For example,
                        // c2 = 3 selects whichever decoder the seed shuffled into slot 3, not
                        // necessarily SingleKeyIndexDecoder.
                        return StringDecryptor.pairDecoders.get(c2).decode(s, c);
                    }
                    catch (Exception ex3) {
                        // Out-of-range indexes, a null table and decoder errors all end here as an
                        // empty string.
                        return "";
                    }
                }
            }
        }
    }
    
    /**
     * Same flow as decodePairImpl for the dual list: build the tables once, pick the decoder at
     * c3, and decode with keys c and c2. Any exception returns an empty string.
     */
    private static String decodeDualImpl(final String s, final char c, final char c2, final char c3) {
        initTables();
        DualKeyDecoder dualKeyDecoder = null;
        try {
            // c3 must be 0 to 7. A larger value makes get throw, which the catch turns into an
            // empty string.
            dualKeyDecoder = StringDecryptor.dualDecoders.get(c3);
            if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = getEighteen();
                StringDecryptor.check = getEighteen();
                if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                    StringDecryptor.state = getEighteen();
                    StringDecryptor.check = getEighteen();
                }
            }
            // dualKeyDecoder is always non-null here, because a failed get jumps straight to the
            // catch.
            return dualKeyDecoder.decode(s, c, c2);
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Synchronized so that concurrent first decodes build the lists only once. The flag check and
     * reset happen under the same lock.
     */
    private static synchronized void initTables() {
        // Later calls find the flag cleared and return at once, keeping the first shuffle.
        if (StringDecryptor.initialized) {
            StringDecryptor.initialized = false;
            // Key table of 46 entries. Decoders index it with index % length, so a string longer
            // than 46 code points wraps back to the first entry.
            StringDecryptor.keyTable = new char[] { '\0', '\u6295', '\u6227', '\u61c7', '\u5f7b', '\u5f27', '\u5e8b', '\u5c77', '\u5c29', '\u59d1', '\u5957', '\u58f1', '\u58a3', '\u582d', '\u54b3', '\u5455', '\u540d', '\u539f', '\u5347', '\u4ed7', '\u4e91', '\u4b43', '\u4aed', '\u486d', '\u4813', '\u47bf', '\u475d', '\u440b', '\u43bd', '\u434f', '\u42e3', '\u4285', '\u4229', '\u41cb', '\u3dbb', '\u3d75', '\u3d1b', '\u3cbf', '\u37a9', '\u373f', '\u36bb', '\u3653', '\u3605', '\u359b', '\u3565', '\u34f1' };
            if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != getZero()) {
                StringDecryptor.state = getEighteen();
                StringDecryptor.check = getEighteen();
            }
            // Capacity matches the ten single-key decoders added below.
            StringDecryptor.pairDecoders = new ArrayList<SingleKeyDecoder>(10);
            if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = 74;
                StringDecryptor.check = getEighteen();
            }
            // Capacity matches the eight dual-key decoders added below.
            StringDecryptor.dualDecoders = new ArrayList<DualKeyDecoder>(8);
            // The insertion order, together with the seed, fixes the shuffled positions.
            // Reordering, adding or removing any line changes which decoder each stored index
            // selects, and every previously encoded constant would then decode wrongly.
            StringDecryptor.pairDecoders.add(new SingleKeyModDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyDoubleSubtractDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeySubtractDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyIndexDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyPlainDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyAddOffsetDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyAddIndexDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyIndexXorDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeySubtractXorDecoder());
            StringDecryptor.pairDecoders.add(new SingleKeyAddXorDecoder());
            StringDecryptor.dualDecoders.add(new DualKeySubtractOffsetDecoder());
            StringDecryptor.dualDecoders.add(new DualKeyOffsetDecoder());
            StringDecryptor.dualDecoders.add(new DualKeyChainDecoder());
            StringDecryptor.dualDecoders.add(new DualKeyAddSumDecoder());
            // The counter update here sits between additions and does not affect list order.
            if ((getEighteen() + getOne()) * getEighteen() % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = getEighteen();
                StringDecryptor.check = getEighteen();
            }
            StringDecryptor.dualDecoders.add(new DualKeyAddXorDecoder());
            StringDecryptor.dualDecoders.add(new DualKeyXorOffsetDecoder());
            StringDecryptor.dualDecoders.add(new DualKeySubtractXorDecoder());
            StringDecryptor.dualDecoders.add(new DualKeyXorSumDecoder());
            // A new Random with the same seed gives the same permutation on every run, which is
            // what lets callers use fixed decoder indexes.
            Collections.shuffle(StringDecryptor.pairDecoders, new Random(StringDecryptor.seed));
            // Uses a fresh Random with the same seed. Because the list sizes differ (10 and 8),
            // the two permutations are not the same pattern.
            Collections.shuffle(StringDecryptor.dualDecoders, new Random(StringDecryptor.seed));
        }
    }
    
    /**
     * Changes the shuffle seed. It only takes effect if called before the first initTables, or
     * after initialized is set back to true.
     */
    public static void setSeed(final int n) {
        // Values outside 0..128 become 0. For example, setSeed(200) and setSeed(-5) both store 0,
        // while setSeed(128) stores 128.
        StringDecryptor.seed = ((n > 128 || n < 0) ? 0 : n);
        if (StringDecryptor.state * (StringDecryptor.one + StringDecryptor.state) % StringDecryptor.two != 0) {
            StringDecryptor.state = getEighteen();
            StringDecryptor.one = 71;
            if ((StringDecryptor.one + StringDecryptor.state) * StringDecryptor.state % StringDecryptor.two != StringDecryptor.check) {
                StringDecryptor.state = 96;
                StringDecryptor.check = 7;
            }
        }
    }
    
    public static int getZero() {
        return 0;
    }
    
    public static int getOne() {
        return 1;
    }
    
    public static int getTwo() {
        return 2;
    }
    
    /**
     * Contract for the single-key decoders. decode takes the encoded text and one key char and
     * returns the decoded text.
     */
    public abstract static class SingleKeyDecoder
    {
        public abstract String decode(final String p0, final char p1);
    }
    
    /**
     * Contract for the dual-key decoders. decode takes the encoded text and two key chars.
     */
    public abstract static class DualKeyDecoder
    {
        public abstract String decode(final String p0, final char p1, final char p2);
    }
    
    /**
     * Subtracts (c + index) from each code point's RangeMapper position, then maps the result back
     * through the same RangeMapper.
     */
    public static class SingleKeyModDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 0;
            one = 1;
            two = 2;
            check = 97;
        }
        
        public static int getTwo() {
            return 2;
        }
        
        public static int getOffset() {
            return 56;
        }
        
        @Override
        public String decode(final String s, final char c) {
            int index = 0;
            // Sized to the char length of s. index counts the items taken from the scanner and
            // becomes the length passed to new String, so only the filled prefix is used.
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                // The mapper is picked per code point, so each character is shifted within the
                // space of its own RangeMapper.
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                if (check * (one + check) % getTwo() != 0) {
                    check = 86;
                    state = getOffset();
                }
                // The position depends only on codePoint. The state and check changes around it do
                // not feed into it.
                final int position = forCodePoint.decode(codePoint);
                if ((getOffset() + one) * getOffset() % SingleKeyModDecoder.two != state) {
                    state = 50;
                }
                // Example: with c = 5 at index 2, the position is reduced by 7 before being mapped
                // back.
                array[index] = forCodePoint.encode(position - (c + index));
                ++index;
            }
            // String(int[], int, int) treats the ints as code points and throws
            // IllegalArgumentException for invalid ones, which decodePairImpl turns into an empty
            // string.
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts (2c + index) from each position. For example, c = 4 at index 1 subtracts 9.
     */
    public static class SingleKeyDoubleSubtractDecoder extends SingleKeyDecoder
    {
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 47;
            check = 0;
            two = 2;
        }
        
        public static int getOne() {
            return 1;
        }
        
        public static int getOffset() {
            return 81;
        }
        
        @Override
        public String decode(final String s, final char c) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                if ((SingleKeyDoubleSubtractDecoder.state + getOne()) * SingleKeyDoubleSubtractDecoder.state % SingleKeyDoubleSubtractDecoder.two != SingleKeyDoubleSubtractDecoder.check) {
                    SingleKeyDoubleSubtractDecoder.state = getOffset();
                    SingleKeyDoubleSubtractDecoder.check = 35;
                }
                // c + c is computed in int, so a large key char cannot wrap around as a char.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) - (c + c + index));
                ++index;
                try {
                    while (true) {
                        // A negative array size always throws NegativeArraySizeException, so this
                        // inner loop exits on its first pass and the outer loop moves to the next
                        // character.
                        final int[] probe = new int[-1];
                    }
                }
                catch (Exception ex) {}
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts (3c + index) from each position. The state checks before and inside the loop do
     * not change the result.
     */
    public static class SingleKeySubtractDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;


        static {
            state = 43;
            one = 1;
            two = 2;
            check = 0;
        }
        
        public static int getOffset() {
            return 25;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int current = state;
            if ((one + current) * current % SingleKeySubtractDecoder.two != check) {
                SingleKeySubtractDecoder.state = 24;
                check = getOffset();
            }
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 2 at index 4 subtracts 10.
                final int position = forCodePoint.decode(codePoint) - (c + c + c + index);
                final int latest = SingleKeySubtractDecoder.state;
                if (latest * (SingleKeySubtractDecoder.one + latest) % SingleKeySubtractDecoder.two != 0) {
                    SingleKeySubtractDecoder.state = getOffset();
                    SingleKeySubtractDecoder.one = 15;
                }
                array[index] = forCodePoint.encode(position);
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds (c + index) to each position, the opposite shift of SingleKeyModDecoder for the same
     * key.
     */
    public static class SingleKeyIndexDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;

        static {
            state = 87;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 50;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 5 at index 2 adds 7.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) + (c + index));
                ++index;
                try {
                    // Always caught immediately, so each iteration still processes exactly one
                    // character.
                    throw null;
                }
                catch (Exception ex) {}
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds (2c + index) to each position. The counter checks after each character do not affect
     * the output.
     */
    public static class SingleKeyPlainDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 68;
            one = 1;
            two = 2;
            check = 0;
        }
        
        public static int getOffset() {
            return 85;
        }
        
        @Override
        public String decode(final String s, final char c) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 3 at index 1 adds 7.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) + (c + c + index));
                ++index;
                final int current = SingleKeyPlainDecoder.state;
                if ((one + current) * current % SingleKeyPlainDecoder.two != check) {
                    SingleKeyPlainDecoder.state = getOffset();
                    SingleKeyPlainDecoder.check = getOffset();
                }
                if (current * (SingleKeyPlainDecoder.one + current) % SingleKeyPlainDecoder.two != 0) {
                    SingleKeyPlainDecoder.state = getOffset();
                    SingleKeyPlainDecoder.one = getOffset();
                }
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds (3c + index) to each position. The value is computed before the counter check and
     * stored afterwards, so the check cannot alter it.
     */
    public static class SingleKeyAddOffsetDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;


        static {
            state = 48;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 47;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            final int current = SingleKeyAddOffsetDecoder.state;
            if ((SingleKeyAddOffsetDecoder.one + current) * current % SingleKeyAddOffsetDecoder.two != check) {
                SingleKeyAddOffsetDecoder.state = getOffset();
                SingleKeyAddOffsetDecoder.check = getOffset();
            }
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 2 at index 4 adds 10.
                final int encoded = forCodePoint.encode(forCodePoint.decode(codePoint) + (c + c + c + index));
                final int latest = SingleKeyAddOffsetDecoder.state;
                if ((SingleKeyAddOffsetDecoder.one + latest) * latest % SingleKeyAddOffsetDecoder.two != check) {
                    SingleKeyAddOffsetDecoder.state = getOffset();
                    SingleKeyAddOffsetDecoder.check = 19;
                }
                array[index] = encoded;
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds c XOR index to each position, so the shift varies with the low bits of the index
     * instead of growing steadily.
     */
    public static class SingleKeyAddIndexDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int check;


        static {
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 95;
        }
        
        public static int getOne() {
            return 1;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                // These branches only set check; the character steps below do not read it.
                if ((getOffset() + SingleKeyAddIndexDecoder.one) * getOffset() % SingleKeyAddIndexDecoder.two != SingleKeyAddIndexDecoder.check) {
                    SingleKeyAddIndexDecoder.check = 2;
                    if ((getOffset() + getOne()) * getOffset() % SingleKeyAddIndexDecoder.two != SingleKeyAddIndexDecoder.check) {
                        SingleKeyAddIndexDecoder.check = 62;
                    }
                }
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 5 at index 3 gives 5 ^ 3 = 6, so the position grows by 6.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) + (c ^ index));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts c XOR index from each position, the opposite shift of SingleKeyAddIndexDecoder for
     * the same key.
     */
    public static class SingleKeyIndexXorDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 53;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 74;
        }
        
        public static int getTwo() {
            return 2;
        }
        
        public static int getZero() {
            return 0;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            final int current = SingleKeyIndexXorDecoder.state;
            if ((SingleKeyIndexXorDecoder.one + current) * current % SingleKeyIndexXorDecoder.two != SingleKeyIndexXorDecoder.check) {
                SingleKeyIndexXorDecoder.state = 52;
                SingleKeyIndexXorDecoder.check = getOffset();
            }
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 5 at index 3 subtracts 6.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) - (c ^ index));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts a key-table entry XORed with (c + index). It reads the shared key table, so it
     * depends on initTables having run.
     */
    public static class SingleKeySubtractXorDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 37;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 97;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // + binds tighter than ^, so the shift is table[index % length] ^ (c + index).
                // Example: index 47 uses table entry 1 XORed with c + 47.
                final int encoded = forCodePoint.encode(forCodePoint.decode(codePoint) - (StringDecryptor.getKeyTable()[index % StringDecryptor.getKeyTable().length] ^ c + index));
                final int current = SingleKeySubtractXorDecoder.state;
                if (current * (SingleKeySubtractXorDecoder.one + current) % SingleKeySubtractXorDecoder.two != 0) {
                    SingleKeySubtractXorDecoder.state = getOffset();
                    SingleKeySubtractXorDecoder.check = getOffset();
                }
                array[index] = encoded;
                ++index;
            }
            // The result is built before the counter update below, so that update cannot change
            // it.
            final String result = new String(array, 0, index);
            final int current = SingleKeySubtractXorDecoder.state;
            if ((SingleKeySubtractXorDecoder.one + current) * current % SingleKeySubtractXorDecoder.two != SingleKeySubtractXorDecoder.check) {
                SingleKeySubtractXorDecoder.state = getOffset();
                SingleKeySubtractXorDecoder.check = 56;
            }
            return result;
        }
    }
    
    /**
     * Adds a key-table entry XORed with (2c + index) to each position. It also needs the key table
     * built first.
     */
    public static class SingleKeyAddXorDecoder extends SingleKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 25;
            two = 2;
            check = 0;
            one = 1;
        }
        
        public static int getOne() {
            return 1;
        }
        
        public static int getOffset() {
            return 75;
        }
        
        @Override
        public String decode(final String s, final char c) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                final int position = forCodePoint.decode(codePoint);
                // The table lookup wraps with %, so any string length is accepted.
                final char key = StringDecryptor.getKeyTable()[index % StringDecryptor.getKeyTable().length];
                final int current = SingleKeyAddXorDecoder.state;
                if (current * (getOne() + current) % SingleKeyAddXorDecoder.two != 0) {
                    SingleKeyAddXorDecoder.state = 15;
                    // Overwrites this class's own two field only. The decoded value below does not
                    // use it.
                    SingleKeyAddXorDecoder.two = getOffset();
                    if ((getOffset() + SingleKeyAddXorDecoder.one) * getOffset() % SingleKeyAddXorDecoder.two != SingleKeyAddXorDecoder.check) {
                        SingleKeyAddXorDecoder.state = 68;
                        SingleKeyAddXorDecoder.check = 59;
                    }
                }
                // Evaluates as position + (key ^ (c + c + index)), because + binds tighter than ^.
                array[index] = forCodePoint.encode(position + (key ^ c + c + index));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Shifts each position by -(c + index) + c2, the first dual key setting the per-index shift
     * and the second a constant offset.
     */
    public static class DualKeySubtractOffsetDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 41;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOne() {
            return 1;
        }
        
        public static int getOffset() {
            return 70;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 5, c2 = 2 at index 1 gives a net shift of -6 + 2 = -4.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) - (c + index) + c2);
                ++index;
                if ((one + state) * state % two != check) {
                    state = getOffset();
                    check = getOffset();
                }
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Shifts each position by (c + index) - c2, the opposite shift of DualKeySubtractOffsetDecoder
     * for the same keys.
     */
    public static class DualKeyOffsetDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 26;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 50;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                final int position = forCodePoint.decode(codePoint);
                if (DualKeyOffsetDecoder.state * (DualKeyOffsetDecoder.one + DualKeyOffsetDecoder.state) % DualKeyOffsetDecoder.two != 0) {
                    DualKeyOffsetDecoder.state = getOffset();
                    DualKeyOffsetDecoder.check = getOffset();
                }
                // shifted is computed before the counter check below and used unchanged
                // afterwards.
                final int shifted = position + (c + index);
                if ((DualKeyOffsetDecoder.one + DualKeyOffsetDecoder.state) * DualKeyOffsetDecoder.state % DualKeyOffsetDecoder.two != DualKeyOffsetDecoder.check) {
                    DualKeyOffsetDecoder.state = 50;
                    DualKeyOffsetDecoder.check = getOffset();
                }
                // Example: position 100, c = 5, c2 = 2, index 1 gives 100 + 6 - 2 = 104 before
                // encode.
                array[index] = forCodePoint.encode(shifted - c2);
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts both (c + index) and c2 from each position.
     */
    public static class DualKeyChainDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;

        static {
            state = 61;
            two = 2;
            one = 1;
        }
        
        public static int getOffset() {
            return 38;
        }
        
        public static int getOne() {
            return 1;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            final int[] array = new int[s.length()];
            if (state * (getOne() + state) % two != 0) {
                state = getOffset();
                // Changes only this class's two field, which the character steps below do not
                // read.
                DualKeyChainDecoder.two = 47;
            }
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // The first subtraction happens here and c2 is subtracted at store time. Example:
                // c = 5, c2 = 2 at index 0 subtracts 7 in total.
                final int position = forCodePoint.decode(codePoint) - (c + index);
                if (DualKeyChainDecoder.state * (DualKeyChainDecoder.one + DualKeyChainDecoder.state) % DualKeyChainDecoder.two != 0) {
                    DualKeyChainDecoder.state = 43;
                    DualKeyChainDecoder.one = 90;
                }
                array[index] = forCodePoint.encode(position - c2);
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds (c + index) + c2 to each position, the opposite shift of DualKeyChainDecoder for the
     * same keys.
     */
    public static class DualKeyAddSumDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;

        static {
            state = 71;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 64;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Example: c = 5, c2 = 2 at index 1 adds 8.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) + (c + index) + c2);
                try {
                    throw null;
                }
                catch (Exception ex) {
                    // The index advances inside the catch. Because throw null always throws, it
                    // still advances exactly once per character.
                    ++index;
                }
            }
            // The result is fixed before the counter update that follows.
            final String result = new String(array, 0, index);
            if (DualKeyAddSumDecoder.state * (DualKeyAddSumDecoder.one + DualKeyAddSumDecoder.state) % DualKeyAddSumDecoder.two != 0) {
                DualKeyAddSumDecoder.state = 26;
                DualKeyAddSumDecoder.one = getOffset();
            }
            return result;
        }
    }
    
    /**
     * Adds (index * c2) XOR c to each position, so the second key scales with the position in the
     * string.
     */
    public static class DualKeyAddXorDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 1;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 98;
        }
        
        public static int getTwo() {
            return 2;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                if (DualKeyAddXorDecoder.state * (DualKeyAddXorDecoder.one + DualKeyAddXorDecoder.state) % DualKeyAddXorDecoder.two != 0) {
                    DualKeyAddXorDecoder.state = getOffset();
                    DualKeyAddXorDecoder.check = 81;
                }
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                final int n = forCodePoint.decode(codePoint);
                if ((DualKeyAddXorDecoder.one + DualKeyAddXorDecoder.state) * DualKeyAddXorDecoder.state % getTwo() != check) {
                    DualKeyAddXorDecoder.state = getOffset();
                    DualKeyAddXorDecoder.check = 17;
                }
                // * binds before ^: example index 2, c2 = 3, c = 5 gives 6 ^ 5 = 3 added.
                array[index] = forCodePoint.encode(n + (index * c2 ^ c));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts (index * c2) XOR c from each position, the opposite shift of DualKeyAddXorDecoder
     * for the same keys.
     */
    public static class DualKeyXorOffsetDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 56;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 12;
        }
        
        public static int getZero() {
            return 0;
        }
        
        public static int getTwo() {
            return 2;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            int index = 0;
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                final int n = forCodePoint.decode(codePoint);
                if ((DualKeyXorOffsetDecoder.one + DualKeyXorOffsetDecoder.state) * DualKeyXorOffsetDecoder.state % DualKeyXorOffsetDecoder.two != getZero()) {
                    DualKeyXorOffsetDecoder.state = getOffset();
                    DualKeyXorOffsetDecoder.check = getOffset();
                }
                if ((DualKeyXorOffsetDecoder.one + DualKeyXorOffsetDecoder.state) * DualKeyXorOffsetDecoder.state % getTwo() != DualKeyXorOffsetDecoder.check) {
                    DualKeyXorOffsetDecoder.state = 89;
                    DualKeyXorOffsetDecoder.check = 88;
                }
                // Example: index 2, c2 = 3, c = 5 subtracts 6 ^ 5 = 3.
                array[index] = forCodePoint.encode(n - (index * c2 ^ c));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Subtracts a key-table entry XORed with (index * c2 + c). It needs the key table built.
     */
    public static class DualKeySubtractXorDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;

        static {
            state = 47;
            one = 1;
            two = 2;
        }
        
        public static int getOffset() {
            return 45;
        }
        
        public static int getZero() {
            return 0;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            final int n = s.length();
            if ((DualKeySubtractXorDecoder.one + DualKeySubtractXorDecoder.state) * DualKeySubtractXorDecoder.state % DualKeySubtractXorDecoder.two != getZero()) {
                DualKeySubtractXorDecoder.state = 98;
                DualKeySubtractXorDecoder.one = 58;
            }
            final int[] array = new int[n];
            final int n2 = getOffset();
            // Only this class's state and one fields change here; the decode loop reads neither.
            if (n2 * (DualKeySubtractXorDecoder.one + n2) % DualKeySubtractXorDecoder.two != 0) {
                DualKeySubtractXorDecoder.state = getOffset();
                DualKeySubtractXorDecoder.one = 7;
            }
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Parses as table[index % length] ^ ((index * c2) + c). Example: index 2, c2 = 3,
                // c = 1 uses table entry 2 XORed with 7.
                array[index] = forCodePoint.encode(forCodePoint.decode(codePoint) - (StringDecryptor.getKeyTable()[index % StringDecryptor.getKeyTable().length] ^ index * c2 + c));
                ++index;
            }
            return new String(array, 0, index);
        }
    }
    
    /**
     * Adds a key-table entry XORed with (2c + index * c2) to each position. It needs the key table
     * built.
     */
    public static class DualKeyXorSumDecoder extends DualKeyDecoder
    {
    	public static int one;
    	public static int two;
    	public static int state;
    	public static int check;

        static {
            state = 15;
            check = 0;
            one = 1;
            two = 2;
        }
        
        public static int me() {
            return 76;
        }
        
        @Override
        public String decode(final String s, final char c, final char c2) {
            final int[] array = new int[s.length()];
            final CharScanner charScanner = new CharScanner(s);
            int index = 0;
            while (charScanner.hasNext()) {
                final int codePoint = charScanner.nextChar();
                if ((me() + DualKeyXorSumDecoder.one) * me() % DualKeyXorSumDecoder.two != DualKeyXorSumDecoder.check) {
                    DualKeyXorSumDecoder.state = me();
                    DualKeyXorSumDecoder.check = 48;
                }
                final RangeMapper forCodePoint = RangeMapper.forCodePoint(codePoint);
                // Parses as key ^ (c + c + index * c2). Example: c = 1, c2 = 3, index 2 XORs table
                // entry 2 with 8.
                final int encoded = forCodePoint.encode(forCodePoint.decode(codePoint) + (StringDecryptor.getKeyTable()[index % StringDecryptor.getKeyTable().length] ^ c + c + index * c2));
                if ((DualKeyXorSumDecoder.one + DualKeyXorSumDecoder.state) * DualKeyXorSumDecoder.state % DualKeyXorSumDecoder.two != DualKeyXorSumDecoder.check) {
                    DualKeyXorSumDecoder.state = me();
                    DualKeyXorSumDecoder.check = me();
                }
                // encoded was computed before the counter check above, so that check cannot change
                // the stored value.
                array[index] = encoded;
                ++index;
            }
            return new String(array, 0, index);
        }
    }
}
