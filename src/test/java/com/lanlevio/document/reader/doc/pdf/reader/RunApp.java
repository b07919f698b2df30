package com.lanlevio.document.reader.doc.pdf.reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Starts the app on Robolectric as a phone's launcher does, with all-files access and the folder
 * given by -Dstorage as external storage, and prints what the main screen shows:
 * mvn -q test -Dtest=RunApp -Dstorage=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        // Without -Dstorage, the working directory serves as external storage.
        Host.useStorage(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
        Host.homeScreen(Host.launch()).forEach(System.out::println);
    }
}
