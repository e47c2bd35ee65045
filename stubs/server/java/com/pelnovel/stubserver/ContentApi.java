// Part of the server replacement (see StubServer).
package com.pelnovel.stubserver;

class ContentApi {
    static void register(StubServer server) {
    }
}
