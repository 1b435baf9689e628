package com.valnorel.android.accounts;

import org.simpleframework.xml.Root;

/**
 * Reply of a provider's rate URL. No fields are mapped. strict=false lets a "rate" element with
 * any content be read, and all of it is dropped.
 */
@Root(name = "rate", strict = false)
public class RateXml {
}
