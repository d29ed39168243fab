package com.jalvedex.core;

public final class FileNames {
    /** The stored login credential, in the app's files directory. */
    public static final String CREDENTIAL_FILE = "papaya_credential";

    private FileNames() {
    }
}
