/*
 * Adds nothing of its own; it exposes ResourceLookup's static lookups under another name.
 */
package com.selletor.base.context;

public class ResourceAccess extends ResourceLookup{

}
