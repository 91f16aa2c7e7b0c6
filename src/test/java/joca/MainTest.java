/*
 * Tests the program's console and GUI start modes by driving Main.main and talking to the server
 * over plain sockets. freePort picks a port, startConsole feeds that port on standard input and
 * runs the console version on a daemon thread, and get retries until the server listens.
 * System.in, System.out and System.err are global, so each swap is undone in a finally block.
 * ServerTest reuses these three helpers.
 */
package joca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainTest {

    /**
     * Binding port 0 lets the OS choose an unused port; the socket is closed before returning, so
     * the server can bind it later.
     */
    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** pokrece konzolnu verziju kao korisnik (port na standardnom ulazu); vraca ono sto je ispisano */
    static String startConsole(int port) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard input must hold the port and a newline before main starts reading, just as a
        // user would type it.
        System.setIn(new ByteArrayInputStream((port + "\n").getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            // Main.main keeps serving and does not return, so it runs on its own thread; as a
            // daemon thread it does not keep the JVM alive after the tests.
            Thread t = new Thread(() -> {
                try {
                    Main.main(new String[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.setDaemon(true);
            t.start();
            get(port, "/pom.xml");
        } finally {
            // Output is restored only after the first response has arrived, so the prompt written
            // before serving is already captured in printed.
            System.setOut(out);
        }
        return printed.toString();
    }

    /** salje GET zahtev i vraca ceo odgovor; ceka dok server ne pocne da slusa */
    static byte[] get(int port, String path) throws Exception {
        // The deadline is 10000 ms from now; with 100 ms pauses this allows about 100 connection
        // attempts.
        long kraj = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes());
                // readAllBytes returns only when the server closes the connection, so the server
                // must close it after each response.
                return s.getInputStream().readAllBytes();
            } catch (ConnectException e) {
                // ConnectException means nothing is listening yet; any other IOException is thrown
                // at once without a retry.
                if (System.currentTimeMillis() > kraj)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void consoleStartAsksForPortCreatesLogAndServes() throws Exception {
        // The log is deleted first, so the existence check shows that this start created it.
        Files.deleteIfExists(Paths.get("iplogging.txt"));
        int port = freePort();
        String printed = startConsole(port);
        assertTrue(printed.startsWith("unesi port"), printed);
        assertTrue(Files.exists(Paths.get("iplogging.txt")));
        assertTrue(new String(get(port, "/pom.xml")).startsWith("HTTP/1.0 200 OK\r\n"));

        // drugi start na istom portu: port je zauzet, to se ispisuje
        PrintStream err = System.err;
        ByteArrayOutputStream printedErr = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream((port + "\n").getBytes()));
        System.setErr(new PrintStream(printedErr, true));
        try {
            // This second start runs on the test thread and is expected to return once binding the
            // taken port fails, after it writes the error to stderr.
            Main.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(printedErr.toString().startsWith("server se gasi: java.net.BindException"), printedErr.toString());
    }

    @Test
    void guiButtonStartsStopsAndRestartsServer() throws Exception {
        System.setIn(new ByteArrayInputStream(new byte[0]));   // konzolna verzija bi pala odmah, ne bi cekala
        Main.main(new String[]{"gui"});
        JFrame frame = null;
        // The last visible frame wins, so the test relies on the GUI frame being the only visible
        // one.
        for (Frame f : Frame.getFrames())
            if (f.isVisible())
                frame = (JFrame) f;
        Component[] c = frame.getContentPane().getComponents();   // dugme pa polje, redom dodavanja
        JButton b = (JButton) c[0];
        JTextField field = (JTextField) c[1];
        int port = freePort();
        // The field is changed on the Swing event thread and the test waits until that is done
        // before the click reads the port.
        SwingUtilities.invokeAndWait(() -> field.setText(String.valueOf(port)));

        SwingUtilities.invokeAndWait(b::doClick);
        assertEquals("Ukljucen server", b.getText());
        assertTrue(new String(get(port, "/pom.xml")).startsWith("HTTP/1.0 200 OK\r\n"));

        SwingUtilities.invokeAndWait(b::doClick);
        // The button text is read right after the click returns, so the button text must change
        // inside the click handler.
        assertEquals("Izkljucen server", b.getText());
        // jedna proba odmah posle klika: svaka veza bi probudila accept i sakrila gresku
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());

        SwingUtilities.invokeAndWait(b::doClick);
        assertEquals("Ukljucen server", b.getText());
        assertTrue(new String(get(port, "/pom.xml")).startsWith("HTTP/1.0 200 OK\r\n"));
    }
}
