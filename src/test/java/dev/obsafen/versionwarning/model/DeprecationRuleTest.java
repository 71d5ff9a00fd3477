/*
 * Checks how DeprecationRule.matches combines an inclusive maximum protocol with an exact protocol
 * set, and that a disabled rule matches nothing.
 */
package dev.obsafen.versionwarning.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DeprecationRuleTest {

    /**
     * Only the enabled flag, the maximum and the protocol set vary; the other arguments stay
     * fixed.
     */
    private static DeprecationRule rule(boolean enabled, int maxProtocol, Integer... protocols) {
        return new DeprecationRule("r", enabled, maxProtocol, Set.of(protocols), "N/A", List.of(),
                false, -1, null, List.of());
    }

    @Test
    void matchesTheRangeOrTheListOnlyWhileEnabled() {
        DeprecationRule range = rule(true, 762, 770);
        assertTrue(range.matches(47));
        assertTrue(range.matches(762));
        assertFalse(range.matches(763));
        // 770 is above the maximum 762 but is in the set.
        assertTrue(range.matches(770));

        assertFalse(rule(false, 762, 770).matches(47));
        assertFalse(rule(false, 762, 770).matches(770));

        DeprecationRule listOnly = rule(true, -1, 5);
        assertTrue(listOnly.matches(5));
        // With a maximum of -1, -1 itself fails, so only the set is used.
        assertFalse(listOnly.matches(-1));
        assertFalse(listOnly.matches(4));
    }
}
