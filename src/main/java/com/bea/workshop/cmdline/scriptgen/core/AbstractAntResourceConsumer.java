package com.bea.workshop.cmdline.scriptgen.core;

import com.bea.workshop.common.util.AbstractResourceConsumer;

/**
 * Resource consumer that produces Ant script elements.
 */
public abstract class AbstractAntResourceConsumer extends
		AbstractResourceConsumer {
}
