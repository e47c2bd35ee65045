// Part of the server replacement (see StubServer).
package com.pelnovel.stubserver;

class AccountApi {
    static void register(StubServer server) {
    }
}
