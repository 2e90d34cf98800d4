/*
 * Scans the program's main Java sources for lookups with a literal key and checks that the
 * resource bundle has a value for each one. A second test fixes the fallback text that a missing
 * key produces. The first test relies on that fallback: a result starting with "!" is how it spots
 * a key with no value.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every label the built code looks up comes from the one bundle, com/alvalix/amphora/resources.
 */
public class MessageBundleTest {

    /**
     * Only a string literal passed straight to one of the three lookup calls is captured as group
     * 1, with spaces allowed around it; keys built at run time or held in variables are never
     * matched, so they go unchecked.
     */
    private static final Pattern LOOKUP = Pattern.compile(
            "(?:MessageBundle\\.lookup|Messages\\.getString|Messages\\.lookup)\\(\\s*\"([^\"]+)\"\\s*\\)");

    @Test
    public void everyKeyOfTheBuiltCodeHasAValue() throws IOException {
        // The build must set project.basedir; without it getProperty returns null and Paths.get
        // throws before any file is read.
        Path root = Paths.get(System.getProperty("project.basedir"));
        List<String> missing = new ArrayList<String>();
        // try-with-resources closes the directory stream that Files.walk keeps open while it
        // walks.
        try (Stream<Path> files = Files.walk(root.resolve("src/main/java/com/alvalix/amphora"))) {
            // Casting the stream's iterator method to Iterable lets an ordinary for-each loop walk
            // the stream.
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (!name.endsWith(".java")) {
                    continue;
                }
                // ISO-8859-1 maps every byte to one char, so any source file decodes without an
                // error whatever its real encoding.
                Matcher m = LOOKUP.matcher(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    if (MessageBundle.lookup(m.group(1)).startsWith("!")) {
                        missing.add(name + ": " + m.group(1));
                    }
                }
            }
        }
        // Comparing against an empty list makes one failure report every missing key at once, each
        // given as path: key.
        assertEquals("keys without a value", new ArrayList<String>(), missing);
    }

    @Test
    public void aMissingKeyShowsItselfInsteadOfFailing() {
        assertEquals("!No.Such.Key!", MessageBundle.lookup("No.Such.Key"));
        assertEquals(MessageBundle.lookup("SimpleMessage.4"), Messages.getString("SimpleMessage.4"));
    }
}
