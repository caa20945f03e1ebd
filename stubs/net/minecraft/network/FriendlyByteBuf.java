// Stand-in for Minecraft's FriendlyByteBuf: writes and reads the wire format (var-ints,
// length-prefixed UTF-8 strings, var-int arrays, bytes and booleans) over a byte array.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Writes go to a separate stream that reads never see, while a Minecraft buffer reads back
     * what was written to it.
     */
    private final byte[] in;
    private int read;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    public FriendlyByteBuf(byte[] in) {
        this.in = in;
    }

    public byte[] array() {
        return out.toByteArray();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte next;
        do {
            next = readByte();
            value |= (next & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((next & 0x80) != 0);
        return value;
    }

    /**
     * No length limit is checked, while Minecraft's buffer rejects strings over 32767 characters.
     */
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        String value = new String(in, read, length, StandardCharsets.UTF_8);
        read += length;
        return value;
    }

    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int value : values) {
            m_130130_(value);
        }
        return this;
    }

    public int[] m_130100_() {
        int[] values = new int[m_130242_()];
        for (int i = 0; i < values.length; i++) {
            values[i] = m_130242_();
        }
        return values;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeByte(int value) {
        out.write(value);
        return this;
    }

    public byte readByte() {
        return in[read++];
    }
}
