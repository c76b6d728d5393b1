package password;

import com.obrovex.engbook.level1.RAR.UnrarCallback;

/**
 * STAND-IN for the app's password prompt, which is not part of this source: it answers with the
 * password given to the run as the system property "rar.password", or null when none was given.
 */
public class PasswordProvider {
    public static String request(UnrarCallback callback) {
        return System.getProperty("rar.password");
    }
}
