package com.galvizo.yicai.ctrl;

/**
 * Declares no methods. It is the type of a chart's time line, which no chart sets.
 */
public interface TimeLine {
}
