package com.bea.workshop.common.util;

/**
 * Base class of the resource consumers that produce script elements.
 */
public abstract class AbstractResourceConsumer {
}
