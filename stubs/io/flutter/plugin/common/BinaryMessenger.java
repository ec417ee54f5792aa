// Stand-in for the Flutter engine's messenger (the engine is not served): it keeps the handlers
// the plugin's channels set, by channel name, for the host to call.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Handlers are only stored here; in Flutter the engine delivers incoming channel messages to them.
 */
public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
}
