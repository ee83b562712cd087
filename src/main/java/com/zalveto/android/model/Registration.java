/*
 * Body of auth/register: every Client field and annotation, with nothing added.
 */
package com.zalveto.android.model;

public class Registration extends Client {
}
