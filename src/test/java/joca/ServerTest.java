/*
 * Starts one console server for all tests in the project folder and checks the responses byte for
 * byte, plus the log line that is added for each request.
 */
package joca;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** server pokrenut kao konzolna verzija, u folderu projekta */
class ServerTest {

    /**
     * Set once in start and shared by every test, because the server is not stopped between them.
     */
    static int port;

    @BeforeAll
    static void start() throws Exception {
        port = MainTest.freePort();
        MainTest.startConsole(port);
    }

    static byte[] body(String path) throws Exception {
        byte[] response = MainTest.get(port, path);
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets in response.
        String s = new String(response, "ISO-8859-1");
        assertTrue(s.startsWith("HTTP/1.0 200 OK\r\n"), s);
        // The body begins 4 bytes after the first blank line, which is CRLF followed by CRLF.
        return Arrays.copyOfRange(response, s.indexOf("\r\n\r\n") + 4, response.length);
    }

    @Test
    void servesFilesOfFolderAndSubfoldersOr404() throws Exception {
        Socket prekinut = new Socket("127.0.0.1", port);   // klijent koji prekine vezu (RST) ne gasi server
        // A linger time of zero makes close reset the connection with RST instead of a normal
        // close.
        prekinut.setSoLinger(true, 0);
        prekinut.close();
        assertArrayEquals(Files.readAllBytes(Paths.get("pom.xml")), body("/pom.xml"));

        Path page = Paths.get("target", "joca-test", "sub", "page.html");
        Files.createDirectories(page.getParent());
        // A zero byte, the non-ASCII bytes and a CRLF check that the file is sent unchanged and
        // not as text.
        byte[] content = {'<', 'p', '>', 0, (byte) 0xC3, (byte) 0xA7, '\r', '\n'};
        Files.write(page, content);
        assertArrayEquals(content, body("/joca-test/sub/page.html"));

        String missing = new String(MainTest.get(port, "/nema/takvog-fajla.html"));
        assertTrue(missing.startsWith("HTTP/1.0 404 Not Found\r\n"), missing);
        assertTrue(missing.endsWith("\r\n\r\n404 greska"), missing);
    }

    @Test
    void logsClientAddressOncePerRequest() throws Exception {
        Path log = Paths.get("iplogging.txt");
        // The line count taken before the request shows that exactly one line is appended for it.
        int before = Files.readAllLines(log).size();
        MainTest.get(port, "/pom.xml");
        List<String> lines = Files.readAllLines(log);
        assertEquals(before + 1, lines.size());
        assertTrue(lines.get(before).startsWith("/127.0.0.1:"), lines.toString());
    }
}
