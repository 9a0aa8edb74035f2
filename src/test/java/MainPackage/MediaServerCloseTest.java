/*
 * Each parameter value runs TestPackage.CloseDriver in a child JVM with this JVM's class path and
 * user.home, and its output and errors go to one temporary file. The child gets 60 seconds to end
 * by itself. It must then exit with code 0, its output must contain "listening" and must not
 * contain "still running", and nothing may accept connections on 15112 afterwards.
 */
package MainPackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The Close button, the configuration window's X and closing the media surface stop the server and
 * end the program. Each runs in a JVM of its own, because closing ends the JVM.
 */
public class MediaServerCloseTest
{
    @ParameterizedTest
    @ValueSource(strings={"button","window","surface"})
    public void closeStopsTheServerAndEndsTheProgram(String p_How) throws Exception
    {
        // Creates the home folder if it is missing, since the output file is placed in it.
        Path o_Home=Files.createDirectories(Path.of(System.getProperty("user.home")));
        File o_Output=Files.createTempFile(o_Home,"MediaServerClose",".txt").toFile();
        Process o_Process=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-Duser.home="+o_Home,"-cp",System.getProperty("java.class.path"),"TestPackage.CloseDriver",p_How)
                .redirectErrorStream(true).redirectOutput(o_Output).start();
        try
        {
            assertTrue(o_Process.waitFor(60,TimeUnit.SECONDS),"the program did not end");
        }
        finally
        {
            // Ends a child still running after the timeout; on a process that has already exited
            // this has no effect.
            o_Process.destroyForcibly();
        }
        assertEquals(0,o_Process.exitValue());
        String stringOutput=Files.readString(o_Output.toPath());
        assertTrue(stringOutput.contains("listening"),stringOutput);
        assertTrue(stringOutput.contains("still running")!=true,stringOutput);
        // A refused loopback connection throws IOException; a successful connect would fail the
        // test.
        assertThrows(IOException.class,() -> new Socket("127.0.0.1",15112).close());
    }
}
