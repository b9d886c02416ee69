package view;

/**
 * Password rule: at least one digit, one lower-case and one upper-case letter, and nothing but
 * letters and digits.
 */
public class PwdCheckUtil {

    public static boolean isContainAll(String str) {
        return str.matches("(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]+");
    }
}
