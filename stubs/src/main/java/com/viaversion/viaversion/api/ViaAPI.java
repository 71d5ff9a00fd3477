// Stand-in for ViaVersion's API (see stubs/ in the README).
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI {

    /** The protocol of the player's own client. */
    int getPlayerVersion(UUID uuid);
}
