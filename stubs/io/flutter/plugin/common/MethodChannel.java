/*
 * Stand-in for the Flutter engine's MethodChannel (not served here): method calls over a BinaryMessenger.
 * As in the engine, an exception thrown by a handler is answered to Dart as an error, and a call that Dart
 * does not handle comes back as notImplemented.
 */
package io.flutter.plugin.common;

import java.util.List;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;
    private final JSONMethodCodec codec;

    /**
     * Defaults to the JSON codec, where Flutter's MethodChannel defaults to the binary
     * StandardMethodCodec.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, JSONMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, JSONMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(java.nio.ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    handler.onMethodCall(call, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeSuccessEnvelope(result));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    // Sends e.toString() with no stack trace, where Flutter sends e.getMessage()
                    // with the stack trace and also logs the failure.
                    reply.reply(codec.encodeErrorEnvelope("error", e.toString(), null));
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(java.nio.ByteBuffer reply) {
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        List<Object> envelope = codec.decodeEnvelope(reply);
                        if (envelope.size() == 1) {
                            callback.success(envelope.get(0));
                        } else {
                            callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
                        }
                    }
                });
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
