/*
 * Reads a whole stream into a string using the platform default charset. Each line is followed by
 * '\n', so a non-empty result always ends with one and "\r\n" endings become '\n'.
 */
package com.dornenix.workinukraine.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader {

    public String readAll(InputStream stream) {
        StringBuilder result = new StringBuilder();

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
        } catch (IOException e) {
            // After a read error, the lines read so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the stream passed in.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
}
