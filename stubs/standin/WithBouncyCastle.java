/*
 * Runs a main class on a plain JVM with BouncyCastle registered as the "BC" provider, which
 * Android has built in: standin.WithBouncyCastle <main class> [args...].
 */
package standin;

import java.security.Security;
import java.util.Arrays;

public class WithBouncyCastle {

    public static void main(String[] args) throws Exception {
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
