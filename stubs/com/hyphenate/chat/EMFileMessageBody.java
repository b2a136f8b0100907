// Stand-in for the Hyphenate chat SDK's EMFileMessageBody: a file kept at a local path and/or a remote url.
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl, remoteUrl, fileName, secret;

    public String getLocalUrl() { return localUrl; }

    public String getRemoteUrl() { return remoteUrl; }

    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public void setSecret(String secret) { this.secret = secret; }
}
