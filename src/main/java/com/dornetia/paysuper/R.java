package com.dornetia.paysuper;

/**
 * Wrapper class for the application resources
 */
public final class R {
}
