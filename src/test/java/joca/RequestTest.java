/*
 * Checks that Request parses the request line and the Host and User-Agent headers, and returns
 * null for any part it cannot find.
 */
package joca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RequestTest {

    @Test
    void parsesRequestLineAndHeadersAndLeavesMissingOnesNull() {
        Request full = new Request(("GET /sub/page.html HTTP/1.1\r\n"
                + "Host: localhost:8080\r\n"
                + "User-Agent: curl/7.88\r\n\r\n").getBytes(), "/127.0.0.1:5000");
        assertEquals("GET", full.getMethod());
        assertEquals("/sub/page.html", full.getMapping());
        // The header is returned together with its name, and trim removes the surrounding
        // whitespace.
        assertEquals("Host: localhost:8080", full.getHost().trim());
        assertEquals("User-Agent: curl/7.88", full.getBrowser_os().trim());

        Request bare = new Request("GET /index.html HTTP/1.0\r\n\r\n".getBytes(), "/127.0.0.1:5001");
        assertEquals("/index.html", bare.getMapping());
        assertNull(bare.getHost());
        assertNull(bare.getBrowser_os());

        // A buffer of 5000 zero bytes has no request line, so the method and the mapping stay
        // null.
        Request empty = new Request(new byte[5000], "/127.0.0.1:5002");
        assertNull(empty.getMethod());
        assertNull(empty.getMapping());
    }
}
