// Stand-in for ViaVersion's API entry point (see stubs/ in the README); the stand-in server sets
// the API when it is started with ViaVersion on.
package com.viaversion.viaversion.api;

public final class Via {

    private static ViaAPI api;

    private Via() {
    }

    public static void setAPI(ViaAPI api) {
        Via.api = api;
    }

    public static ViaAPI getAPI() {
        return api;
    }
}
