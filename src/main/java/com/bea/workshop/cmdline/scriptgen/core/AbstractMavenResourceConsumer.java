package com.bea.workshop.cmdline.scriptgen.core;

import com.bea.workshop.common.util.AbstractResourceConsumer;

/**
 * Resource consumer that produces Maven script elements.
 */
public abstract class AbstractMavenResourceConsumer extends
		AbstractResourceConsumer {
}
