// Stand-in for Google's consent SDK, which no registry reached here serves: what a consent request
// says of the user. With no consent server to send it to, the stand-in keeps none of it.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
