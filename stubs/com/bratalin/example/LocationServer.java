package com.bratalin.example;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastAction;
import com.bratalin.location.action.AddressAction;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Example host of the BrataLin stand-in: it does the framework's part for the location plug-in,
 * creating its tables, serving AddressAction under its route and the attachment folder under
 * /attach/. Settings, as system properties: port, jdbc.url and attach.dir.
 */
public class LocationServer {

    public static void main(String[] args) throws Exception {
        BrataLin.getConstant().setJdbcUrl(System.getProperty("jdbc.url", "jdbc:h2:./data/location;MODE=MySQL;DATABASE_TO_UPPER=FALSE"));
        BrataLin.getConstant().setAttachDirectory(System.getProperty("attach.dir", "attachments"));
        HttpServer server = start(Integer.getInteger("port", 8080));
        System.out.println("Serving /address and /attach/ on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Creates the tables and starts serving on this loopback port (0 takes a free one).
     */
    public static HttpServer start(int port) throws Exception {
        createTables();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FastAction.serve(server, AddressAction::new);
        server.createContext("/attach/", exchange -> {
            Path folder = Paths.get(BrataLin.getConstant().getAttachDirectory()).toAbsolutePath().normalize();
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/attach/".length())).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                Files.copy(file, exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the plug-in's schema file, whose statements end with ";".
     */
    public static void createTables() throws Exception {
        try (InputStream schema = LocationServer.class.getResourceAsStream("/com/bratalin/location/location.sql");
             Connection connection = DriverManager.getConnection(BrataLin.getConstant().getJdbcUrl());
             Statement statement = connection.createStatement()) {
            for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
    }
}
