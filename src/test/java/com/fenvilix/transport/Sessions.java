package com.fenvilix.transport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.Host;

/** Runs the mod in the host as the README's start command does, and hands back what it printed. */
final class Sessions {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final Host host = new Host(new PrintStream(buffer, true, StandardCharsets.UTF_8));

    /** Carries out the action lines and returns only what they printed. */
    String run(String... lines) {
        // Clears earlier output so each run returns only its own lines, while the same host
        // carries its state between runs.
        buffer.reset();
        for (String line : lines) host.run(line);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
