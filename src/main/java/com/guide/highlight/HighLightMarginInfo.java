/*
 * HighLightViewHelp presets these offsets to the highlight's left and bottom edges before the
 * callback may change them.
 */
package com.guide.highlight;

/**
 * Where the decor layout of a highlight goes, in pixels from the top-left corner of the guide's
 * anchor. RHighLightViewParams.OnPosCallback fills it in.
 */
public class HighLightMarginInfo {
    public float leftMargin;
    public float topMargin;
}
