/*
 * Checks AES256Encryption from two sides. First, main is run with System.out captured as UTF-8,
 * and restored even if main throws, and it must print the expected sample. Second, appDecrypt must
 * still decode ciphertext whose Base64 '+' signs were turned into spaces.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crypto round trip of AES256Encryption's main. */
@RunWith(RobolectricTestRunner.class)
public class AES256EncryptionTest {

    @Test
    public void mainRestoresItsSample() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            AES256Encryption.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString("UTF-8").contains(">>>>>>>>>>>555====yOSOd9k3"));
    }

    @Test
    public void appDecryptTurnsSpacesBackIntoPlusSigns() throws Exception {
        // Encrypts numbered samples until one's Base64 holds a '+', so that the space case is
        // really exercised. The loop has no bound and ends only when such a sample turns up.
        for (int i = 0; ; i++) {
            String data = Base64Util.encode(AES256Encryption.encrypt(("sample " + i).getBytes()));
            if (data.contains("+")) {
                assertEquals("sample " + i, AES256Encryption.appDecrypt(data.replace('+', ' ')));
                return;
            }
        }
    }
}
