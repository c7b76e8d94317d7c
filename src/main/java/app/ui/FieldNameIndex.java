/*
 * Maps JSON property names and string values to small integer indices for a FieldIndexer, with one
 * lookup table serving both read methods. A static initializer copies a 2233-byte table, sets
 * maxIndex to 255 and then calls buildIndex. buildIndex rebuilds each key string from that table
 * through decodeString and stores it with a fixed index between 0 and 107. The order matters:
 * table and maxIndex must both be set before buildIndex runs, because it reads both. After class
 * initialization the map is only read, by readName and readValue, each of which consumes one token
 * from a Gson JsonReader and returns its index, or -1 when the text is not a key.
 */
package app.ui;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and declares no instance fields, so every instance shares the one map
 * and gives the same answer for the same input.
 */
public final class FieldNameIndex implements FieldIndexer {
    /**
     * Byte source for decodeString. It is not final and stays referenced after initialization, and
     * each decode reads it through a local copy of the reference.
     */
    private static byte[] table;

    /**
     * Set to 255 in the static block rather than by an initializer, so it is not a compile-time
     * constant, and buildIndex sees 255 only because it runs after that assignment. Masking with
     * 255 keeps the low eight bits: maxIndex & 50 is 50, while maxIndex & 322 is 66.
     */
    public static final int maxIndex;

    /**
     * Filled once in the static block and afterwards only read with get, by both readName and
     * readValue.
     */
    private static final Map<String, Integer> indexByName;

