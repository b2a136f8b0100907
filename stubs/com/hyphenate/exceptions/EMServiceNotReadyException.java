// Stand-in for the Hyphenate chat SDK's EMServiceNotReadyException (call while busy or signed out).
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
