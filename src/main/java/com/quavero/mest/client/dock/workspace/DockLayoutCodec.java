package com.quavero.mest.client.dock.workspace;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quavero.mest.client.dock.model.DockWorkspace;

import java.util.LinkedHashMap;
import java.util.Map;

/** A workspace as JSON: {"panels":{"<moduleId>":{"visible":..,"x":..,"y":..,"width":..,"height":..}}}. */
public final class DockLayoutCodec {
    public JsonObject toJson(DockWorkspace workspace) {
        JsonObject panels = new JsonObject();
        workspace.panels().forEach((id, placement) -> {
            JsonObject panel = new JsonObject();
            panel.addProperty("visible", placement.visible());
            panel.addProperty("x", placement.x());
            panel.addProperty("y", placement.y());
            panel.addProperty("width", placement.width());
            panel.addProperty("height", placement.height());
            panels.add(id, panel);
        });
        JsonObject root = new JsonObject();
        root.add("panels", panels);
        return root;
    }

    public DockWorkspace fromJson(JsonElement json) throws DockLayoutFormatException {
        Map<String, DockWorkspace.Placement> panels = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object(object(json).get("panels")).entrySet()) {
            JsonObject panel = object(entry.getValue());
            JsonPrimitive visible = primitive(panel, "visible");
            if (!visible.isBoolean()) throw new DockLayoutFormatException("visible is not a boolean");
            panels.put(entry.getKey(), new DockWorkspace.Placement(visible.getAsBoolean(),
                    integer(panel, "x"), integer(panel, "y"), integer(panel, "width"), integer(panel, "height")));
        }
        return new DockWorkspace(panels);
    }

    // Shared with LayoutPresetBank: syntax errors and non-objects become format errors.
    static JsonElement parse(String json) throws DockLayoutFormatException {
        try {
            return JsonParser.parseString(json);
        } catch (JsonParseException exception) {
            throw new DockLayoutFormatException("invalid layout JSON", exception);
        }
    }

    static JsonObject object(JsonElement json) throws DockLayoutFormatException {
        if (json == null || !json.isJsonObject()) throw new DockLayoutFormatException("expected a JSON object");
        return json.getAsJsonObject();
    }

    private static JsonPrimitive primitive(JsonObject object, String key) throws DockLayoutFormatException {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) throw new DockLayoutFormatException("missing " + key);
        return value.getAsJsonPrimitive();
    }

    private static int integer(JsonObject object, String key) throws DockLayoutFormatException {
        JsonPrimitive value = primitive(object, key);
        try {
            // Only whole numbers in int range; "5" or 1.5 are refused.
            if (value.isNumber()) return value.getAsBigDecimal().intValueExact();
        } catch (ArithmeticException | NumberFormatException ignored) {
        }
        throw new DockLayoutFormatException(key + " is not an int");
    }
}
