package my.folder.file.locker;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part, one "@", and a domain with a dot.
 */
public class emailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public boolean validate(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
