package com.dornenix.workinukraine.core.formatting;

public class BodyFormatter {
    /**
     * Wraps the given content into a body tag without margin and padding.
     * @param body
     * @return Formatted body
     */
    public String wrapBody(String body) {
        // Zero margin and padding let the content reach the edges of the view.
        return "<body style=\"margin:0;padding:0;\">" + body + "</body>";
    }
}
