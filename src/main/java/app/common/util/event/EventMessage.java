/*
 * Event object for EventBus: the constructor sets only the type, and nothing assigns param, so
 * getParam always returns null here.
 */
package app.common.util.event;

/**
 * An event posted on the EventBus. The type names what happened; the param is null unless given.
 */
public class EventMessage {

    private String type;
    private String param;

    public EventMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
