package com.fr.report.fun.impl;

import com.fr.report.fun.VerticalTextProcessor;

/**
 * The VerticalTextProcessor used while no plugin registers one.
 */
public class DefaultVerticalTextProcessor implements VerticalTextProcessor {
    /**
     * Always reports the CURRENT_LEVEL constant of Level.
     */
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }
}
