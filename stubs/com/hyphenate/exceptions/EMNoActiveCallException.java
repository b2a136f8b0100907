// Stand-in for the Hyphenate chat SDK's EMNoActiveCallException (answer/reject/end with no call).
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
