/*
 * Stand-in for the platform's settings read from a properties file: it loads the file; the test
 * tools read no setting from it.
 */
package ch.schiller.services.settings;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class PropertyFileSettings {

    private final Properties settings = new Properties();

    public PropertyFileSettings(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            settings.load(reader);
        }
    }
}
