/*
 * Maps protocol numbers to display names, using a table filled once in the static block.
 * getVersionString falls back to a generated label, and isKnown tests whether a number is in the
 * table. The join listener uses isKnown for its unknown-version log and the string in logs and
 * messages.
 */
package dev.obsafen.versionwarning.util;

import java.util.HashMap;
import java.util.Map;

public final class VersionUtil {

    /**
     * Written only during class initialization and only read afterwards.
     */
    private static final Map<Integer, String> PROTOCOL_MAP = new HashMap<>();

    private VersionUtil() {
    }

    public static String getVersionString(int protocol) {
        // Numbers not in the table get a generated label, such as 754 giving "Unknown (protocol
        // 754)" and -1 giving "Unknown (protocol -1)".
        return PROTOCOL_MAP.getOrDefault(protocol, "Unknown (protocol " + protocol + ")");
    }

    public static boolean isKnown(int protocol) {
        // Any number without an entry here counts as unknown, including every number below 755.
        return PROTOCOL_MAP.containsKey(protocol);
    }

    static {
        // One entry per protocol number; releases that share a number are joined with " / ". A new
        // version needs a new put here to count as known.
        PROTOCOL_MAP.put(755, "1.17");
        PROTOCOL_MAP.put(756, "1.17.1");
        PROTOCOL_MAP.put(757, "1.18 / 1.18.1");
        PROTOCOL_MAP.put(758, "1.18.2");
        PROTOCOL_MAP.put(759, "1.19");
        PROTOCOL_MAP.put(760, "1.19.1 / 1.19.2");
        PROTOCOL_MAP.put(761, "1.19.3");
        PROTOCOL_MAP.put(762, "1.19.4");
        PROTOCOL_MAP.put(763, "1.20 / 1.20.1");
        PROTOCOL_MAP.put(764, "1.20.2");
        PROTOCOL_MAP.put(765, "1.20.3 / 1.20.4");
        PROTOCOL_MAP.put(766, "1.20.5 / 1.20.6");
        PROTOCOL_MAP.put(767, "1.21 / 1.21.1");
        PROTOCOL_MAP.put(768, "1.21.2 / 1.21.3");
        PROTOCOL_MAP.put(769, "1.21.4");
        PROTOCOL_MAP.put(770, "1.21.5");
        PROTOCOL_MAP.put(771, "1.21.6");
        PROTOCOL_MAP.put(772, "1.21.7 / 1.21.8");
        PROTOCOL_MAP.put(773, "1.21.9 / 1.21.10");
        PROTOCOL_MAP.put(774, "1.21.11");
        PROTOCOL_MAP.put(775, "26.1 / 26.1.1 / 26.1.2");
        PROTOCOL_MAP.put(776, "26.2");
    }
}