    static {
        // Any throwable from the charset lookup, the copy or buildIndex is rethrown unchanged
        // through sneakyThrow. Leaving a static initializer that way makes the JVM wrap any
        // non-Error exception in ExceptionInInitializerError, and later uses of the class then
        // fail with NoClassDefFoundError.
        try {
            // The table is fixed at 2233 bytes. The highest position buildIndex reads directly is
            // 1699, and decodeString reads further along from offsets as high as 2201.
            byte[] bytes = new byte[2233];
            // ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so the
            // literal's chars become table bytes one for one.
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 2233);
            // Assigned before buildIndex, because every decodeString call reads the table through
            // this field.
            table = bytes;
            // Must come before buildIndex. Several blocks derive lengths and offsets from
            // maxIndex, and before this line the field still reads as 0, which would turn maxIndex
            // & 50 into 0 and a 10-char decode into a 60-char one.
            maxIndex = 255;
            // Built in a local and stored in the final field only once every entry has been put.
            Map<String, Integer> map = buildIndex();
            indexByName = map;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every block below follows one pattern: choose a length code, a start-value code and a table
     * offset, decode one string into a one-element array, then put it with a fixed index. The
     * codes come from table bytes (some negated), from masks of maxIndex, or from literal offsets,
     * some ORed with a code byte. There are 108 put calls with indices ranging from 0 to 107. If
     * two decoded strings were equal, the later put would replace the earlier index.
     */
    private static Map<String, Integer> buildIndex() {
        HashMap<String, Integer> map = new HashMap();
        // Negating a table byte and casting back to byte flips its sign within the byte range,
        // except that -(-128) stays -128 after the cast.
        byte key0 = (byte) -table[102];
        byte key1 = (byte) table[50];
        // A byte widened to short keeps its sign, so this offset lies between -128 and 127, and
        // decoding starts four positions past it.
        short val0 = (short) table[52];
        String name0 = null;
        // A one-element array serves as an out parameter. decodeString writes its result into
        // index 0, and the local String receives it only when read back on the next line.
        Object[] temp = new Object[]{name0};
        decodeString(key0, key1, (short) val0, temp);
        name0 = (String) temp[0];
        // Lookups match exactly and case-sensitively, because HashMap compares String keys with
        // equals.
        map.put(name0, 16);


        // maxIndex & 50 is 50, so decodeString builds 60 - 50 = 10 chars here, reading 9 table
        // bytes after the first char.
        byte key2 = (byte) (maxIndex & 50);
        byte key3 = (byte) -table[835];
        short val2 = (short) table[626];
        String name1 = null;
        Object[] temp2 = new Object[]{name1};
        decodeString(key2, key3, (short) val2, temp2);
        name1 = (String) temp2[0];
        map.put(name1, 99);


        byte key4 = (byte) -table[22];
        byte key5 = (byte) -table[123];
        short val4 = table[12];
        String name2 = null;
        Object[] temp3 = new Object[]{name2};
        decodeString(key4, key5, (short) val4, temp3);
        name2 = (String) temp3[0];
        map.put(name2, 52);


        // Length code 49 gives 60 - 49 = 11 chars. The offset maxIndex & 56 is 56, so the 10
        // following table bytes come from positions 60 through 69.
        byte key6 = (byte) (maxIndex & 49);
        byte key7 = (byte) table[12];
        short val6 = (short) (maxIndex & 56);
        String name3 = null;
        Object[] temp4 = new Object[]{name3};
        decodeString(key6, key7, (short) val6, temp4);
        name3 = (String) temp4[0];
        map.put(name3, 97);


        byte key8 = (byte) table[84];
        byte key9 = (byte) table[40];
        // Masking 322 with 255 keeps its low byte, 66, so table reads start at position 70.
        short val8 = (short) (maxIndex & 322);
        String name4 = null;
        Object[] temp5 = new Object[]{name4};
        decodeString(key8, key9, (short) val8, temp5);
        name4 = (String) temp5[0];
        map.put(name4, 90);


        byte key10 = (byte) (maxIndex & 53);
        byte key11 = (byte) table[19];
        // ORing in the start-value byte makes the offset depend on the table. For a byte from 0 to
        // 31 the result stays between 96 and 127.
        short val10 = (short) (96 | key11);
        String name5 = null;
        Object[] temp6 = new Object[]{name5};
        decodeString(key10, key11, (short) val10, temp6);
        name5 = (String) temp6[0];
        map.put(name5, 57);


        // Length code 56 leaves only 60 - 56 = 4 chars. maxIndex & 366 is 110, so the three later
        // bytes come from positions 114 to 116.
        byte key12 = (byte) (maxIndex & 56);
        byte key13 = (byte) table[60];
        short val12 = (short) (maxIndex & 366);
        String name6 = null;
        Object[] temp7 = new Object[]{name6};
        decodeString(key12, key13, (short) val12, temp7);
        name6 = (String) temp7[0];
        map.put(name6, 53);


        byte key14 = (byte) (maxIndex & 49);
        byte key15 = (byte) -table[197];
        // Same OR pattern as above: 80 is the base, and only the bits the code byte adds beyond 80
        // change the offset.
        short val14 = (short) (80 | key15);
        String name7 = null;
        Object[] temp8 = new Object[]{name7};
        decodeString(key14, key15, (short) val14, temp8);
        name7 = (String) temp8[0];
        map.put(name7, 84);


        byte key16 = (byte) table[217];
        byte key17 = (byte) -table[540];
        short val16 = (short) (82 | key17);
        String name8 = null;
        Object[] temp9 = new Object[]{name8};
        decodeString(key16, key17, (short) val16, temp9);
        name8 = (String) temp9[0];
        map.put(name8, 89);


        byte key18 = (byte) table[30];
        byte key19 = (byte) table[40];
        // 945 masked with 255 is 177, so reading starts at position 181.
        short val18 = (short) (maxIndex & 945);
        String name9 = null;
        Object[] temp10 = new Object[]{name9};
        decodeString(key18, key19, (short) val18, temp10);
        name9 = (String) temp10[0];
        map.put(name9, 79);


        byte key20 = (byte) -table[26];
        byte key21 = (byte) -table[540];
        // 994 masked with 255 is 226, so reading starts at position 230.
        short val20 = (short) (maxIndex & 994);
        String name10 = null;
        Object[] temp11 = new Object[]{name10};
        decodeString(key20, key21, (short) val20, temp11);
        name10 = (String) temp11[0];
        map.put(name10, 39);


        byte key22 = (byte) -table[194];
        byte key23 = (byte) table[40];
        // From here most offsets are plain literals that rise through the table. 261 plus 4 puts
        // the first read at position 265.
        short val22 = 261;
        String name11 = null;
        Object[] temp12 = new Object[]{name11};
        decodeString(key22, key23, (short) val22, temp12);
        name11 = (String) temp12[0];
        map.put(name11, 61);


        // Length code 49 gives 11 chars. With offset 262, the ten later bytes come from positions
        // 266 to 275.
        byte key24 = (byte) (maxIndex & 49);
        byte key25 = (byte) table[366];
        short val24 = 262;
        String name12 = null;
        Object[] temp13 = new Object[]{name12};
        decodeString(key24, key25, (short) val24, temp13);
        name12 = (String) temp13[0];
        map.put(name12, 46);


        byte key26 = (byte) -table[11];
        byte key27 = (byte) table[33];
        short val26 = 272;
        String name13 = null;
        Object[] temp14 = new Object[]{name13};
        decodeString(key26, key27, (short) val26, temp14);
        name13 = (String) temp14[0];
        map.put(name13, 7);


        // table[540] appears negated in several roles across blocks, sometimes as a length code
        // and sometimes as a start-value code, so changing that one byte alters many names.
        byte key28 = (byte) -table[540];
        byte key29 = (byte) table[1668];
        short val28 = 291;
        String name14 = null;
        Object[] temp15 = new Object[]{name14};
        decodeString(key28, key29, (short) val28, temp15);
        name14 = (String) temp15[0];
        map.put(name14, 10);


        byte key30 = (byte) table[626];
        byte key31 = (byte) table[40];
        short val30 = 309;
        String name15 = null;
        Object[] temp16 = new Object[]{name15};
        decodeString(key30, key31, (short) val30, temp16);
        name15 = (String) temp16[0];
        map.put(name15, 38);


        byte key32 = (byte) -table[1396];
        byte key33 = (byte) table[40];
        short val32 = 357;
        String name16 = null;
        Object[] temp17 = new Object[]{name16};
        decodeString(key32, key33, (short) val32, temp17);
        name16 = (String) temp17[0];
        map.put(name16, 48);


        byte key34 = (byte) -table[1396];
        byte key35 = (byte) -table[540];
        short val34 = (short) (320 | key35);
        String name17 = null;
        Object[] temp18 = new Object[]{name17};
        decodeString(key34, key35, (short) val34, temp18);
        name17 = (String) temp18[0];
        map.put(name17, 42);


        byte key36 = (byte) -table[943];
        byte key37 = (byte) table[50];
        short val36 = 365;
        String name18 = null;
        Object[] temp19 = new Object[]{name18};
        decodeString(key36, key37, (short) val36, temp19);
        name18 = (String) temp19[0];
        map.put(name18, 23);


        byte key38 = (byte) -table[94];
        byte key39 = (byte) table[366];
        short val38 = 379;
        String name19 = null;
        Object[] temp20 = new Object[]{name19};
        decodeString(key38, key39, (short) val38, temp20);
        name19 = (String) temp20[0];
        map.put(name19, 35);


        byte key40 = (byte) -table[42];
        byte key41 = (byte) table[40];
        short val40 = 386;
        String name20 = null;
        Object[] temp21 = new Object[]{name20};
        decodeString(key40, key41, (short) val40, temp21);
        name20 = (String) temp21[0];
        map.put(name20, 41);


        byte key42 = (byte) table[626];
        byte key43 = (byte) table[40];
        short val42 = 416;
        String name21 = null;
        Object[] temp22 = new Object[]{name21};
        decodeString(key42, key43, (short) val42, temp22);
        name21 = (String) temp22[0];
        map.put(name21, 36);


        byte key44 = (byte) table[81];
        byte key45 = (byte) -table[123];
        short val44 = 464;
        String name22 = null;
        Object[] temp23 = new Object[]{name22};
        decodeString(key44, key45, (short) val44, temp23);
        name22 = (String) temp23[0];
        map.put(name22, 58);


        byte key46 = (byte) -table[102];
        byte key47 = (byte) table[455];
        short val46 = 491;
        String name23 = null;
        Object[] temp24 = new Object[]{name23};
        decodeString(key46, key47, (short) val46, temp24);
        name23 = (String) temp24[0];
        map.put(name23, 102);


        byte key48 = (byte) (maxIndex & 53);
        byte key49 = (byte) table[939];
        // 480 | key49 equals 480 plus key49 when that byte is between 0 and 31, because 480 has
        // its low five bits clear.
        short val48 = (short) (480 | key49);
        String name24 = null;
        Object[] temp25 = new Object[]{name24};
        decodeString(key48, key49, (short) val48, temp25);
        name24 = (String) temp25[0];
        map.put(name24, 15);


        byte key50 = (byte) -table[895];
        byte key51 = (byte) table[1668];
        short val50 = 508;
        String name25 = null;
        Object[] temp26 = new Object[]{name25};
        decodeString(key50, key51, (short) val50, temp26);
        name25 = (String) temp26[0];
        map.put(name25, 68);


        byte key52 = (byte) -table[447];
        byte key53 = (byte) table[23];
        short val52 = 521;
        String name26 = null;
        Object[] temp27 = new Object[]{name26};
        decodeString(key52, key53, (short) val52, temp27);
        name26 = (String) temp27[0];
        map.put(name26, 5);


        byte key54 = (byte) -table[447];
        byte key55 = (byte) table[217];
        short val54 = 526;
        String name27 = null;
        Object[] temp28 = new Object[]{name27};
        decodeString(key54, key55, (short) val54, temp28);
        name27 = (String) temp28[0];
        map.put(name27, 83);


        byte key56 = (byte) -table[835];
        byte key57 = (byte) table[84];
        short val56 = 531;
        String name28 = null;
        Object[] temp29 = new Object[]{name28};
        decodeString(key56, key57, (short) val56, temp29);
        name28 = (String) temp29[0];
        map.put(name28, 94);


        byte key58 = (byte) -table[835];
        byte key59 = (byte) table[217];
        short val58 = (short) (538 | key59);
        String name29 = null;
        Object[] temp30 = new Object[]{name29};
        decodeString(key58, key59, (short) val58, temp30);
        name29 = (String) temp30[0];
        map.put(name29, 26);


        byte key60 = (byte) table[50];
        byte key61 = (byte) -table[540];
        short val60 = (short) (514 | key61);
        String name30 = null;
        Object[] temp31 = new Object[]{name30};
        decodeString(key60, key61, (short) val60, temp31);
        name30 = (String) temp31[0];
        map.put(name30, 74);


        byte key62 = (byte) -table[218];
        byte key63 = (byte) table[455];
        short val62 = 597;
        String name31 = null;
        Object[] temp32 = new Object[]{name31};
        decodeString(key62, key63, (short) val62, temp32);
        name31 = (String) temp32[0];
        map.put(name31, 95);


        byte key64 = (byte) (maxIndex & 53);
        byte key65 = (byte) table[885];
        short val64 = 619;
        String name32 = null;
        Object[] temp33 = new Object[]{name32};
        decodeString(key64, key65, (short) val64, temp33);
        name32 = (String) temp33[0];
        map.put(name32, 28);


        // The first table byte, table[0], serves here as a length code.
        byte key66 = (byte) table[0];
        byte key67 = (byte) -table[540];
        short val66 = 625;
        String name33 = null;
        Object[] temp34 = new Object[]{name33};
        decodeString(key66, key67, (short) val66, temp34);
        name33 = (String) temp34[0];
        map.put(name33, 71);


        byte key68 = (byte) -table[895];
        byte key69 = (byte) table[219];
        short val68 = 668;
        String name34 = null;
        Object[] temp35 = new Object[]{name34};
        decodeString(key68, key69, (short) val68, temp35);
        name34 = (String) temp35[0];
        map.put(name34, 49);


        byte key70 = (byte) table[66];
        byte key71 = (byte) table[40];
        short val70 = 681;
        String name35 = null;
        Object[] temp36 = new Object[]{name35};
        decodeString(key70, key71, (short) val70, temp36);
        name35 = (String) temp36[0];
        map.put(name35, 25);


        byte key72 = (byte) -table[943];
        byte key73 = (byte) table[84];
        short val72 = 734;
        String name36 = null;
        Object[] temp37 = new Object[]{name36};
        decodeString(key72, key73, (short) val72, temp37);
        name36 = (String) temp37[0];
        map.put(name36, 47);


        byte key74 = (byte) (maxIndex & 49);
        byte key75 = (byte) table[885];
        short val74 = 748;
        String name37 = null;
        Object[] temp38 = new Object[]{name37};
        decodeString(key74, key75, (short) val74, temp38);
        name37 = (String) temp38[0];
        map.put(name37, 51);


        byte key76 = (byte) -table[102];
        byte key77 = (byte) -table[835];
        short val76 = 758;
        String name38 = null;
        Object[] temp39 = new Object[]{name38};
        decodeString(key76, key77, (short) val76, temp39);
        name38 = (String) temp39[0];
        map.put(name38, 50);


        byte key78 = (byte) table[52];
        byte key79 = (byte) -table[123];
        short val78 = 769;
        String name39 = null;
        Object[] temp40 = new Object[]{name39};
        decodeString(key78, key79, (short) val78, temp40);
        name39 = (String) temp40[0];
        map.put(name39, 67);


        byte key80 = (byte) -table[94];
        byte key81 = (byte) table[50];
        short val80 = 828;
        String name40 = null;
        Object[] temp41 = new Object[]{name40};
        decodeString(key80, key81, (short) val80, temp41);
        name40 = (String) temp41[0];
        map.put(name40, 75);


        byte key82 = (byte) table[885];
        byte key83 = (byte) table[40];
        short val82 = 835;
        String name41 = null;
        Object[] temp42 = new Object[]{name41};
        decodeString(key82, key83, (short) val82, temp42);
        name41 = (String) temp42[0];
        map.put(name41, 29);


        byte key84 = (byte) (maxIndex & 56);
        byte key85 = (byte) table[885];
        short val84 = 875;
        String name42 = null;
        Object[] temp43 = new Object[]{name42};
        decodeString(key84, key85, (short) val84, temp43);
        name42 = (String) temp43[0];
        map.put(name42, 62);


        byte key86 = (byte) -table[94];
        byte key87 = (byte) table[23];
        short val86 = (short) (874 | key87);
        String name43 = null;
        Object[] temp44 = new Object[]{name43};
        decodeString(key86, key87, (short) val86, temp44);
        name43 = (String) temp44[0];
        map.put(name43, 37);


        byte key88 = (byte) -table[80];
        byte key89 = (byte) table[33];
        short val88 = 885;
        String name44 = null;
        Object[] temp45 = new Object[]{name44};
        decodeString(key88, key89, (short) val88, temp45);
        name44 = (String) temp45[0];
        map.put(name44, 31);


        byte key90 = (byte) (maxIndex & 53);
        byte key91 = (byte) table[366];
        short val90 = 905;
        String name45 = null;
        Object[] temp46 = new Object[]{name45};
        decodeString(key90, key91, (short) val90, temp46);
        name45 = (String) temp46[0];
        map.put(name45, 27);


        byte key92 = (byte) -table[94];
        byte key93 = (byte) table[23];
        short val92 = (short) (907 | key93);
        String name46 = null;
        Object[] temp47 = new Object[]{name46};
        decodeString(key92, key93, (short) val92, temp47);
        name46 = (String) temp47[0];
        map.put(name46, 22);


        byte key94 = (byte) table[81];
        byte key95 = (byte) table[1668];
        short val94 = 918;
        String name47 = null;
        Object[] temp48 = new Object[]{name47};
        decodeString(key94, key95, (short) val94, temp48);
        name47 = (String) temp48[0];
        map.put(name47, 54);


        byte key96 = (byte) table[867];
        byte key97 = (byte) -table[123];
        short val96 = 945;
        String name48 = null;
        Object[] temp49 = new Object[]{name48};
        decodeString(key96, key97, (short) val96, temp49);
        name48 = (String) temp49[0];
        map.put(name48, 3);


        byte key98 = (byte) -table[18];
        byte key99 = (byte) table[1668];
        short val98 = 992;
        String name49 = null;
        Object[] temp50 = new Object[]{name49};
        decodeString(key98, key99, (short) val98, temp50);
        name49 = (String) temp50[0];
        map.put(name49, 80);


        byte key100 = (byte) -table[94];
        byte key101 = (byte) table[40];
        short val100 = 1013;
        String name50 = null;
        Object[] temp51 = new Object[]{name50};
        decodeString(key100, key101, (short) val100, temp51);
        name50 = (String) temp51[0];
        map.put(name50, 13);


        byte key102 = (byte) table[448];
        byte key103 = (byte) table[40];
        // maxIndex << 2 is 255 * 4 = 1020. The shift happens on an int, and 1020 fits in a short,
        // so reading starts at position 1024.
        short val102 = (short) (maxIndex << 2);
        String name51 = null;
        Object[] temp52 = new Object[]{name51};
        decodeString(key102, key103, (short) val102, temp52);
        name51 = (String) temp52[0];
        map.put(name51, 64);


        // maxIndex & 51 is 51, giving 60 - 51 = 9 chars.
        byte key104 = (byte) (maxIndex & 51);
        byte key105 = (byte) table[939];
        short val104 = (short) (1032 | key105);
        String name52 = null;
        Object[] temp53 = new Object[]{name52};
        decodeString(key104, key105, (short) val104, temp53);
        name52 = (String) temp53[0];
        map.put(name52, 86);


        byte key106 = (byte) (maxIndex & 51);
        byte key107 = (byte) table[217];
        short val106 = 1062;
        String name53 = null;
        Object[] temp54 = new Object[]{name53};
        decodeString(key106, key107, (short) val106, temp54);
        name53 = (String) temp54[0];
        map.put(name53, 19);


        byte key108 = (byte) -table[123];
        byte key109 = (byte) table[23];
        short val108 = (short) (1066 | key109);
        String name54 = null;
        Object[] temp55 = new Object[]{name54};
        decodeString(key108, key109, (short) val108, temp55);
        name54 = (String) temp55[0];
        map.put(name54, 101);


        byte key110 = (byte) (maxIndex & 50);
        byte key111 = (byte) table[217];
        short val110 = 1086;
        String name55 = null;
        Object[] temp56 = new Object[]{name55};
        decodeString(key110, key111, (short) val110, temp56);
        name55 = (String) temp56[0];
        map.put(name55, 18);


        byte key112 = (byte) (maxIndex & 50);
        byte key113 = (byte) table[366];
        short val112 = (short) (1088 | key113);
        String name56 = null;
        Object[] temp57 = new Object[]{name56};
        decodeString(key112, key113, (short) val112, temp57);
        name56 = (String) temp57[0];
        map.put(name56, 72);


        byte key114 = (byte) (maxIndex & 53);
        byte key115 = (byte) table[52];
        short val114 = (short) (1104 | key115);
        String name57 = null;
        Object[] temp58 = new Object[]{name57};
        decodeString(key114, key115, (short) val114, temp58);
        name57 = (String) temp58[0];
        map.put(name57, 60);


        // This block and the one at offset 1253 share the codes table[455] and -table[354], so
        // their names have equal length and start value and differ only through the bytes read
        // from their offsets.
        byte key116 = (byte) table[455];
        byte key117 = (byte) -table[354];
        short val116 = 1110;
        String name58 = null;
        Object[] temp59 = new Object[]{name58};
        decodeString(key116, key117, (short) val116, temp59);
        name58 = (String) temp59[0];
        map.put(name58, 2);


        byte key118 = (byte) -table[1396];
        byte key119 = (byte) table[40];
        short val118 = 1133;
        String name59 = null;
        Object[] temp60 = new Object[]{name59};
        decodeString(key118, key119, (short) val118, temp60);
        name59 = (String) temp60[0];
        map.put(name59, 98);


        byte key120 = (byte) table[50];
        byte key121 = (byte) table[40];
        short val120 = 1137;
        String name60 = null;
        Object[] temp61 = new Object[]{name60};
        decodeString(key120, key121, (short) val120, temp61);
        name60 = (String) temp61[0];
        map.put(name60, 11);


        byte key122 = (byte) table[81];
        byte key123 = (byte) table[1668];
        short val122 = 1179;
        String name61 = null;
        Object[] temp62 = new Object[]{name61};
        decodeString(key122, key123, (short) val122, temp62);
        name61 = (String) temp62[0];
        map.put(name61, 6);


        byte key124 = (byte) -table[943];
        byte key125 = (byte) table[366];
        short val124 = 1206;
        String name62 = null;
        Object[] temp63 = new Object[]{name62};
        decodeString(key124, key125, (short) val124, temp63);
        name62 = (String) temp63[0];
        map.put(name62, 87);


        byte key126 = (byte) table[892];
        byte key127 = (byte) table[40];
        short val126 = 1220;
        String name63 = null;
        Object[] temp64 = new Object[]{name63};
        decodeString(key126, key127, (short) val126, temp64);
        name63 = (String) temp64[0];
        map.put(name63, 96);


        byte key128 = (byte) table[455];
        byte key129 = (byte) -table[354];
        short val128 = 1253;
        String name64 = null;
        Object[] temp65 = new Object[]{name64};
        decodeString(key128, key129, (short) val128, temp65);
        name64 = (String) temp65[0];
        map.put(name64, 24);


        byte key130 = (byte) table[867];
        byte key131 = (byte) table[219];
        short val130 = 1276;
        String name65 = null;
        Object[] temp66 = new Object[]{name65};
        decodeString(key130, key131, (short) val130, temp66);
        name65 = (String) temp66[0];
        map.put(name65, 30);


        // The start-value code comes from a mask, 51, rather than from a table byte. decodeString
        // subtracts it from 119.
        byte key132 = (byte) -table[11];
        byte key133 = (byte) (maxIndex & 51);
        short val132 = 1323;
        String name66 = null;
        Object[] temp67 = new Object[]{name66};
        decodeString(key132, key133, (short) val132, temp67);
        name66 = (String) temp67[0];
        map.put(name66, 104);


        byte key134 = (byte) -table[22];
        byte key135 = (byte) table[40];
        short val134 = (short) (1328 | key135);
        String name67 = null;
        Object[] temp68 = new Object[]{name67};
        decodeString(key134, key135, (short) val134, temp68);
        name67 = (String) temp68[0];
        map.put(name67, 105);


        byte key136 = (byte) table[455];
        byte key137 = (byte) table[939];
        short val136 = 1378;
        String name68 = null;
        Object[] temp69 = new Object[]{name68};
        decodeString(key136, key137, (short) val136, temp69);
        name68 = (String) temp69[0];
        map.put(name68, 9);


        byte key138 = (byte) -table[11];
        byte key139 = (byte) table[1668];
        short val138 = 1401;
        String name69 = null;
        Object[] temp70 = new Object[]{name69};
        decodeString(key138, key139, (short) val138, temp70);
        name69 = (String) temp70[0];
        map.put(name69, 100);


        byte key140 = (byte) (maxIndex & 51);
        byte key141 = (byte) table[40];
        short val140 = 1420;
        String name70 = null;
        Object[] temp71 = new Object[]{name70};
        decodeString(key140, key141, (short) val140, temp71);
        name70 = (String) temp71[0];
        map.put(name70, 103);


        byte key142 = (byte) table[66];
        byte key143 = (byte) -table[123];
        short val142 = 1428;
        String name71 = null;
        Object[] temp72 = new Object[]{name71};
        decodeString(key142, key143, (short) val142, temp72);
        name71 = (String) temp72[0];
        map.put(name71, 85);


        byte key144 = (byte) -table[354];
        byte key145 = (byte) table[366];
        short val144 = 1481;
        String name72 = null;
        Object[] temp73 = new Object[]{name72};
        decodeString(key144, key145, (short) val144, temp73);
        name72 = (String) temp73[0];
        map.put(name72, 17);


        byte key146 = (byte) -table[354];
        byte key147 = (byte) table[195];
        short val146 = 1498;
        String name73 = null;
        Object[] temp74 = new Object[]{name73};
        decodeString(key146, key147, (short) val146, temp74);
        name73 = (String) temp74[0];
        map.put(name73, 14);


        byte key148 = (byte) table[40];
        byte key149 = (byte) -table[540];
        short val148 = (short) (1474 | key149);
        String name74 = null;
        Object[] temp75 = new Object[]{name74};
        decodeString(key148, key149, (short) val148, temp75);
        name74 = (String) temp75[0];
        map.put(name74, 65);


        byte key150 = (byte) (maxIndex & 56);
        byte key151 = (byte) table[219];
        short val150 = 1560;
        String name75 = null;
        Object[] temp76 = new Object[]{name75};
        decodeString(key150, key151, (short) val150, temp76);
        name75 = (String) temp76[0];
        map.put(name75, 1);


        byte key152 = (byte) -table[94];
        byte key153 = (byte) table[366];
        short val152 = 1563;
        String name76 = null;
        Object[] temp77 = new Object[]{name76};
        decodeString(key152, key153, (short) val152, temp77);
        name76 = (String) temp77[0];
        map.put(name76, 88);


        byte key154 = (byte) -table[218];
        byte key155 = (byte) table[1668];
        short val154 = 1570;
        String name77 = null;
        Object[] temp78 = new Object[]{name77};
        decodeString(key154, key155, (short) val154, temp78);
        name77 = (String) temp78[0];
        map.put(name77, 21);


        byte key156 = (byte) table[84];
        byte key157 = (byte) -table[123];
        short val156 = 1592;
        String name78 = null;
        Object[] temp79 = new Object[]{name78};
        decodeString(key156, key157, (short) val156, temp79);
        name78 = (String) temp79[0];
        map.put(name78, 59);


        byte key158 = (byte) -table[102];
        byte key159 = (byte) table[1668];
        short val158 = (short) (1600 | key159);
        String name79 = null;
        Object[] temp80 = new Object[]{name79};
        decodeString(key158, key159, (short) val158, temp80);
        name79 = (String) temp80[0];
        map.put(name79, 40);


        byte key160 = (byte) (maxIndex & 50);
        byte key161 = (byte) table[366];
        short val160 = 1641;
        String name80 = null;
        Object[] temp81 = new Object[]{name80};
        decodeString(key160, key161, (short) val160, temp81);
        name80 = (String) temp81[0];
        map.put(name80, 20);


        byte key162 = (byte) (maxIndex & 51);
        byte key163 = (byte) table[60];
        short val162 = 1650;
        String name81 = null;
        Object[] temp82 = new Object[]{name81};
        decodeString(key162, key163, (short) val162, temp82);
        name81 = (String) temp82[0];
        map.put(name81, 33);


        byte key164 = (byte) table[81];
        byte key165 = (byte) table[23];
        short val164 = 1658;
        String name82 = null;
        Object[] temp83 = new Object[]{name82};
        decodeString(key164, key165, (short) val164, temp83);
        name82 = (String) temp83[0];
        map.put(name82, 76);


        byte key166 = (byte) -table[943];
        byte key167 = (byte) table[84];
        short val166 = (short) (1664 | key167);
        String name83 = null;
        Object[] temp84 = new Object[]{name83};
        decodeString(key166, key167, (short) val166, temp84);
        name83 = (String) temp84[0];
        map.put(name83, 66);


        byte key168 = (byte) table[448];
        byte key169 = (byte) -table[540];
        short val168 = 1699;
        String name84 = null;
        Object[] temp85 = new Object[]{name84};
        decodeString(key168, key169, (short) val168, temp85);
        name84 = (String) temp85[0];
        map.put(name84, 73);


        // Length code 56 gives 4 chars. Offset 1733 means bytes 1737 to 1739 are read after the
        // first char.
        byte key170 = (byte) (maxIndex & 56);
        byte key171 = (byte) table[626];
        short val170 = 1733;
        String name85 = null;
        Object[] temp86 = new Object[]{name85};
        decodeString(key170, key171, (short) val170, temp86);
        name85 = (String) temp86[0];
        map.put(name85, 107);


        byte key172 = (byte) -table[1396];
        byte key173 = (byte) table[60];
        short val172 = 1736;
        String name86 = null;
        Object[] temp87 = new Object[]{name86};
        decodeString(key172, key173, (short) val172, temp87);
        name86 = (String) temp87[0];
        map.put(name86, 32);


        byte key174 = (byte) (maxIndex & 53);
        byte key175 = (byte) table[12];
        short val174 = 1740;
        String name87 = null;
        Object[] temp88 = new Object[]{name87};
        decodeString(key174, key175, (short) val174, temp88);
        name87 = (String) temp88[0];
        map.put(name87, 55);


        // Length code 51 gives 9 chars. From offset 1746, the eight later bytes are positions 1750
        // to 1757.
        byte key176 = (byte) (maxIndex & 51);
        byte key177 = (byte) -table[94];
        short val176 = 1746;
        String name88 = null;
        Object[] temp89 = new Object[]{name88};
        decodeString(key176, key177, (short) val176, temp89);
        name88 = (String) temp89[0];
        map.put(name88, 106);


        byte key178 = (byte) -table[80];
        byte key179 = (byte) table[1668];
        short val178 = 1754;
        String name89 = null;
        Object[] temp90 = new Object[]{name89};
        decodeString(key178, key179, (short) val178, temp90);
        name89 = (String) temp90[0];
        map.put(name89, 77);


        byte key180 = (byte) (maxIndex & 50);
        byte key181 = (byte) table[30];
        short val180 = (short) (1764 | key181);
        String name90= null;
        Object[] temp91 = new Object[]{name90};
        decodeString(key180, key181, (short) val180, temp91);
        name90 = (String) temp91[0];
        map.put(name90, 56);


        byte key182 = (byte) -table[1396];
        byte key183 = (byte) table[60];
        short val182 = (short) (1780 | key183);
        String name91 = null;
        Object[] temp92 = new Object[]{name91};
        decodeString(key182, key183, (short) val182, temp92);
        name91 = (String) temp92[0];
        map.put(name91, 8);


        byte key184 = (byte) (maxIndex & 53);
        byte key185 = (byte) table[2];
        short val184 = (short) (1769 | key185);
        String name92 = null;
        Object[] temp93 = new Object[]{name92};
        decodeString(key184, key185, (short) val184, temp93);
        name92 = (String) temp93[0];
        map.put(name92, 93);


        byte key186 = (byte) table[626];
        byte key187 = (byte) -table[540];
        short val186 = 1793;
        String name93 = null;
        Object[] temp94 = new Object[]{name93};
        decodeString(key186, key187, (short) val186, temp94);
        name93 = (String) temp94[0];
        map.put(name93, 0);


        byte key188 = (byte) table[219];
        byte key189 = (byte) -table[540];
        short val188 = 1841;
        String name94 = null;
        Object[] temp95 = new Object[]{name94};
        decodeString(key188, key189, (short) val188, temp95);
        name94 = (String) temp95[0];
        map.put(name94, 91);


        byte key190 = (byte) table[16];
        byte key191 = (byte) -table[123];
        short val190 = 1891;
        String name95 = null;
        Object[] temp96 = new Object[]{name95};
        decodeString(key190, key191, (short) val190, temp96);
        name95 = (String) temp96[0];
        map.put(name95, 78);


        byte key192 = (byte) table[12];
        byte key193 = (byte) table[219];
        short val192 = 1922;
        String name96 = null;
        Object[] temp97 = new Object[]{name96};
        decodeString(key192, key193, (short) val192, temp97);
        name96 = (String) temp97[0];
        map.put(name96, 12);


        byte key194 = (byte) table[33];
        byte key195 = (byte) -table[540];
        short val194 = (short) (1920 | key195);
        String name97 = null;
        Object[] temp98 = new Object[]{name97};
        decodeString(key194, key195, (short) val194, temp98);
        name97 = (String) temp98[0];
        map.put(name97, 45);


        byte key196 = (byte) table[1668];
        byte key197 = (byte) table[455];
        short val196 = 2005;
        String name98 = null;
        Object[] temp99 = new Object[]{name98};
        decodeString(key196, key197, (short) val196, temp99);
        name98 = (String) temp99[0];
        map.put(name98, 44);


        // Length code 53 gives 7 chars, so six bytes are read from positions 2038 to 2043.
        byte key198 = (byte) (maxIndex & 53);
        byte key199 = (byte) table[33];
        short val198 = 2034;
        String name99 = null;
        Object[] temp100 = new Object[]{name99};
        decodeString(key198, key199, (short) val198, temp100);
        name99 = (String) temp100[0];
        map.put(name99, 81);


        byte key200 = (byte) -table[447];
        byte key201 = (byte) table[939];
        short val200 = 2040;
        String name100 = null;
        Object[] temp101= new Object[]{name100};
        decodeString(key200, key201, (short) val200, temp101);

        name100 = (String) temp101[0];
        map.put(name100, 70);


        byte key202 = (byte) table[279];
        byte key203 = (byte) -table[94];
        short val202 = (short) (1993 | key203);
        String name101 = null;
        Object[] temp102 = new Object[]{name101};
        decodeString(key202, key203, (short) val202, temp102);
        name101 = (String) temp102[0];
        map.put(name101, 43);


        // The codes -table[1396] and table[40] also appear with offsets 357 and 1133, so those
        // three names have the same length and start value.
        byte key204 = (byte) -table[1396];
        byte key205 = (byte) table[40];
        short val204 = 2069;
        String name102 = null;
        Object[] temp103 = new Object[]{name102};
        decodeString(key204, key205, (short) val204, temp103);
        name102 = (String) temp103[0];
        map.put(name102, 34);


        byte key206 = (byte) table[885];
        byte key207 = (byte) table[40];
        short val206 = 2073;
        String name103 = null;
        Object[] temp104 = new Object[]{name103};
        decodeString(key206, key207, (short) val206, temp104);
        name103 = (String) temp104[0];
        map.put(name103, 63);


        byte key208 = (byte) (maxIndex & 53);
        byte key209 = (byte) table[30];
        short val208 = 2113;
        String name104 = null;
        Object[] temp105 = new Object[]{name104};
        decodeString(key208, key209, (short) val208, temp105);
        name104 = (String) temp105[0];
        map.put(name104, 69);


        byte key210 = (byte) table[219];
        byte key211 = (byte) -table[123];
        short val210 = 2119;
        String name105 = null;
        Object[] temp106 = new Object[]{name105};
        decodeString(key210, key211, (short) val210, temp106);
        name105 = (String) temp106[0];
        map.put(name105, 92);


        // table[1699] is the highest table position that buildIndex reads directly.
        byte key212 = (byte) table[1699];
        byte key213 = (byte) -table[123];
        short val212 = 2169;
        String name106 = null;
        Object[] temp107 = new Object[]{name106};
        decodeString(key212, key213, (short) val212, temp107);
        name106 = (String) temp107[0];
        map.put(name106, 4);


        // This entry reads furthest into the table. Reads begin at 2205, and because the last byte
        // read is 2205 + n - 2, a name of n chars must have n at most 29 to stay within the 2233
        // bytes.
        byte key214 = (byte) -table[367];
        byte key215 = (byte) -table[540];
        short val214 = 2201;
        String name107 = null;
        Object[] temp108 = new Object[]{name107};
        decodeString(key214, key215, (short) val214, temp108);
        name107 = (String) temp108[0];
        map.put(name107, 82);

        // The HashMap itself is returned. The static block stores it directly, and the class
        // afterwards reads it only through get.
        return map;
    }

    /**
     * Consumes one property name from the reader and looks it up. JsonReader.nextName throws
     * IllegalStateException when the next token is not a name. The name is consumed whether or not
     * it is known, so the caller still has to read or skip the property's value.
     */
    @Override public int readName(JsonReader reader) throws IOException {
        String fieldName = reader.nextName();
        Integer index = indexByName.get(fieldName);
        // get returns null for an absent key, and returning -1 lets callers tell a miss apart from
        // index 0.
        if (index == null) {
            return -1;
        }
        // Auto-unboxing happens only after the null check. Without that check, a miss would throw
        // NullPointerException here.
        return index;
    }

    /**
     * Looks up a string value in the same map as readName, so a value equal to a known property
     * name maps to that name's index. nextString also accepts a number token and returns its text,
     * and it throws IllegalStateException for other tokens such as null, booleans, arrays or
     * objects.
     */
    @Override public int readValue(JsonReader reader) throws IOException {
        String fieldValue = reader.nextString();
        Integer index = indexByName.get(fieldValue);
        // A miss gives -1 just as in readName, which keeps the two methods' results
        // interchangeable for callers.
        if (index == null) {
            return -1;
        }
        return index;
    }

    // Decodes a string from the byte table and stores it in out[0].
    private static void decodeString(byte length, int key, int offset, Object[] out) {
        // The length code is a signed byte, so n ranges from 60 - 127 = -67 up to 60 + 128 = 188.
        // A code of 60 gives an empty array whose first write at buf[0] throws
        // ArrayIndexOutOfBoundsException. Any code above 60 makes new byte[n] throw
        // NegativeArraySizeException.
        int n = 60 - length;
        // The first char comes from the key, not the table, so table reading begins four bytes
        // past the offset and takes n - 1 bytes in all.
        int pos = offset + 4;
        // The key arrives as an int widened from a byte, so the start value k lies between 119 -
        // 127 = -8 and 119 + 128 = 247.
        int k = 119 - key;
        // The static field is read once into a local, and the loop indexes that local reference.
        byte[] data = table;
        byte[] buf = new byte[n];
        // last is the final buf index. The loop stores a char before testing against it, so
        // exactly n chars are written and n - 1 table bytes are read.
        int last = n - 1;

        int i;
        if (data == null) {
            k = pos + last + 9;
            i = 0;
            pos++;
        } else {
            i = 0;
        }
        // Each step adds the next table byte plus 9 to a running value, so every char depends on
        // all the bytes before it within that name. Changing one table byte shifts every later
        // char of the name.
        while (true) {
            // The cast keeps only the low eight bits of k, so a running value above 127 or below
            // -128 wraps instead of failing.
            buf[i] = (byte) k;
            if (i == last) {
                // String(byte[], int hibyte) builds each char as (hibyte << 8) | (b & 0xff). With
                // hibyte 0, every char lies between 0 and 255, matching ISO-8859-1, and no charset
                // lookup takes place.
                out[0] = new String(buf, 0);
                return;
            }
            // Table bytes are signed, so a byte of 128 or more as unsigned lowers k instead of
            // raising it.
            byte b = data[pos];
            i++;
            k = k + b + 9;
            pos++;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // unchanged and no checked exception needs declaring. The RuntimeException return type
        // only lets callers write throw sneakyThrow(...) so the compiler sees the block end; the
        // method never actually returns.
        throw (T) thrown;
    }

}
