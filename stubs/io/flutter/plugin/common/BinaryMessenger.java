/* Stand-in for the Flutter engine's BinaryMessenger (not served here): messages between Java and Dart. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Lacks Flutter's two-argument send and task-queue overloads.
 */
public interface BinaryMessenger {

    /** Sends a message to Dart; the callback gets Dart's reply, null when Dart has no handler. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the Java handler for messages from Dart on the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
