/*
 * Enumerates the shapes a highlight can take; only RECTANGULAR is defined.
 */
package com.guide.highlight.type;

/**
 * The shape cut out of the dimmed screen around a highlighted view; RECTANGULAR takes the view's
 * bounds with the corner radius of RHighLightViewParams.setRadius.
 */
public enum HighLightShape {
    RECTANGULAR
}
