/*
 * Holds one configured deprecation rule: which protocol numbers it covers, and what to do on a
 * match, either a chat warning or a delayed kick with optional lines sent first. matches combines
 * an upper protocol bound with an explicit protocol set, and a disabled rule matches nothing.
 */
package dev.obsafen.versionwarning.model;

import java.util.List;
import java.util.Set;

public class DeprecationRule {

    private final String name;
    private final boolean enabled;
    /**
     * A negative value turns off the upper-bound check, leaving only the explicit set.
     */
    private final int maxProtocol;
    private final Set<Integer> protocols;
    private final String deadline;
    private final List<String> message;

    private final boolean kickOnJoin;
    /**
     * A negative value tells the join listener to use the global kick delay instead.
     */
    private final int kickDelayTicks;
    private final String kickReason;
    private final List<String> kickMessage;

    public DeprecationRule(String name, boolean enabled, int maxProtocol,
                           Set<Integer> protocols, String deadline, List<String> message,
                           boolean kickOnJoin, int kickDelayTicks,
                           String kickReason, List<String> kickMessage) {
        this.name = name;
        this.enabled = enabled;
        this.maxProtocol = maxProtocol;
        this.protocols = protocols;
        this.deadline = deadline;
        this.message = message;
        this.kickOnJoin = kickOnJoin;
        this.kickDelayTicks = kickDelayTicks;
        // A null reason is replaced with a default, so later colorizing always gets text.
        this.kickReason = kickReason != null ? kickReason : "&cYour client version is not supported.";
        this.kickMessage = kickMessage;
    }

    /**
     * Example with enabled, maxProtocol 760 and protocols {765}: 758 gives true through the bound,
     * 765 gives true through the set, and 770 gives false. With maxProtocol -1, only the set is
     * checked.
     */
    public boolean matches(int protocolVersion) {
        if (!enabled) return false;
        if (maxProtocol >= 0 && protocolVersion <= maxProtocol) return true;
        return protocols.contains(protocolVersion);
    }

    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
    public int getMaxProtocol() { return maxProtocol; }
    public Set<Integer> getProtocols() { return protocols; }
    public String getDeadline() { return deadline; }
    public List<String> getMessage() { return message; }
    public boolean isKickOnJoin() { return kickOnJoin; }
    public int getKickDelayTicks() { return kickDelayTicks; }
    public String getKickReason() { return kickReason; }
    public List<String> getKickMessage() { return kickMessage; }
}
