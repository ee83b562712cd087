/*
 * Body of the heartbeat call, with exactly the fields and annotations of Metadata.
 */
package com.zalveto.android.model;

public class Heartbeat extends Metadata {
}
