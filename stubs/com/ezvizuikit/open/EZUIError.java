/*
 * Stand-in for the camera vendor's UI kit (see EZUIKit): why a play failed.
 */
package com.ezvizuikit.open;

public class EZUIError {
    private final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
