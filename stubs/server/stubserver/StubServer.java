package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app's backend (which can't be had here): the REST API of Api and the socket.io
 * messaging of MessagesActivity on one port of 127.0.0.1, over netty-socketio. Socket.io keeps its
 * /socket.io/ path (namespace /api/v2/, the URL path the app's client connects to); every other
 * HTTP request goes to Api. Everything lives in memory, seeded fresh from seed.json.
 */
public final class StubServer {
    /** The app's socket.io-client uses the URL path of https://.../api/v2/ as the namespace. */
    static final String NAMESPACE = "/api/v2/";

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Gson gson = new Gson();
    private final SocketIOServer io;
    private final SocketIONamespace chat;
    private final int port;
    /** Requests being answered, and requests and socket events answered so far (the device waits on them). */
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicLong handled = new AtomicLong();
    /** Set by loseMessages: the messages sent on the socket are lost (neither stored nor acked). */
    private volatile boolean losing;

    private StubServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        // non-socket.io requests pass on to the REST handler, and bodies go out unzipped (the app
        // unzips replies only on success)
        config.setAllowCustomRequests(true);
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        config.setMaxHttpContentLength(4 * 1024 * 1024);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", new RestHandler());
            }
        });
        chat = io.addNamespace(NAMESPACE);
        chat.addEventListener("subscribe", Map.class, (client, data, ack) -> subscribe(client, data));
        chat.addEventListener("new message", Map.class, (client, data, ack) -> newMessage(client, data));
    }

    /** Starts a freshly seeded server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer server = new StubServer(port);
        try {
            server.io.start();
        } catch (RuntimeException e) {
            server.io.stop();
            throw e;
        }
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    public void stop() {
        io.stop();
    }

    public int inFlight() {
        return inFlight.get();
    }

    public long handled() {
        return handled.get();
    }

    /** Starts it alone: port from args[0] (default 8123); prints its URL. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(server.url());
    }

    /** Test hook (no app code calls it): the payment of an order, which turns it paid. */
    public void markOrderPaid(String orderId) {
        synchronized (store) {
            if (!store.markOrderPaid(orderId)) throw new IllegalArgumentException("No order " + orderId);
        }
    }

    /** Test hook: the other side of a conversation writes; stored and emitted on the socket. */
    public void sendMessage(String threadId, String senderId, String text) {
        Map<?, ?> out;
        synchronized (store) {
            JsonObject t = store.threads.get(threadId), sender = store.users.get(senderId);
            if (t == null || sender == null || !Store.has(Store.arr(t, "participants"), senderId))
                throw new IllegalArgumentException("No thread " + threadId + " with user " + senderId);
            out = gson.fromJson(store.message(store.addMessage(t, sender, text, 1)), Map.class);
        }
        chat.getRoomOperations(threadId).sendEvent("new message", out);
    }

    /** Test hook: while set, the messaging side loses what the app sends (no store, no ack). */
    public void loseMessages(boolean lose) {
        losing = lose;
    }

    // ---- socket.io events of MessagesActivity

    /** {threadId, userId, eventId, token}: joins the thread's room and answers "subscribed". */
    private void subscribe(SocketIOClient client, Map<?, ?> data) {
        handled.incrementAndGet();
        Map<?, ?> marker = null;
        synchronized (store) {
            JsonObject me = store.userByToken(str(data.get("token")));
            JsonObject t = store.threads.get(str(data.get("threadId")));
            if (me == null || t == null || !Store.has(Store.arr(t, "participants"), Store.s(me, "id"))) {
                client.sendEvent("error", map("message", me == null ? "Your session has expired" : "Conversation not found"));
                return;
            }
            client.set("userId", Store.s(me, "id"));
            client.set("threadId", Store.s(t, "id"));
            client.joinRoom(Store.s(t, "id"));
            // talking from another event's page moves the conversation there: a type 2 row marks it
            String eventId = str(data.get("eventId"));
            if (store.events.containsKey(eventId) && !eventId.equals(Store.s(t, "eventId"))) {
                t.addProperty("eventId", eventId);
                marker = gson.fromJson(store.message(store.addMessage(t, me, "", 2)), Map.class);
            }
        }
        client.sendEvent("subscribed", map("threadId", client.get("threadId")));
        if (marker != null) chat.getRoomOperations(client.get("threadId")).sendEvent("new message", marker);
    }

    /** {text, senderId, token, ackGuid, timestamp}: stored, acked to the sender, sent to the others. */
    private void newMessage(SocketIOClient client, Map<?, ?> data) {
        handled.incrementAndGet();
        if (losing) return;
        String threadId = client.get("threadId");
        Map<?, ?> out;
        synchronized (store) {
            JsonObject me = store.userByToken(str(data.get("token")));
            JsonObject t = threadId == null ? null : store.threads.get(threadId);
            if (me == null || t == null || str(data.get("text")).trim().isEmpty()) return;
            out = gson.fromJson(store.message(store.addMessage(t, me, str(data.get("text")).trim(), 1)), Map.class);
        }
        client.sendEvent("message ack", map("ackGuid", str(data.get("ackGuid")), "id", out.get("id")));
        chat.getRoomOperations(threadId).sendEvent("new message", client, out);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    // ---- REST

    /** Every HTTP request that is not socket.io's: decoded into an Api.Req, answered with its Reply. */
    private final class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            inFlight.incrementAndGet();
            try {
                answer(ctx, request);
            } finally {
                handled.incrementAndGet();
                inFlight.decrementAndGet();
            }
        }

        private void answer(ChannelHandlerContext ctx, FullHttpRequest request) {
            Api.Req r = new Api.Req();
            r.method = request.method().name();
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            r.path = uri.path();
            uri.parameters().forEach((k, v) -> r.query.put(k, v.isEmpty() ? "" : v.get(0)));
            for (Map.Entry<String, String> h : request.headers())
                r.headers.computeIfAbsent(h.getKey().toLowerCase(), k -> new ArrayList<>()).add(h.getValue());
            r.body = request.content().toString(StandardCharsets.UTF_8);
            String type = request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                new QueryStringDecoder(r.body, StandardCharsets.UTF_8, false).parameters()
                        .forEach((k, v) -> r.form.put(k, v.isEmpty() ? "" : v.get(0)));
            }
            Api.Reply reply;
            synchronized (store) {
                try {
                    reply = api.handle(r);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Api.fail(500, "Server error");
                }
            }
            byte[] body = reply.bytes != null ? reply.bytes
                    : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(body));
            if (reply.body != null) response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            reply.headers.forEach((k, v) -> response.headers().set(k, v));
            HttpUtil.setContentLength(response, body.length);
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            HttpUtil.setKeepAlive(response, keepAlive);
            if (keepAlive) ctx.writeAndFlush(response);
            else ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
