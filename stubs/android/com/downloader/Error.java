// Stand-in for the PRDownloader library (com.downloader), which no registry serves: a failed
// download, with its reason.
package com.downloader;

public class Error {
    private final String reason;

    Error(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
