/*
 * Hands out a new HighLightViewHelp on each call, so each guide keeps its own pages and progress.
 */
package com.guide;

import com.guide.highlight.HighLightViewHelp;

/**
 * Entry point of the first-use guides: each guide builds its own overlay helper.
 */
public class RGuideViewManager {

    public static HighLightViewHelp createHighLightViewHelp() {
        return new HighLightViewHelp();
    }
}
