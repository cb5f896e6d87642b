// Stand-in for Google's consent SDK, which no registry reached here serves: an error of its requests.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
