package com.bratalin.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in of the BrataLin framework's action base. Each request to route/name runs the public
 * method "name" of a new action; a response ends that method.
 */
public abstract class FastAction {
    private final Map<String, String> params = new HashMap<>();
    private HttpExchange exchange;

    protected abstract String getRoute();

    /**
     * Serves the actions that the supplier makes under their route on this server: an unknown
     * method is a 404, a method that sent no response a 204, an exception a 500 with its message.
     */
    public static void serve(HttpServer server, Supplier<? extends FastAction> actions) {
        String route = actions.get().getRoute();
        server.createContext(route + "/", exchange -> {
            FastAction action = actions.get();
            action.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                action.params.putIfAbsent(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
            try {
                Method method = action.getClass().getDeclaredMethod(exchange.getRequestURI().getPath().substring(route.length() + 1));
                if (!Modifier.isPublic(method.getModifiers())) {
                    throw new NoSuchMethodException(method.getName());
                }
                method.invoke(action);
                exchange.sendResponseHeaders(204, -1);
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof Responded)) {
                    send(exchange, 500, "text/plain", String.valueOf(e.getCause().getMessage()));
                }
            } catch (ReflectiveOperationException e) {
                send(exchange, 404, "text/plain", "No such method: " + e.getMessage());
            }
            exchange.close();
        });
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /**
     * The parameter as a number, or the default when it is absent or empty.
     */
    public int getParamToInt(String name, int defaultValue) {
        String value = getParam(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    public void responseJson(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        respond("application/json", BrataLin.getJson().toJson(body));
    }

    public void responseText(String text) {
        respond("text/plain", text);
    }

    private void respond(String contentType, String body) {
        try {
            send(exchange, 200, contentType, body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new Responded();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /**
     * Thrown by a response to end the action method.
     */
    private static final class Responded extends RuntimeException {
        private Responded() {
            super(null, null, false, false);
        }
    }
}
