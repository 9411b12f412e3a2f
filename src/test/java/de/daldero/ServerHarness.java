package de.daldero;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plug-in in a fresh folder and drives it with input lines. */
abstract class ServerHarness {

    @TempDir
    Path dir;
    StandInServer server;

    @BeforeEach
    void startServer() {
        server = new StandInServer(dir.toFile());
    }

    /** Starts a second server on the same folder, e.g. after writing data files by hand. */
    void startAgain() {
        server = new StandInServer(dir.toFile());
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.run(line));
        return out.toString();
    }

    /** A shop of the owner's: chest at (x, 64, z), its sign at z + 1, stocked, with its hologram spawned. */
    String shop(String owner, int x, int z, String item, int quantity, int price, int stock) {
        return run(owner + " chest " + x + " 64 " + z,
            owner + " sign " + x + " 64 " + (z + 1) + " " + owner + "|" + quantity + "|" + price + "|" + item,
            owner + " open " + x + " 64 " + z, owner + " put " + item + " " + stock, owner + " close", "tick 2");
    }

    void write(String file, String text) throws IOException {
        Files.writeString(dir.resolve("plugins/DaldeRo/" + file), text, StandardCharsets.UTF_8);
    }

    String read(String file) throws IOException {
        return Files.readString(dir.resolve("plugins/DaldeRo/" + file), StandardCharsets.UTF_8);
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
