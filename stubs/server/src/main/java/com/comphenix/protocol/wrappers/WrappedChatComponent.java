// Stand-in for ProtocolLib's WrappedChatComponent: chat JSON; with no Minecraft classes underneath,
// the handle is the component itself.
package com.comphenix.protocol.wrappers;

public class WrappedChatComponent {
    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    public String getJson() {
        return json;
    }

    public Object getHandle() {
        return this;
    }

    @Override
    public String toString() {
        return json;
    }
}
