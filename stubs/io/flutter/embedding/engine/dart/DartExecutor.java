/*
 * Stand-in for the Flutter engine's DartExecutor (not served here). There is no Dart VM: this messenger is
 * where the Dart side is played. call() delivers a method call from "Dart" to the Java handler of a channel
 * and keeps its reply; every call that Java sends to Dart is kept in sent(), and Dart, having no handlers
 * here, answers each with no reply (notImplemented).
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // Every outgoing message is decoded with the JSON method codec, so a channel that uses
        // another codec fails here, while the engine forwards raw bytes to Dart.
        sent.add(new Sent(channel, JSONMethodCodec.INSTANCE.decodeMethodCall(message)));
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Plays Dart: calls the method on the channel's Java handler. The reply may come later. */
    public Reply call(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.replied = true;
            reply.notImplemented = true;
            return reply;
        }
        handler.onMessage(JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                new BinaryReply() {
                    @Override
                    public void reply(ByteBuffer message) {
                        reply.replied = true;
                        if (message == null) {
                            reply.notImplemented = true;
                            return;
                        }
                        List<Object> envelope = JSONMethodCodec.INSTANCE.decodeEnvelope(message);
                        if (envelope.size() == 1) {
                            reply.result = envelope.get(0);
                        } else {
                            reply.errorCode = (String) envelope.get(0);
                        }
                    }
                });
        return reply;
    }

    /** Every call Java sent to Dart, in order. */
    public List<Sent> sent() {
        return sent;
    }

    /** What Dart got back from a call: nothing yet, a result, an error code or notImplemented. */
    public static class Reply {
        public boolean replied;
        public Object result;
        public String errorCode;
        public boolean notImplemented;
    }

    /** A call that Java sent to Dart, with its channel. */
    public static class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }
}
