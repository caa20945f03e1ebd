// Stand-in for Minecraft's CompoundTag: named values of the NBT types Animal Care writes and
// reads. A missing or mistyped key reads as Minecraft's default (0, "", false, empty).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /**
     * A null value is stored and later reads as empty, while Minecraft's string tag throws
     * NullPointerException on null.
     */
    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128385_(String key, int[] value) {
        values.put(key, value);
    }

    public void m_128382_(String key, byte[] value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag value) {
        return (Tag) values.put(key, value);
    }

    /**
     * Stored as four ints, as Minecraft stores a UUID.
     */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number number && number.byteValue() != 0;
    }

    public int[] m_128465_(String key) {
        return values.get(key) instanceof int[] array ? array : new int[0];
    }

    public byte[] m_128463_(String key) {
        return values.get(key) instanceof byte[] array ? array : new byte[0];
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] array && array.length == 4;
    }

    /**
     * Any int array of four or more ints is read from its first four, while Minecraft's reader
     * rejects an array whose length is not four.
     */
    public UUID m_128342_(String key) {
        int[] parts = m_128465_(key);
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }
}
