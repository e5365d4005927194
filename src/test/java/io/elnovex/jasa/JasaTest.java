/*
 * Checks Jasa end to end. Scripts are written to temporary files and run through Jasa.run or the
 * command-line entry Jasa.main, and their results, printed output and failures are compared with
 * expected values. A script sees the caller's argument as parameter and returns a value, and
 * runMain captures what main prints.
 */
package io.elnovex.jasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JasaTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Lines are joined with "\n" and get no trailing newline; the bytes use the platform charset.
     */
    private File script(String... lines) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), String.join("\n", lines).getBytes());
        return file;
    }

    /**
     * System.out is swapped for a buffer and restored in finally, so an exception from main does
     * not leave later tests printing into the buffer.
     */
    private String runMain(String... args) throws JasaException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Jasa.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void commandLinePrintsResultOfScriptGivenTheArgs() throws Exception {
        String path = script("String[] args = (String[]) parameter;", "return args[0].length() + args[1];")
                .getPath();
        // If the path is 20 characters long, the script returns 20 + "x", so main prints "20x"
        // followed by the line separator.
        assertEquals(path.length() + "x" + System.lineSeparator(), runMain(path, "x"));
        // A null result prints nothing at all, not even a line separator.
        assertEquals("", runMain(script("return null;").getPath()));
    }

    @Test
    public void importLinesAreHonouredAndFunctionNeedsNone() throws Exception {
        // The script names Function without importing it, while List needs its import line.
        File file = script("import java.util.List;", "Function size = list -> ((List<?>) list).size();",
                "return size.invoke(List.of(1, 2, 3));");
        assertEquals(3, Jasa.run(file, null));
    }

    @Test
    public void functionsPassBothWaysBetweenCallerAndScript() throws Exception {
        File file = script("Function wrap = (Function) parameter;",
                "return (Function) value -> wrap.invoke(value) + \"!\";");
        // The caller's lambda goes in as parameter, and the script returns a Function that wraps
        // it: "a" becomes "<a>" and then "<a>!".
        Function result = (Function) Jasa.run(file, (Function) value -> "<" + value + ">");
        assertEquals("<a>!", result.invoke("a"));
    }

    @Test
    public void eachRunLoadsItsOwnScript() throws Exception {
        // Two scripts in separate files must each give their own value.
        assertEquals("first", Jasa.run(script("return \"first\";"), null));
        assertEquals("second", Jasa.run(script("return \"second\";"), null));
    }

    @Test
    public void failuresBecomeJasaExceptions() throws Exception {
        assertEquals("You need to provide an Jasa script as first argument.",
                assertThrows(JasaException.class, () -> Jasa.main(new String[0])).getMessage());
        assertEquals("The provided file does not exist or is not a file.",
                assertThrows(JasaException.class, () -> runMain(folder.getRoot().getPath())).getMessage());
        assertEquals("Compilation was unsuccessful.",
                assertThrows(JasaException.class, () -> Jasa.run(script("return nothing;"), null)).getMessage());
        IllegalStateException thrown = new IllegalStateException("own");
        JasaException ex = assertThrows(JasaException.class,
                () -> Jasa.run(script("throw (IllegalStateException) parameter;"), thrown));
        // The exception the script throws is the same object two causes below the JasaException.
        assertSame(thrown, ex.getCause().getCause());
    }
}
