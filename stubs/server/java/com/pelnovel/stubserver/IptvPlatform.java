// Part of the server replacement (see StubServer): the IPTV platform.
package com.pelnovel.stubserver;

class IptvPlatform {
    static void start(StubServer server) {
    }
}
